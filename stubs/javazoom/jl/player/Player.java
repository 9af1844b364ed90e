/*
 * Stand-in for the modified JLayer Player that AudioPlayer calls; that form can't be had, and it
 * shadows the served jlayer's own Player. Decoding is handed on to the served jlayer
 * (javazoom.jl.decoder); the samples go to a javax.sound.sampled.SourceDataLine.
 */
package javazoom.jl.player;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.SourceDataLine;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

public class Player extends Thread {
  public boolean vbr;
  /** kbps, the average for a VBR file */
  public int bitrate;
  /** kbps of the frame playing */
  public volatile int bitrateNow;
  /** seconds */
  public int playLength;
  public volatile boolean paused;
  public volatile boolean complete;
  private final String fileName;
  private volatile boolean closed;
  private volatile SourceDataLine line;
  private double gain = 1;

  /**
   * Reads the first frame header for vbr, bitrate and playLength.
   */
  public Player(String fileName) throws Exception {
    this.fileName = fileName;
    Bitstream in = new Bitstream(new FileInputStream(fileName));
    try {
      Header h = in.readFrame();
      if (h == null) {
        throw new JavaLayerException("No MPEG frame in " + fileName);
      }
      vbr = h.vbr();
      bitrate = h.bitrate() / 1000;
      playLength = (int) (h.total_ms((int) new File(fileName).length()) / 1000);
    } finally {
      in.close();
    }
  }

  public void run() {
    try {
      Bitstream in = new Bitstream(new BufferedInputStream(new FileInputStream(fileName)));
      Decoder decoder = new Decoder();
      Header h;
      while (!closed && (h = in.readFrame()) != null) {
        bitrateNow = h.bitrate_instant() / 1000;
        SampleBuffer out = (SampleBuffer) decoder.decodeFrame(h, in);
        in.closeFrame();
        if (line == null) {
          AudioFormat format = new AudioFormat(out.getSampleFrequency(), 16,
              out.getChannelCount(), true, false);
          SourceDataLine l = AudioSystem.getSourceDataLine(format);
          l.open(format);
          l.start();
          line = l;
          setVolume(gain);
        }
        short[] samples = out.getBuffer();
        byte[] buf = new byte[out.getBufferLength() * 2];
        for (int i = 0; i < out.getBufferLength(); i++) {
          buf[2 * i] = (byte) samples[i];
          buf[2 * i + 1] = (byte) (samples[i] >> 8);
        }
        while (paused && !closed) {
          sleep(20);
        }
        line.write(buf, 0, buf.length);
      }
      in.close();
      if (!closed && line != null) {
        line.drain();
      }
    } catch (Exception e) {
      System.out.println("MP3 error : " + e);
    }
    close();
    complete = true;
  }

  /**
   * Milliseconds played.
   */
  public int getPosition() {
    SourceDataLine l = line;
    return l == null ? 0 : (int) (l.getMicrosecondPosition() / 1000);
  }

  /**
   * Stops playing and closes the line.
   */
  public void close() {
    closed = true;
    if (line != null) {
      line.close();
    }
  }

  /**
   * 20*log10(gain) dB on the line's MASTER_GAIN, kept inside its range.
   */
  public void setVolume(double gain) {
    this.gain = gain;
    SourceDataLine l = line;
    if (l != null && l.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
      FloatControl c = (FloatControl) l.getControl(FloatControl.Type.MASTER_GAIN);
      c.setValue((float) Math.max(c.getMinimum(), Math.min(c.getMaximum(), 20 * Math.log10(gain))));
    }
  }
}
