package dk.cyvatec.JavaTunes;

import java.util.Vector;

class Album {
  Vector vecSongs = new Vector();
  public String artist;
  public String album;
  public String year;
  public int tracks = 0;
  public int currentSong = -1;

  public Album(String artist, String album, String year) {
    this.artist = artist;
    this.album = album;
    this.year = year;
  }

  public String toString() {
    return artist + ", " + album + ", " + year;
  }

  public boolean isTheSame(Album a) {
    return (artist + album).equals(a.artist + a.album);
  }

  /**
   * Counts as an album only with two or more songs numbered 1, 2, … in list order, ending at the
   * song count.
   */
  public boolean isAlbum() {
    if (tracks < 2) {
      return false;
    }
    try {
      // The last track number
      int totalTracks = Integer.parseInt(((Song) vecSongs.lastElement()).trackNumber);
      // For example, 10 songs need the last song's track number to be "10".
      if (tracks != totalTracks) {
        return false; // If the track count and the last track no is not the same
      }
      // Check that the track numbers are in sequence
      for (int i = 1; i <= totalTracks; i++) {
        if (i != Integer.parseInt(((Song) vecSongs.get(i - 1)).trackNumber)) {
          return false;
        }
      }
    } catch (Exception e) {
      return false; // A track number that is empty or not a number
    }
    return true;
  }

  public void addSong(Song s) {
    vecSongs.add(s);
    tracks++;
  }

  public String getCurrentTrackStatus() {
    if (currentSong == -1) {
      return "";
    } else {
      // currentSong is zero-based, so the second of ten tracks shows as "2:10".
      return (currentSong + 1) + ":" + tracks;
    }
  }

  public Song getFirstTrack() {
    return (Song) vecSongs.get(0);
  }

  public Song getNextTrack() {
    currentSong++;
    if (currentSong < vecSongs.size()) {
      return (Song) vecSongs.get(currentSong);
    } else {
      return null;
    }
  }

  /**
   * When none remain, currentSong goes back to -1, so the next getNextTrack starts again at the
   * first song.
   */
  public boolean moreTracks() {
    boolean more = currentSong < vecSongs.size() - 1;
    if (more == false) {
      currentSong = -1;
    }
    return more;
  }
}
