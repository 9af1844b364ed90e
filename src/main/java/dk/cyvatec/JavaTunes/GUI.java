package dk.cyvatec.JavaTunes;

import java.awt.Dimension;

import javax.swing.JComponent;

class GUI {
  public static int buttonHeight = 25;

  /**
   * Fixes the component's size: preferred, minimum and maximum are all width x height.
   */
  public static void setDimension(JComponent c, int width, int height) {
    Dimension d = new Dimension(width, height);
    c.setPreferredSize(d);
    c.setMinimumSize(d);
    c.setMaximumSize(d);
  }
}
