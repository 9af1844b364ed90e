/*
 * Plays short tone files through the AudioPlayer singleton and checks what it reports. Each Song
 * points at a resource copied into a temporary folder, and playFile fills in its length, bitrate
 * and format. The first test spins until playback ends, then reads the 16-bit PCM in
 * target/sound.raw to show a real tone came out. The second covers pause, stop, and files that are
 * missing or hold no sound. Both tests share the one instance from getInstance.
 */
package dk.cyvatec.JavaTunes;

import static dk.cyvatec.JavaTunes.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlaybackTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();
  AudioPlayer player = AudioPlayer.getInstance();

  /**
   * Copies the resource under its own name with nothing appended, and sets only file; playFile
   * fills the other fields.
   */
  private Song song(String resource) throws Exception {
    Song song = new Song();
    song.file = TestSupport.copy(resource, tmp.newFile(resource), "").getPath();
    return song;
  }

  @Test
  public void playsMp3AndOggToTheEnd() throws Exception {
    // Each case gives the resource, the expected soundFormat and a suffix the bitrate must end
    // with. " kbps" lets any Ogg bitrate number pass.
    String[][] cases = {{"tone.mp3", "MP3", "32 kbps"}, {"tone.ogg", "Ogg", " kbps"}};
    for (String[] c : cases) {
      Song song = song(c[0]);
      assertTrue(player.playFile(song));
      assertEquals(2, song.playLength);
      assertTrue(song.bitrate, song.bitrate.endsWith(c[2]));
      assertEquals(c[1], song.soundFormat);
      int position = 0;
      // Spins without sleeping and keeps the largest position seen, so a player that never
      // advanced leaves 0.
      while (!player.stoped()) {
        position = Math.max(position, player.getPosition());
      }
      assertTrue(position > 0);
      // The sound stand-in wrote what was played: a 440 Hz tone, not silence.
      ByteBuffer pcm = ByteBuffer.wrap(Files.readAllBytes(new File("target/sound.raw").toPath()))
          .order(ByteOrder.LITTLE_ENDIAN);
      int loudest = 0;
      // Stops at one byte left, so an odd trailing byte is never read as half a sample.
      while (pcm.remaining() > 1) {
        loudest = Math.max(loudest, Math.abs(pcm.getShort()));
      }
      // 8000 of a possible 32767 separates the tone from silence or near-silence.
      assertTrue(c[0] + " " + loudest, loudest > 8000);
    }
  }

  @Test
  public void pauseHoldsStopEndsMissingFileFails() throws Exception {
    Song song = song("tone.mp3");
    player.playFile(song);
    player.pause();
    Thread.sleep(300);
    // The 300 ms wait lets the pause settle before the position read here must match the one taken
    // 500 ms later.
    int held = player.getPosition();
    Thread.sleep(500);
    assertEquals(held, player.getPosition());
    assertFalse(player.stoped());
    player.pause();
    waitFor(() -> player.stoped());

    player.playFile(song(("tone.ogg")));
    player.stop();
    // Asserted at once, with no waitFor, so stop must take effect before it returns.
    assertTrue(player.stoped());

    Song missing = new Song();
    missing.file = new File(tmp.getRoot(), "gone.mp3").getPath();
    assertFalse(player.playFile(missing));
    // Files that are there but hold no sound fail too.
    for (String name : new String[] {"broken.mp3", "broken.ogg"}) {
      Song broken = new Song();
      broken.file = tmp.newFile(name).getPath();
      Files.write(new File(broken.file).toPath(), "no sound here".getBytes("UTF-8"));
      assertFalse(name, player.playFile(broken));
    }
  }
}
