package dk.cyvatec.JavaTunes;

import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

class MD5Frame {
  /**
   * The hex MD5 of the file's bytes, or null when the file can't be read.
   */
  public String calculateMd5(String file) {
    try {
      MessageDigest md = MessageDigest.getInstance("MD5");
      FileInputStream in = new FileInputStream(file);
      byte[] buf = new byte[65536];
      int len;
      while ((len = in.read(buf)) > 0) {
        md.update(buf, 0, len);
      }
      in.close();
      return String.format("%032x", new BigInteger(1, md.digest()));
    } catch (Exception e) {
      Log.write("MD5 error : " + e);
      return null;
    }
  }
}
