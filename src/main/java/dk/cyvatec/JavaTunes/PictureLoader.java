/*
 * Decodes a cover image on a low-priority thread and passes it to PanelHelp.setPicture, or null if
 * loading fails; the caller sets file before start. When the NativeImageLoad setting is "1", the
 * Toolkit path reads the whole file and waits on a MediaTracker. Otherwise JPEGDecoder receives
 * this object and fills a 200x200 pixel buffer through setSize and setPixel, and a
 * MemoryImageSource turns that buffer into an image.
 */
package dk.cyvatec.JavaTunes;

import PTViewer.JPEGDecoder;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.swing.JFrame;

class PictureLoader extends Thread implements JPEGDecoder.PixelArray
{
   public String file;
   PanelHelp consumer;
   int width;
   int height;
   int screenWidth=200;
   int screenHeight=200;
   double deltaX;
   double deltaY;
   /**
    * Each loader has its own pixel buffer and image, so a new decode never writes into the image
    * that an earlier loader is still filling.
    */
   int [] pix;
   MemoryImageSource mi;
   Image im=null;
   boolean lastLoadWasNative=true;

   public PictureLoader(PanelHelp consumer)
   {
      this.consumer=consumer;
      setPriority(Thread.MIN_PRIORITY);
      if(mi==null || lastLoadWasNative)
      {
       pix=new int[screenWidth*screenHeight];
       mi= new MemoryImageSource(screenWidth,screenHeight,pix,0,screenWidth);
       // Animated mode lets the later newPixels call push the filled buffer into im.
       mi.setAnimated(true);
       im=new JFrame().createImage(mi);
       lastLoadWasNative=false;
      }
   }

   public void setSize(int width, int height)
   {
      this.width=width;
      this.height=height;
      // Scale factors from the source to the 200x200 buffer, e.g. a 400-pixel-wide image gives
      // deltaX 0.5; setPixel needs these set first.
      deltaX=screenWidth/(double)width;
      deltaY=screenHeight/(double)height;
   }

   public void setPixel(int x, int y, int col)
   {
      // Nearest-pixel mapping: with a 400x400 source, (399,399) lands at 199+199*200 = 39999, the
      // last slot; positions at or past the end are dropped.
      int pos=(int)(deltaX*x)+(int)(deltaY*y)*screenWidth;
      if (pos<pix.length)
      {
       pix[pos]=col;
      }
   }

   public void run()
   {
     if ( new Settings().isPropertyTrue("NativeImageLoad"))
     {
     //native load
     loadPictureNative(file);
     }
     else
     {
     //java load
     loadPicture(file);
     }
   }

   public void loadPicture(String file)
   {
      Log.write("Loading Image With Java JPEGDecoder");
      JPEGDecoder dec = new JPEGDecoder();
      try
      {
       try (java.io.FileInputStream fis = new java.io.FileInputStream(file))
       {
        dec.decode(fis,this);
       }
       // Sends the buffer to the image only after decoding has finished.
       mi.newPixels();
       consumer.setPicture(im);
      }
      catch (Exception e)
      {
         Log.write("Error in loadPictureNew : "+e);
         consumer.setPicture(null);
      }
   }

   private void loadPictureNative(String s)
   {
      lastLoadWasNative=true;
      Log.write("Loading Image Native");
      ByteArrayOutputStream imgStream = new ByteArrayOutputStream();
      int len;
      byte[] buffer = new byte[16000];
      try
      {
       InputStream is = new FileInputStream(s);
       // Reads in 16000-byte chunks, pausing 5 ms after each one.
       while ((len=is.read(buffer))>0)
       {
        imgStream.write(buffer,0,len);
        sleep(5);
       }
       is.close();
       // Working with Image Objects
       byte imgBuf[] = imgStream.toByteArray();
       im=Toolkit.getDefaultToolkit().createImage(imgBuf);
       MediaTracker mt=new MediaTracker(consumer.main);
       mt.addImage(im,0);
       // checkAll(true) starts loading and returns true once the image is complete or has failed,
       // so this polls every 10 ms until then.
       while(!mt.checkAll(true))
       {
        System.err.print(".");
        sleep(10);
       }
       sleep(150);
       consumer.setPicture(im);
      }
      catch (Exception e)
      {
         System.out.print(e);
         consumer.setPicture(null);
      }
   }
}
