/*
 * Shows the album cover of a song, scaled to fit inside a 10-pixel margin. loadPicture asks the
 * song for its cover path. When that path differs from the last one, it starts a PictureLoader
 * thread, which later calls setPicture with the decoded image or with null. A repeated path reuses
 * the stored image. paintComponent draws only while coverFound is set and an image is held.
 */
package dk.cyvatec.JavaTunes;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

class PanelHelp extends JPanel
{
   JLabel lblInfo;
   /**
    * Path of the most recently requested cover, compared in loadPicture so the same file is not
    * decoded twice in a row.
    */
   String last="";
   public FrameMain main;
   boolean coverFound;
   MediaTracker mt;
   Image album=null;
   PictureLoader pl;

   public PanelHelp(FrameMain main)
   {
      this.main=main;
      setBorder(BorderFactory.createLineBorder(new Color(0xB4B4B4)));
      setMinimumSize(new Dimension(10,1000));
      setPreferredSize(new Dimension(10,1000));
   }

   public void loadPicture(Song s)
   {
     String file = s.getAlbumCoverPath();
     if ( file != null )
      {
      coverFound = true;
      if (file.equals(last))
      {
       setPicture(album);
      }
      else
      {
       last=file;
       pl= new PictureLoader(this);
       pl.setPriority(Thread.MIN_PRIORITY);
       pl.file=file; 
       System.out.println("Loading: "+file);
       pl.start();
       System.out.println("Started!");
       }        
      }
     else
     {
      System.out.println("No Cover");
      coverFound = false;
      main.repaint();
     }
   }

   public void setPicture(Image album)
   {
      System.out.println("paint Picture");
      this.album=album;
      main.repaint();
      // Drops the reference to the finished loader; the next new path creates a fresh one.
      pl=null;
   }
   
   public void paintComponent(Graphics g)
   {
     if ( coverFound && album != null )
     {
       double ratio = 1;
       int margin = 10;
       int x = 0;
       int y = 0;
       int availWidth = this.getWidth()-2*margin;
       int availHeight = this.getHeight()-2*margin;

       int albumWidth=album.getWidth(main)+2*margin;
       int albumHeight=album.getHeight(main)+2*margin;
       // scale down to fit the available width, then the available height
       if ( albumWidth > availWidth )
       {
         ratio = availWidth/(double)albumWidth;
         albumWidth = (int)(ratio*albumWidth);
         albumHeight = (int)(ratio*albumHeight);
       }
       if ( albumHeight > availHeight )
       {
         ratio = availHeight/(double)albumHeight;
         albumWidth = (int)(ratio*albumWidth);
         albumHeight = (int)(ratio*albumHeight);
       }
       g.drawImage(album,margin,margin,albumWidth,albumHeight,null);
     }
   }
}
