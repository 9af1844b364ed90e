/*
 * Plays one Ogg Vorbis file on its own thread: run reads the file in 4096-byte chunks, jorbis
 * turns pages into packets, the first three packets set up the decoder and open a 16-bit
 * little-endian line, and later packets become PCM written to that line. Other threads steer it
 * through the volatile flags and through stop_sound, setVolume and getPosition; finished turns
 * true once the line is closed, after a normal end, a stop or an error.
 */
package dk.cyvatec.JavaTunes.ogg;

import com.jcraft.jogg.Packet;
import com.jcraft.jogg.Page;
import com.jcraft.jogg.StreamState;
import com.jcraft.jogg.SyncState;
import com.jcraft.jorbis.Block;
import com.jcraft.jorbis.Comment;
import com.jcraft.jorbis.DspState;
import com.jcraft.jorbis.Info;

import java.io.FileInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

/**
 * Plays an Ogg Vorbis file on its own thread: decoded by jorbis into 16-bit little-endian PCM for
 * a SourceDataLine.
 */
public class OggPlayer extends Thread {
  public volatile boolean running = true;
  public volatile boolean finished = false;
  public volatile boolean paused = false;
  private String file;
  /**
   * Opened on the player thread but read from others by stop_sound, setVolume and getPosition;
   * setVolume and getPosition copy it to a local first.
   */
  private volatile SourceDataLine line;
  /**
   * Kept so a volume set before the line opens is applied by openLine.
   */
  private double gain = 1;

  public OggPlayer(String file) {
    this.file = file;
  }

  public void run() {
    try {
      decode();
      // Only a natural end drains, so the buffered tail plays; a stop skips it.
      if (running && line != null) {
        line.drain();
      }
    } catch (Exception e) {
      System.out.println("Ogg error : " + e);
    }
    stop_sound();
    finished = true;
  }

  private void decode() throws Exception {
    SyncState sync = new SyncState();
    StreamState stream = new StreamState();
    Page page = new Page();
    Packet packet = new Packet();
    Info info = new Info();
    Comment comment = new Comment();
    DspState dsp = new DspState();
    Block block = new Block(dsp);
    info.init();
    comment.init();
    int headers = 0;
    InputStream in = new FileInputStream(file);
    try {
      while (running) {
        int index = sync.buffer(4096);
        int bytes = in.read(sync.data, index, 4096);
        if (bytes <= 0) {
          return;
        }
        sync.wrote(bytes);
        while (running && sync.pageout(page) == 1) {
          // The first page's serial number sets up the stream.
          if (headers == 0) {
            stream.init(page.serialno());
          }
          stream.pagein(page);
          int result;
          while (running && (result = stream.packetout(packet)) != 0) {
            // A negative result marks a gap in the data; that packet is skipped.
            if (result < 0) {
              continue;
            }
            // The first three packets are the stream's headers, the rest is sound.
            if (headers < 3) {
              if (info.synthesis_headerin(comment, packet) < 0) {
                throw new Exception("Not an Ogg Vorbis stream: " + file);
              }
              if (++headers == 3) {
                dsp.synthesis_init(info);
                block.init(dsp);
                openLine(info.rate, info.channels);
              }
            } else if (block.synthesis(packet) == 0) {
              dsp.synthesis_blockin(block);
              writePcm(dsp, info.channels);
            }
          }
          if (page.eos() != 0) {
            return;
          }
        }
      }
    } finally {
      in.close();
    }
  }

  private void writePcm(DspState dsp, int channels) throws InterruptedException {
    float[][][] pcm = new float[1][][];
    int[] index = new int[channels];
    int samples;
    while (running && (samples = dsp.synthesis_pcmout(pcm, index)) > 0) {
      byte[] buf = new byte[samples * channels * 2];
      for (int c = 0; c < channels; c++) {
        for (int i = 0; i < samples; i++) {
          // Each float sample, nominally -1 to 1, is scaled and clamped to 16 bits: 0.5 gives
          // 16383, while 1.2 would give 39320 and is held at 32767.
          int value = (int) (pcm[0][c][index[c] + i] * 32767);
          value = Math.max(-32768, Math.min(32767, value));
          // Channels interleave, low byte first: in stereo, sample 1 of channel 1 lands at bytes 6
          // and 7.
          int pos = (i * channels + c) * 2;
          buf[pos] = (byte) value;
          buf[pos + 1] = (byte) (value >> 8);
        }
      }
      while (paused && running) {
        sleep(20);
      }
      line.write(buf, 0, buf.length);
      // Tells the decoder these samples were used, so the next pcmout returns fresh ones.
      dsp.synthesis_read(samples);
    }
  }

  private void openLine(int rate, int channels) throws Exception {
    AudioFormat format = new AudioFormat(rate, 16, channels, true, false);
    SourceDataLine l = AudioSystem.getSourceDataLine(format);
    l.open(format);
    l.start();
    line = l;
    setVolume(gain);
  }

  /**
   * Ends the thread and closes the line.
   */
  public void stop_sound() {
    running = false;
    if (line != null) {
      line.close();
    }
  }

  /**
   * Sets the line's gain to 20*log10(gain) dB, kept inside the control's range; a gain given
   * before the line opens is applied when it does.
   */
  public void setVolume(double gain) {
    this.gain = gain;
    SourceDataLine l = line;
    if (l != null && l.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
      FloatControl c = (FloatControl) l.getControl(FloatControl.Type.MASTER_GAIN);
      // A gain of 0.5 gives about -6.02 dB; 0 gives negative infinity, held at the control's
      // minimum.
      c.setValue((float) Math.max(c.getMinimum(), Math.min(c.getMaximum(), 20 * Math.log10(gain))));
    }
  }

  /**
   * Milliseconds played.
   */
  public int getPosition() {
    SourceDataLine l = line;
    // Microseconds become milliseconds; 0 is returned before the line opens.
    return l == null ? 0 : (int) (l.getMicrosecondPosition() / 1000);
  }
}
