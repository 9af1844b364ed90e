/*
 * Checks TagReader on every kind of file it handles, and reader.kind is read after each call. The
 * files are MP3s with ID3v1, ID3v2.3 and ID3v2.4 tags written at test time, an untagged MP3, a
 * tagged Ogg resource, an .mp3 holding text, and a .txt file.
 */
package dk.cyvatec.JavaTunes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.ID3v1Tag;
import com.mpatric.mp3agic.ID3v23Tag;
import com.mpatric.mp3agic.ID3v24Tag;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TagReaderTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Sets every field the test compares. ID3v2.4 gets the year through its recording time, and
   * ID3v2 tracks carry "/12", which the reader must drop to give 4. Genre 17 must come back as
   * "Rock".
   */
  static ID3v1 tag(ID3v1 tag, String title) {
    tag.setTitle(title);
    tag.setArtist("Artist");
    tag.setAlbum("Album");
    if (tag instanceof ID3v24Tag) {
      ((ID3v24Tag) tag).setRecordingTime("1999-05-01"); // ID3v2.4 keeps the year in TDRC
    } else {
      tag.setYear("1999");
    }
    tag.setTrack(tag instanceof ID3v1Tag ? "4" : "4/12");
    tag.setGenre(17);
    return tag;
  }

  private String read(TagReader reader, File file) {
    Song s = reader.read(file);
    // The last field checks that Song.file holds the absolute path of the file read.
    return reader.kind + ":" + s.title + "|" + s.artist + "|" + s.album + "|" + s.year + "|"
        + s.trackNumber + "|" + s.genre + "|" + s.file.equals(file.getAbsolutePath());
  }

  @Test
  public void readsEachKindOfFile() throws Exception {
    TagReader reader = new TagReader();
    File dir = tmp.getRoot();
    assertEquals("1:V1|Artist|Album|1999|4|Rock|true",
        read(reader, TestSupport.tagged(new File(dir, "a.mp3"), tag(new ID3v1Tag(), "V1"))));
    assertEquals("2:V23|Artist|Album|1999|4|Rock|true",
        read(reader, TestSupport.tagged(new File(dir, "b.mp3"), tag(new ID3v23Tag(), "V23"))));
    assertEquals("3:V24|Artist|Album|1999|4|Rock|true",
        read(reader, TestSupport.tagged(new File(dir, "c.MP3"), tag(new ID3v24Tag(), "V24"))));
    // With no tag, the title comes from the file name without its extension, and the kind is 4.
    assertEquals("4:Plain Song||||||true",
        read(reader, TestSupport.copy("tone.mp3", new File(dir, "Plain Song.mp3"), "")));
    assertEquals("0:Ogg Title|Ogg Artist|Ogg Album|2001|3|Jazz|true",
        read(reader, TestSupport.copy("tone.ogg", new File(dir, "d.ogg"), "")));
    File broken = tmp.newFile("Broken.mp3");
    java.nio.file.Files.write(broken.toPath(), "no sound here".getBytes());
    // Text bytes in an .mp3 still give a Song titled from its name, with kind 4, rather than null.
    assertEquals("4:Broken||||||true", read(reader, broken));
    // A file whose extension is not handled gives null.
    assertNull(reader.read(tmp.newFile("notes.txt")));
  }
}
