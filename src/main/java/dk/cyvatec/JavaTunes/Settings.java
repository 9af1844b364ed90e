/*
 * Reads properties from the file at Common.settingFileLocation when constructed; if reading fails,
 * the set stays empty. Each setProperty stores the whole set back to that file at once.
 */
package dk.cyvatec.JavaTunes;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

class Settings
{

   private Properties myProperties = new Properties ();

   public Settings()
   {
      try
      {
         File prop = new File(Common.settingFileLocation);
         FileInputStream fin = new FileInputStream(prop);
         myProperties.load(fin);
         fin.close();
      }
      catch (Exception e)
      {
      }
   }

   public boolean isPropertySet(String p)
   {
      return myProperties.getProperty(p,null)!=null;
   }
   
   public boolean isPropertyTrue(String p)
   {
      // Only the exact text "1" counts as true; "true" or an unset key gives false.
      return myProperties.getProperty(p,"").equals("1");
   }
   
   public String getProperty(String p)
   {
      return myProperties.getProperty(p,null);
   }
   
   public void setProperty(String p, String v)
   {
      myProperties.setProperty(p,v);
      save();
   }
   
   public void save()
   {
    try
    {
         File tmp = new File(Common.dataFolder);
         // Creates the data folder first so the settings file can be opened for writing.
         tmp.mkdirs();
       
        File sf = new File(Common.settingFileLocation);
        FileOutputStream fou = new FileOutputStream(sf);
        
        myProperties.store(fou,"[JavaTunes Settings]");
        fou.close();
    }
    catch (Exception e)
    {
  
    }
    
   }
   
}
