/*
 * Checks two rules kept in static lists. SongAgent must turn its songs into albums, and Statistic
 * must merge play counts when it reloads its stat file. Each test clears its list first, because
 * the lists outlive a single test.
 */
package dk.cyvatec.JavaTunes;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RulesTest {
  @Rule public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void onlyCompleteAlbumsInTrackOrderAreGrouped() {
    // Without this, songs added by other tests would join or spoil these albums.
    SongAgent.arrSongs.clear();
    // "Gap" misses track 2 and "One" has a single track: both go, though they stand side by side.
    // "Vinyl" numbers its tracks by side.
    String[] songs = {"A|Full|1", "A|Full|2", "B|Gap|1", "B|Gap|3", "C|One|1", "D|Late|1",
        "D|Late|2", "E|Late|", "F|Start|2", "F|Start|3", "G|Vinyl|A1", "G|Vinyl|A2"};
    for (String s : songs) {
      Song song = new Song();
      // The -1 limit keeps the trailing empty field, so "E|Late|" yields three fields and f[2] is
      // "" rather than out of range.
      String[] f = s.split("\\|", -1);
      song.artist = f[0];
      song.album = f[1];
      song.trackNumber = f[2];
      song.setSort();
      SongAgent.addSong(song);
    }
    new SongAgent().rebuildAlbums();
    List<String> albums = new ArrayList<>();
    for (Object a : SongAgent.arrAlbums) {
      // Each entry is the album's string form followed by its track count.
      albums.add(a + " " + ((Album) a).tracks);
    }
    assertEquals("[A, Full,  2, D, Late,  2]", albums.toString());
  }

  @Test
  public void playCountsMergeByMd5AndKeepQuotedPaths() throws Exception {
    Common.setDataFolder(tmp.getRoot().getPath());
    Statistic.arrStat.clear();
    // The first line is a header. m3's path holds doubled quotes and a comma, m2 has a fourth
    // field and is dropped, and m1's two rows merge into the later path with 2 + 3 = 5 plays.
    Files.write(new File(Common.statFileLocation).toPath(), ("134 (header)\n"
        + "\"m3\",\"/music/\"\"Quoted\"\", song.mp3\",\"1\"\n"
        + "\"m1\",\"/old.mp3\",\"2\"\n"
        + "\"m2\",\"/bad.mp3\",\"1\",\"extra\"\n"
        + "\"m1\",\"/new.mp3\",\"3\"\n").getBytes("UTF-8"));
    new Statistic().load();
    // Saving, clearing and loading again means the assertion checks what was written to the file,
    // quoting included.
    new Statistic().save();
    Statistic.arrStat.clear();
    new Statistic().load();
    List<String> stats = new ArrayList<>();
    for (Object o : Statistic.arrStat) {
      Stat s = (Stat) o;
      stats.add(s.MD5 + " " + s.file + " " + s.playCount);
    }
    assertEquals("[m1 /new.mp3 5, m3 /music/\"Quoted\", song.mp3 1]", stats.toString());
  }
}
