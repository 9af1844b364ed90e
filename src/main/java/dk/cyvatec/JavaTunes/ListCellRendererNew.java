/*
 * Paints a row as columns at fixed fractions of the list width, each shortened by getText: artist,
 * album, track number and title for a song, or artist, album and track count for an album.
 */
package dk.cyvatec.JavaTunes;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;

class ListCellRendererNew extends ListCellRendererBase {
    public void paint(Graphics g) {

        // Baseline 3 pixels above the bottom of the cell.
        int line1 = getSize().height-3;

        paintBackground(g);

        g.setColor(fontColor);

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        FontMetrics fm = toolkit.getFontMetrics(g.getFont());

        if(song != null) {
            int start1 = 6;
            // With width 500, the song columns start at 6, 140, 275 and 300, leaving 25 pixels for
            // the track number.
            int start2 = (int)(width*0.28);
            int start3 = (int)(width*0.55);
            int start4 = (int)(width*0.6);

            g.drawString(getText(song.artist,start2-start1, fm), start1, line1);
            g.drawString(getText(song.album, start3-start2, fm), start2, line1);
            g.drawString(getText(song.trackNumber, start4-start3, fm), start3, line1);
            g.drawString(getText(song.title, width-start4, fm), start4, line1);
        } else {
            int start1 = 6;
            int start2 = (int)(width*0.4);
            int start3 = (int)(width*0.8);
            g.drawString(getText(album.artist,start2-start1, fm), start1, line1);
            g.drawString(getText(album.album, start3-start2, fm), start2, line1);
            // The track count is drawn without truncation.
            g.drawString(album.tracks+"", start3, line1);
        }
    }
}
