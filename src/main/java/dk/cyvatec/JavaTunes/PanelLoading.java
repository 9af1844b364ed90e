/*
 * Shows running counts from a library scan in a two-column grid of name and value labels. The
 * ten-argument setData replaces every value except the deleted count, which has its own
 * one-argument setData, so the two can be updated at different times. All values arrive as
 * ready-made strings.
 */
package dk.cyvatec.JavaTunes;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class PanelLoading extends JPanel
{
   JLabel lbl1 = new JLabel("Ogg Vorbis");
   JLabel lbl2 = new JLabel("MP3 Id3v1");
   JLabel lbl3 = new JLabel("MP3 Id3v23");
   JLabel lbl4 = new JLabel("MP3 Id3v24");
   JLabel lbl5 = new JLabel("Unknown");
   JLabel lbl6 = new JLabel("Total");
   JLabel lbl7 = new JLabel("New");
   JLabel lbl8 = new JLabel("Updated");
   JLabel lbl9 = new JLabel("Deleted");
   JLabel lbl10 = new JLabel("Folder");
   JLabel lbl11 = new JLabel("Files/second");
   JLabel lbl1Value = new JLabel("0",SwingConstants.RIGHT);
   JLabel lbl2Value = new JLabel("0",SwingConstants.RIGHT);
   JLabel lbl3Value = new JLabel("0",SwingConstants.RIGHT);
   JLabel lbl4Value = new JLabel("0",SwingConstants.RIGHT);
   JLabel lbl5Value = new JLabel("0",SwingConstants.RIGHT);
   JLabel lbl6Value = new JLabel("0",SwingConstants.RIGHT);
   JLabel lbl7Value = new JLabel("0",SwingConstants.RIGHT);
   JLabel lbl8Value = new JLabel("0",SwingConstants.RIGHT);
   JLabel lbl9Value = new JLabel("0",SwingConstants.RIGHT);
   JLabel lbl10Value = new JLabel("0",SwingConstants.RIGHT);
   JLabel lbl11Value = new JLabel("",SwingConstants.RIGHT);

   public PanelLoading()
   {
      setBorder(BorderFactory.createLineBorder(new Color(0xB4B4B4)));
      // Zero rows means any number of rows with two columns, so each pair of add calls below forms
      // one row; the pairs of blank labels give empty spacer rows.
      setLayout(new GridLayout(0,2));
      add(lbl1);add(lbl1Value);
      add(lbl2);add(lbl2Value);
      add(lbl3);add(lbl3Value);
      add(lbl4);add(lbl4Value);
      add(lbl5);add(lbl5Value);
      add(new JLabel());add(new JLabel());
      add(lbl6);add(lbl6Value);
      add(lbl7);add(lbl7Value);
      add(lbl8);add(lbl8Value);
      add(lbl9);add(lbl9Value);
      add(new JLabel());add(new JLabel());
      add(lbl10);add(lbl10Value);
      add(lbl11);add(lbl11Value);
      // Taken after all rows are added, so the minimum size matches the full grid.
      setMinimumSize(getPreferredSize());
   }

   /**
    * Fixed 10-pixel padding on every side, used by the layout in place of the border's own insets.
    */
   public Insets getInsets()
   {
      return new Insets(10,10,10,10);
   }

   public void setData(String deleted)
   {
     lbl9Value.setText(deleted);
     repaint();
   }

   /**
    * Parameters come in a different order from the rows: oggVorbis is fourth here but fills the
    * first row, so callers must match the parameter names, not the display order.
    */
   public void setData(String mp3Id3v1,String mp3Id3v23,String mp3Id3v24,String oggVorbis,String unknown,String folder,String added,String updated,String totalCount,String filesPerSecond)
   {
    // Keeps at most five characters, e.g. "123.456789" becomes "123.4"; a null value would throw
    // here.
    if (filesPerSecond.length()>5)
    {
    filesPerSecond=filesPerSecond.substring(0,5);
    }
     lbl1Value.setText(oggVorbis);
     lbl2Value.setText(mp3Id3v1);
     lbl3Value.setText(mp3Id3v23);
     lbl4Value.setText(mp3Id3v24);
     lbl5Value.setText(unknown);
     lbl6Value.setText(totalCount);
     lbl7Value.setText(added);
     lbl8Value.setText(updated);
     lbl10Value.setText(folder);
     lbl11Value.setText(filesPerSecond);
     repaint();
   }
}
