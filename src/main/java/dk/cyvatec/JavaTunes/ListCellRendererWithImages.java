/*
 * Paints a row with a song or CD icon at the left, then artist, album and title columns at 20
 * pixels and 30 and 60 percent of the width; for an album with a current song, it also draws a
 * small track map.
 */
package dk.cyvatec.JavaTunes;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;

class ListCellRendererWithImages extends ListCellRendererBase {
    public void paint(Graphics g) {

        int line1 = getSize().height-3;

        paintBackground(g);

        g.setColor(fontColor);

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        FontMetrics fm = toolkit.getFontMetrics(g.getFont());

        if(song != null) {
            int start1 = 20;
            int start2 = (int)(width*0.3);
            int start3 = (int)(width*0.6);


            g.drawImage(CommonImages.song,0,0,null);
            g.drawString(getText(song.artist,start2-start1, fm), start1, line1);
            g.drawString(getText(song.album, start3-start2, fm), start2, line1);
            g.drawString(getText(song.title, width-start3, fm), start3, line1);
        } else {
            int start1 = 20;
            int start2 = (int)(width*0.3);
            int start3 = (int)(width*0.6);
            g.drawImage(CommonImages.cd,0,0,null);
            g.drawString(getText(album.artist,start2-start1, fm), start1, line1);
            g.drawString(getText(album.album, start3-start2, fm), start2, line1);
            // currentSong of -1 means no track map is drawn.
            if(album.currentSong !=-1) {
                writeMore(g,start3,album.tracks,album.currentSong);
            }

        }
    }

    /**
     * Draws one small square per track, 9 per row and up to 3 rows, so at most 27 tracks appear;
     * the current track is black and the rest gray. With 12 tracks and currentSong 10, row 1 holds
     * tracks 9 to 11, and track 10 is black at x+5, y 7.
     */
    private void writeMore(Graphics g, int x, int tracks, int currentSong) {
        int xTracks = 9;
        start:
            for(int y=0;y<3;y++){
                for(int i=0;i<xTracks;i++){
                    // Leaves both loops as soon as the index passes the last track.
                    if(i+xTracks*y > tracks-1) break start;
                    if(i+xTracks*y == currentSong)
                        g.setColor(new Color(0,0,0));
                    else
                        g.setColor(new Color(180,180,180));
                    g.drawRect(x+i*5,2+y*5, 3,3);
                }
            }
    }
}
