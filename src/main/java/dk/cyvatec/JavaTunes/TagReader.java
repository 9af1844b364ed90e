package dk.cyvatec.JavaTunes;

import com.jcraft.jorbis.Comment;
import com.jcraft.jorbis.VorbisFile;
import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.Mp3File;

import java.io.File;

/**
 * Turns an MP3 (its ID3v2 tag, else its ID3v1 tag) or an Ogg Vorbis file (its comments) into a
 * Song.
 */
class TagReader {
  /**
   * The kind of the last file read, in the order of PanelLoading's rows: 0 Ogg Vorbis, 1 MP3
   * Id3v1, 2 MP3 Id3v23, 3 MP3 Id3v24, 4 Unknown.
   */
  public int kind;

  /**
   * Null for a file that is neither .mp3 nor .ogg. A file whose tags can't be read is still a
   * song, titled by its file name, of kind Unknown.
   */
  public Song read(File file) {
    String name = file.getName();
    String lowerName = name.toLowerCase();
    if (!lowerName.endsWith(".mp3") && !lowerName.endsWith(".ogg")) {
      return null;
    }
    Song song = new Song();
    song.file = file.getAbsolutePath();
    kind = 4;
    try {
      if (lowerName.endsWith(".ogg")) {
        Comment c = new VorbisFile(song.file).getComment(0);
        kind = 0;
        setFields(song, c.query("TITLE"), c.query("ARTIST"), c.query("ALBUM"),
            c.query("DATE"), c.query("TRACKNUMBER"), c.query("GENRE"));
      } else {
        Mp3File mp3 = new Mp3File(song.file);
        ID3v1 tag = null;
        if (mp3.hasId3v2Tag()) {
          tag = mp3.getId3v2Tag();
          kind = tag.getVersion().startsWith("4") ? 3 : 2;
        } else if (mp3.hasId3v1Tag()) {
          tag = mp3.getId3v1Tag();
          kind = 1;
        }
        if (tag != null) {
          // ID3v2.4 keeps the year in its recording time (TDRC), such as "2020-05-01"
          String year = tag instanceof ID3v24Tag ? ((ID3v24Tag) tag).getRecordingTime() : null;
          year = year == null ? tag.getYear() : year.substring(0, Math.min(4, year.length()));
          setFields(song, tag.getTitle(), tag.getArtist(), tag.getAlbum(), year,
              tag.getTrack(), tag.getGenreDescription());
        }
      }
    } catch (Exception e) {
      Log.write("Tag error in " + song.file + " : " + e);
      kind = 4;
    }
    if (kind == 4) {
      song.title = name.substring(0, name.length() - 4);
    }
    return song;
  }

  private void setFields(Song song, String title, String artist, String album, String year,
      String track, String genre) {
    song.title = text(title);
    song.artist = text(artist);
    song.album = text(album);
    song.year = text(year);
    // "3/12" is track 3 of 12
    song.trackNumber = text(track).split("/")[0].trim();
    song.genre = text(genre);
  }

  private String text(String value) {
    return value == null ? "" : value.trim();
  }
}
