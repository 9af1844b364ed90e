package dk.cyvatec.JavaTunes;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.util.Stack;

/**
 * Builds the song file that SongAgent.load reads back line by line: one element a line, no
 * indentation, "&" written as "&amp;", saved as UTF-8.
 */
class XML {
  private StringBuffer buf = new StringBuffer();
  private Stack open = new Stack();

  public void startElement(String name) {
    buf.append("<" + name + ">\n");
    open.push(name);
  }

  public void addElement(String name, String value) {
    buf.append("<" + name + ">" + value.replace("&", "&amp;") + "</" + name + ">\n");
  }

  public void endElement() {
    buf.append("</" + open.pop() + ">\n");
  }

  public void save(String file) {
    try {
      OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
      out.write(buf.toString());
      out.close();
    } catch (Exception e) {
      Log.write("Saving error : " + e);
    }
  }
}
