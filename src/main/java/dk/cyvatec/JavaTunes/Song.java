/*
 * Holds the tags and bookkeeping of one audio file. setSort builds the lowercase sort and search
 * strings from artist, album, track and title. toString and compareTo read sort, so setSort must
 * run first. The MD5 and the cover path are worked out on first request and then cached.
 */
package dk.cyvatec.JavaTunes;

import java.io.File;

class Song implements Comparable
{

   public String title = "";
   public String artist = "";
   public String album = "";
   public String year = "";
   public String trackNumber = "";
   public String genre = "";
   public String file;
   public boolean hasBeenPlayed=false;
   public boolean presentConfirmed=false;
   public int playCount=0;
   public int tag=0;
   public String soundFormat;
   public String bitrate;
   public int playLength;
   public String MD5=null;
   public String fileIndex;

   /**
    * "undefined" means not yet looked up; null means looked up and nothing found.
    */
   private String coverPath="undefined";
   public String sort;
   public String search;

   public String toString()
   {
      return sort;
   }

   public String getFormated()
   {
      StringBuffer buf = new StringBuffer();
      buf.append(artist);
      buf.append(" : ");
      buf.append(album);
      buf.append(" : ");
      buf.append(title);
      return buf.toString();
   }
   
   public int compareTo(Object o)
   {
    // Compared as text, e.g. "abba|gold|10|x" sorts before "abba|gold|2|y" because '1' comes
    // before '2'.
    return sort.compareTo(((Song)o).sort);
   }
   
   public void setSort()
   {
    StringBuffer b = new StringBuffer();
    b.append(artist);
    b.append("|");
    b.append(album);
    b.append("|");
    b.append(trackNumber);
    b.append("|");
    b.append(title);
    sort=b.toString().toLowerCase();
    search=(artist+" "+album+" "+title).toLowerCase();
   }
   
   public String getMD5()
   {
    if (MD5==null)
    {
     MD5 = new MD5Frame().calculateMd5(file);
    }
    return MD5;
   }

   public String getAlbumCoverPath()
   {
      if ( coverPath != null && coverPath.equals("undefined") )
      {
         // Set to null before scanning, so a folder with no .jpg file is not scanned again.
         coverPath=null;
         // The file path must contain a separator; otherwise lastIndexOf gives -1 and substring
         // throws.
         String tmpFolder = file.substring(0,file.lastIndexOf(Common.fileSeparator));
         String [] sl = new File(tmpFolder).list();
         if ( sl != null )
         {
            String tmp = "";
            for (int i=0;i<sl.length;i++)
            {
               tmp = sl[i].toLowerCase();
              // Keeps the last .jpg seen in listing order unless one with "front" in its name is
              // reached, which is returned at once; e.g. "back.jpg" then "Front.JPG" returns the
              // Front.JPG path.
              if (tmp.endsWith(".jpg"))
              {
                coverPath=tmpFolder+Common.fileSeparator+sl[i];
                if(tmp.indexOf("front")>=0)
                {
                  return coverPath;
                }
              }
            }
         }
      }
      return coverPath;
   }

}
