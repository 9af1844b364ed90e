/*
 * Shows details of the song being played, one label per line, plus the file path when built with
 * showFile. setData fills the fixed fields and resets the time display to zero. setPlayingData is
 * then called with the elapsed seconds to refresh the time and format.
 */
package dk.cyvatec.JavaTunes;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

class PanelPlaying extends JPanel
{
   JLabel lblTitle = new JLabel();
   JLabel lblArtist = new JLabel();
   JLabel lblAlbum = new JLabel();
   JLabel lblYear = new JLabel();
   JLabel lblLength = new JLabel();
   JLabel lblFormat = new JLabel();
   JLabel lblTrackNumber = new JLabel();
   JLabel lblFile = new JLabel();

   public PanelPlaying(boolean showFile)
   {
      setBorder(BorderFactory.createLineBorder(new Color(0xB4B4B4)));
      setLayout(new BoxLayout(this,BoxLayout.Y_AXIS));
      // Filled before the labels are added, so the preferred size taken below already includes
      // their text.
      setData(null);
      add(lblTitle);
      add(lblArtist);
      add(lblAlbum);
      add(lblYear);
      add(lblLength);
      add(lblFormat);
      add(lblTrackNumber);
      if (showFile)
      {
         add(lblFile);
      }
      setMinimumSize(getPreferredSize());
   }

   public Insets getInsets()
   {
      return new Insets(10,10,10,10);
   }

   /**
    * Formats seconds as minutes:seconds with a two-digit seconds part, e.g. 125 gives "2:05";
    * minutes are not wrapped into hours, so 3725 gives "62:05".
    */
   private String toTime(int i)
   {
    int m = i/60;
    String s = (""+(i-m*60));
    if (s.length()==1)
    {
     s="0"+s;
    }
    return ""+m+":"+s;
   }
   
   public void setPlayingData(int seconds, Song s)
   {
      String length = "";
      String format = "";
      // A zero length, as in an empty Song, leaves both time and format blank.
      if (s.playLength>0)
      {
         length = toTime(seconds)+" of "+toTime(s.playLength);
         format = s.soundFormat+" - "+s.bitrate;
      }
      lblLength.setText("Time: "+length);
      lblFormat.setText("Format: "+format);
   }

   public void setData(Song s)
   {
      if (s==null)
      {
         s = new Song();
      }
      lblTitle.setText("Song: "+s.title);
      lblArtist.setText("Artist: "+s.artist);
      lblAlbum.setText("Album: "+s.album);
      lblYear.setText("Year: "+s.year);
      lblTrackNumber.setText("Track: "+s.trackNumber);
      lblFile.setText("File: "+s.file);
      setPlayingData(0,s);
   }
}
