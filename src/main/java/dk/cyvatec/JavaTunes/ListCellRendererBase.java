/*
 * Shared state and helpers for hand-painted list cells. getListCellRendererComponent stores the
 * row's index, selection, list width and either a Song or an Album in fields, then returns this
 * same component for subclasses to paint from.
 */
package dk.cyvatec.JavaTunes;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * An attempti to make a superclass for list data
 */
class ListCellRendererBase extends Component implements ListCellRenderer {
    protected int index;
    protected boolean selected;
    /**
     * width is replaced by the list width for each cell; height stays fixed and sets the preferred
     * row height.
     */
    protected int width = 100;
    protected int height = 16;
    protected Song song;
    protected Album album;

    protected Color fontColor = new Color(0,0,0);
    protected Color bgStribeColor = new Color(230,230,230);
    protected Color selColor =new Color(200,221,242);


    public ListCellRendererBase() {
    }
    public ListCellRendererBase(int width, int height) {
        this.width = width;
        this.height = height;
    }
    public Dimension getPreferredSize() {
        return new Dimension(width,height);
    }

    public Component getListCellRendererComponent(
            JList list,
            Object value,
            int index,
            boolean selected,
            boolean cellHasFocus)
    {
        this.index = index;
        width = list.getWidth();
        this.selected = selected;
        // Any value that is not a Song is cast to Album, so other types throw ClassCastException;
        // the other field is nulled so paint sees just one.
        if(value instanceof Song) {
            song = (Song)value;
            album = null;
        } else {
            album = (Album)value;
            song = null;
        }
        return this;
    }

    protected void paintBackground(Graphics g) {
        if(selected){
            g.setColor(selColor);
            g.fillRect(0, 0, width, height);
        } else if (index%2 == 1) {
            g.setColor(bgStribeColor);
            g.fillRect(0, 0, width, height);
        }
    }

    /**
     * Drops one trailing character at a time and appends ".." until the result fits maxWidth less
     * 5 pixels. Text that already fits comes back unchanged; if every character goes, the result
     * is just "..".
     */
    protected String getText(String text, int maxWidth, FontMetrics fm) {
        String cuttedText = text;
        maxWidth = maxWidth-5;
        while(cuttedText.length()>0) {
            if (fm.stringWidth(text)>maxWidth) {
                cuttedText = cuttedText.substring(0,cuttedText.length()-1 );
                text = cuttedText + "..";
            } else
                break;
        }
        return text;
    }
}
