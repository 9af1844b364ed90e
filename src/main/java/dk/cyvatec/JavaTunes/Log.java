/*
 * Writes a log message as one line to standard output.
 */
package dk.cyvatec.JavaTunes;

class Log {
  public static void write(String s) {
    System.out.println(s);
  }
}
