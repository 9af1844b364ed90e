/*
 * Shows the title, artist, album, year and genre of one song as stacked labels with 10-pixel
 * padding; setData replaces all five.
 */
package dk.cyvatec.JavaTunes;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

class PanelSongInfo extends JPanel
{
   JLabel lblTitle = new JLabel();
   JLabel lblArtist = new JLabel();
   JLabel lblAlbum = new JLabel();
   JLabel lblYear = new JLabel();
   JLabel lblGenre = new JLabel();

   public PanelSongInfo()
   {
      setBorder(BorderFactory.createLineBorder(new Color(0xB4B4B4)));
      setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
      add(lblTitle);
      add(lblArtist);
      add(lblAlbum);
      add(lblYear);
      add(lblGenre);
      setData(null);
   }

   public Insets getInsets()
   {
      return new Insets(10,10,10,10);
   }

   public void setData(Song s)
   {
      // Null clears the panel by showing the empty strings of a new Song, as the constructor does.
      if (s==null)
      {
         s = new Song();
      }
      lblTitle.setText("Song: "+s.title);
      lblArtist.setText("Artist: "+s.artist);
      lblAlbum.setText("Album: "+s.album);
      lblYear.setText("Year: "+s.year);
      lblGenre.setText("Genre: "+s.genre);
   }
}
