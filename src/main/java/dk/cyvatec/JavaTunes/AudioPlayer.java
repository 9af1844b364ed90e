/*
 * Single shared player that plays one song at a time, picking an Ogg or MP3 backend from the file
 * name. playFile stops any current playback, writes length, bitrate and format into the Song, then
 * starts the backend; the playing and blnOgg flags then decide which backend stoped, getPosition,
 * pause and setVolume talk to. Callers poll stoped to notice that a track has ended, since that is
 * where playing gets cleared. The volume is kept in lastGain so each new track starts at the last
 * level set.
 */
package dk.cyvatec.JavaTunes;

import com.jcraft.jorbis.VorbisFile;

import dk.cyvatec.JavaTunes.ogg.OggPlayer;

import java.io.File;

import javazoom.jl.player.Player;

class AudioPlayer {
  public boolean paused = false;
  private Song currentSong;
  public String fileName;
  public boolean playing = false;
  boolean blnOgg = false;

  // Mp3 section
  private Player mp3Player;

  // Ogg section
  private OggPlayer oggPlayer;

  /**
   * Gain handed to every new backend and kept across tracks; starts at 1.
   */
  private double lastGain = 1;

  private static final AudioPlayer theInstance = new AudioPlayer();

  public static AudioPlayer getInstance() {
    return theInstance;
  }

  protected AudioPlayer() {
  }

  public synchronized boolean playFile(Song song) {
    System.out.println("playFile : " + song.file);
    currentSong = song;
    fileName = song.file;

    // A missing file returns false before stop is called, so any current track keeps playing.
    if (!fileExists(fileName)) {
      return false;
    }
    stop();
    playing = true;
    // The check is case-insensitive and has no dot, so both song.OGG and a name merely ending in
    // the letters ogg count as Ogg.
    blnOgg = fileName.toLowerCase().endsWith("ogg");
    if (blnOgg) {
      // Ogg sound
      if (!initializeOgg()) {
        playing = false;
        return false;
      }
      playOgg();
    } else {
      // MP3 Sound
      if (!initializeMP3()) {
        playing = false;
        return false;
      }
      playMp3();
    }
    return true;
  }

  public boolean stoped() {
    if (playing && blnOgg && oggPlayer != null && oggPlayer.finished) {
      playing = false;
    }

    if (playing && !blnOgg && mp3Player != null && mp3Player.complete) {
      playing = false;
    }

    // If not playing anything then just return true
    if (playing) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Backends report milliseconds, so 125400 becomes 125 seconds. For VBR MP3s the Song's bitrate
   * text is also refreshed with the average and the current rate.
   */
  public int getPosition() {
    if (playing && !blnOgg && mp3Player != null && mp3Player.vbr) {
      currentSong.bitrate = "VBR: " + mp3Player.bitrate + " kbps"
          + " (" + mp3Player.bitrateNow + " kbps)";
    }
    if (playing) {
      if (!blnOgg && mp3Player != null) {
        return mp3Player.getPosition() / 1000;
      } else if (blnOgg && oggPlayer != null) {
        return oggPlayer.getPosition() / 1000;
      } else {
        return 0;
      }
    } else {
      return 0;
    }
  }

  /**
   * Each backend is skipped when null, so this can run before any track; the Ogg player is
   * dropped, while the MP3 player is closed but kept.
   */
  public void stop() {
    if (oggPlayer != null) {
      oggPlayer.running = false;
      oggPlayer.stop_sound();
      oggPlayer = null;
    }
    if (mp3Player != null) {
      mp3Player.close();
    }
    playing = false;
    paused = false;
    System.out.println("Song stoped");
  }

  private boolean initializeOgg() {
    try {
      VorbisFile oggFile = new VorbisFile(fileName);
      // The -1 arguments ask for the whole stream; the file is opened here only to read these
      // values and closed, because playOgg opens it again.
      currentSong.playLength = (int) oggFile.time_total(-1);
      currentSong.bitrate = (oggFile.bitrate(-1) / 1000) + " kbps";
      currentSong.soundFormat = "Ogg";
      oggFile.close();
      return true;
    } catch (Exception e) {
      System.out.println("Error in initializeOgg");
      return false;
    }
  }

  private boolean initializeMP3() {
    try {
      mp3Player = new Player(fileName);
      currentSong.playLength = mp3Player.playLength;
      String strBitrate = "";
      if (mp3Player.vbr) {
        strBitrate += "VBR: ";
      }
      strBitrate += mp3Player.bitrate + " kbps";
      currentSong.bitrate = strBitrate;
      currentSong.soundFormat = "MP3";
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  private void playOgg() {
    oggPlayer = new OggPlayer(fileName);
    oggPlayer.setVolume(lastGain);
    oggPlayer.start();
  }

  private void playMp3() {
    mp3Player.setVolume(lastGain);
    mp3Player.start();
  }

  /**
   * Toggles rather than sets, so a second call resumes; with no loaded backend neither flag
   * changes.
   */
  public void pause() {
    if (!blnOgg && mp3Player != null) {
      paused = !paused;
      mp3Player.paused = !mp3Player.paused;
    }
    if (blnOgg && oggPlayer != null) {
      paused = !paused;
      oggPlayer.paused = !oggPlayer.paused;
    }
  }

  private boolean fileExists(String fName) {
    File f = new File(fName);
    return f.exists();
  }

  /**
   * Stored even when idle so the next track starts at this level.
   */
  public void setVolume(double dblNewVolume) {
    lastGain = dblNewVolume;
    if (playing && blnOgg && oggPlayer != null) {
      oggPlayer.setVolume(lastGain);
    }
    if (playing && !blnOgg && mp3Player != null) {
      mp3Player.setVolume(lastGain);
    }
  }
}
