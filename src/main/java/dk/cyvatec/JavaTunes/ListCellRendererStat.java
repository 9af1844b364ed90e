/*
 * Renders a Stat as play count, artist, album and title, starting at 6 pixels and at 10, 30 and 50
 * percent of the width. Unlike the base class, it builds a fresh renderer for each cell that holds
 * only width, selection and the Stat.
 */
package dk.cyvatec.JavaTunes;

import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;

import javax.swing.JList;

class ListCellRendererStat extends ListCellRendererBase {
    protected Stat stat;

    public void paint(Graphics g) {

        int line1 = getSize().height-3;

        paintBackground(g);

        // A Stat without a song is rendered on demand; if it still has none, only the count and a
        // placeholder are drawn.
        if(stat.song == null) stat.render();

        g.setColor(fontColor);

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        FontMetrics fm = toolkit.getFontMetrics(g.getFont());
        if(stat.song != null) {
            int start1 = 6;
            int start2 = (int)(width*0.1);
            int start3 = (int)(width*0.3);
            int start4 = (int)(width*0.5);

            g.drawString(getText(stat.playCount+"",start2-start1, fm), start1, line1);
            g.drawString(getText(stat.song.artist,start3-start2, fm), start2, line1);
            g.drawString(getText(stat.song.album, start4-start3, fm), start3, line1);
            g.drawString(getText(stat.song.title, width-start4, fm), start4, line1);
        } else {
            int start1 = 6;
            int start2 = (int)(width*0.1);
            int start3 = (int)(width*0.3);

            g.drawString(getText(stat.playCount+"",start2-start1, fm), start1, line1);
            g.drawString(getText("Uknown song",start3-start2, fm), start2, line1);
        }
    }

    public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean selected,
            boolean cellHasFocus)
    {
        // index is never set on the new instance and stays 0, so paintBackground shows the
        // selection color but never stripes. A value that is not a Stat throws ClassCastException.
        ListCellRendererStat c = new ListCellRendererStat();
        c.width = list.getWidth();
        c.selected = selected;
        c.stat = (Stat)value;
        return c;
    }


}
