/*
 * Loads the shared icons from the classpath into static fields when an instance is built; the
 * fields stay null until then, so one must be constructed before any of them is used.
 */
package dk.cyvatec.JavaTunes;

import java.awt.Image;

import javax.swing.ImageIcon;

class CommonImages {
  public static Image cd;
  public static Image song;
  public static Image stat;
  public static Image icon;
  public static Image search;

  public CommonImages() {
    cd = new ImageIcon(ClassLoader.getSystemResource("cd.gif")).getImage();
    song = new ImageIcon(ClassLoader.getSystemResource("node.gif")).getImage();
    stat = new ImageIcon(ClassLoader.getSystemResource("stat.gif")).getImage();
    icon = new ImageIcon(ClassLoader.getSystemResource("icon.gif")).getImage();
    search = new ImageIcon(ClassLoader.getSystemResource("search.gif"))
        .getImage();
  }
}
