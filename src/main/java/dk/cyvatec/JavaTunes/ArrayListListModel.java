/*
 * Exposes a public ArrayList as a Swing list model: callers change arr directly, then call update
 * so attached lists redraw every row.
 */
package dk.cyvatec.JavaTunes;

import java.util.ArrayList;

import javax.swing.AbstractListModel;

public class ArrayListListModel extends AbstractListModel {
  public ArrayList arr;

  public int getSize() {
    if (arr == null) {
      return 0;
    } else {
      return arr.size();
    }
  }

  public Object getElementAt(int index) {
    // Indexes past the end yield null instead of an exception.
    if (arr == null || index >= arr.size()) {
      return null;
    } else {
      return arr.get(index);
    }
  }

  public void update() {
    if (arr == null) {
      return;
    } else {
      fireContentsChanged(this, 0, arr.size() - 1);
    }
  }
}
