/*
 * Shared test helpers. They copy resources into place, write MP3s with a given tag, poll a
 * condition and run code on the Swing event thread. dismissNext answers the next message dialog
 * from another thread, so the test thread can go on to open it.
 */
package dk.cyvatec.JavaTunes;

import static org.junit.Assert.assertTrue;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.Mp3File;

import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class TestSupport {
  /** Copies a test resource to the file, with the extra bytes appended (so its MD5 differs). */
  static File copy(String resource, File to, String extra) throws Exception {
    to.getParentFile().mkdirs();
    // REPLACE_EXISTING is needed because TemporaryFolder.newFile has already created the target.
    // The leading "/" looks the resource up from the classpath root.
    Files.copy(TestSupport.class.getResourceAsStream("/" + resource), to.toPath(),
        StandardCopyOption.REPLACE_EXISTING);
    Files.write(to.toPath(), extra.getBytes(), java.nio.file.StandardOpenOption.APPEND);
    return to;
  }

  /** The untagged test MP3 saved as the file with the tag. */
  static File tagged(File to, ID3v1 tag) throws Exception {
    // mp3agic's save refuses to overwrite the file it read. The untagged copy therefore sits
    // beside the target with a ".plain" suffix and is deleted once the tagged file is written.
    File plain = copy("tone.mp3", new File(to.getPath() + ".plain"), "");
    Mp3File mp3 = new Mp3File(plain.getPath());
    // ID3v23Tag and ID3v24Tag go in the ID3v2 slot, and any other ID3v1 goes in the v1 slot.
    if (tag instanceof com.mpatric.mp3agic.ID3v2) {
      mp3.setId3v2Tag((com.mpatric.mp3agic.ID3v2) tag);
    } else {
      mp3.setId3v1Tag(tag);
    }
    mp3.save(to.getPath());
    plain.delete();
    return to;
  }

  static void waitFor(BooleanSupplier condition) throws Exception {
    // Polls up to 200 times at 50 ms, about 10 seconds, then asserts, so a condition that never
    // holds fails the test instead of hanging it.
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      Thread.sleep(50);
    }
    assertTrue(condition.getAsBoolean());
  }

  static void onEdt(Runnable r) throws Exception {
    // Blocks the caller until r has run on the event thread.
    SwingUtilities.invokeAndWait(r);
  }

  /** Waits for the next message dialog, presses its OK and gives its message. */
  static CompletableFuture<String> dismissNext() {
    // Runs on the common pool, so the test thread stays free to open the dialog this waits for.
    return CompletableFuture.supplyAsync(() -> {
      try {
        while (true) {
          for (Window w : Window.getWindows()) {
            // A JOptionPane dialog has the pane as its first content-pane component, which tells
            // it apart from other dialogs.
            if (w.isShowing() && w instanceof JDialog
                && ((JDialog) w).getContentPane().getComponentCount() > 0
                && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane) {
              JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
              // Setting the value on the event thread closes the dialog. The message is returned
              // only once it has gone.
              SwingUtilities.invokeLater(() -> pane.setValue(JOptionPane.OK_OPTION));
              waitFor(() -> !w.isShowing());
              return pane.getMessage().toString();
            }
          }
          // No matching dialog yet: this loop has no limit of its own and retries every 50 ms.
          Thread.sleep(50);
        }
      } catch (Exception e) {
        // Wraps checked exceptions such as InterruptedException so the future completes
        // exceptionally.
        throw new RuntimeException(e);
      }
    });
  }
}
