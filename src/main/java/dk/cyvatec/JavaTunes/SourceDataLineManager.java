/*
 * Manages one SourceDataLine for playback. openLine reopens the line only when the rate, channels,
 * bit depth or buffer-size setting changes, or on two listed Java versions; otherwise it just
 * resumes a paused line. writeAudio feeds PCM bytes, togglePause stops and starts the line, and
 * applyVolume sets its master gain. openLine must run first, because the other methods dereference
 * line without a null check, except applyVolume.
 */
package dk.cyvatec.JavaTunes;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;

import dk.cyvatec.util.Log;

class SourceDataLineManager {

    SourceDataLine line = null;
    private int bitsPerSample = 16;
    private int channels = 2;
    private int sampleRate = 41000;
    private int bufferKb;
    private boolean paused = false;
    /**
     * Compared with the session argument of writeAudio; writes with any other number are dropped.
     */
    int session;
    
    SourceDataLineManager() {
    }
    
    public synchronized final void togglePause() {
        paused = !paused;
        if (paused) {
            line.stop();
        } else {
            line.start();
        }
    }

    public final int writeAudio(byte[] buf, int offset, int len, int session) {
        int bufFree = line.getBufferSize();
        int bufUsed = line.available();
        // A write from an outdated session is reported as fully consumed
        if (this.session != session)
        {
            return 1000000;
        }
        int ret;
        // While paused, sleeps 25 ms and reports 0 bytes written instead of writing to a stopped
        // line; if the sleep throws, it falls through to the write.
        if (paused) {
            try {
                Thread.sleep(25);
                return 0;
            } catch (Exception e) {
            }
        }
        ret = line.write(buf, offset, len);
        return ret;
    }
    
    public final void applyVolume(double ourLevelScalar, Track currentTrack, boolean setRGVolume, boolean log) {
        String rgstring = "";
        try {
            if (line == null) {
                return;
            }
            // Converts the linear scalar to decibels, e.g. 0.5 gives about -6.02 dB and 1.0 gives
            // 0 dB; 0 gives negative infinity, which the clamp below raises to the minimum.
            float db = (float) (Math.log(ourLevelScalar) / Math.log(10.0D) * 20.0D);
            FloatControl gainControl = (FloatControl) line.getControl(FloatControl.Type.MASTER_GAIN);
            float maxVol = gainControl.getMaximum();
            float minVol = gainControl.getMinimum();

            if (Settings.getBoolean(Settings.REPLAY_GAIN)) {
                // Album gain wins when requested and set; otherwise track gain is used if set,
                // else no ReplayGain is added.
                if (setRGVolume && (currentTrack.albumGain != ReplayGain.NOT_SET)) {
                    db += currentTrack.albumGain;
                    rgstring = "RG(ALBUM) is " + currentTrack.albumGain + " and ";
                } else if (currentTrack.trackGain != ReplayGain.NOT_SET) {
                    db += currentTrack.trackGain;
                    rgstring = "RG is " + currentTrack.trackGain + " and ";
                }
            }

            // Clamping keeps the value inside the control's range, since FloatControl.setValue
            // rejects out-of-range values.
            if (db > maxVol) {
                db = maxVol;
            }
            if (db < minVol) {
                db = minVol;
            }
            if (log) {
                Log.log(rgstring + "DB is " + db);
            }
            gainControl.setValue(db);
        } catch (Exception ex) {
            Log.error(ex);
        }
    }

    public synchronized final void openLine(int cx, int rate, int bits, boolean signed, Track t) {
        t.sampleRate = rate;
        int nextBufSize = Settings.getInt(Settings.BUFFER_SIZE_KB);
        // Java 1.5.0_06 and 1.5.0_07 always get a newly opened line
        boolean isBuggySystem = false;
        if (SystemInfo.javaVersion.startsWith("1.5.0_06") || SystemInfo.javaVersion.startsWith("1.5.0_07")) {
            isBuggySystem = true;
        }
        // Any format or buffer-size change forces a fresh line; otherwise the current line is
        // reused.
        if (line == null || (sampleRate != rate) || (this.channels != cx) || (this.bitsPerSample != bits) || (this.bufferKb != nextBufSize) || isBuggySystem) {
            this.bufferKb = nextBufSize;
            sampleRate = rate;
            channels = cx;
            bitsPerSample = bits;
            // A newly opened line is started below, so the pause flag is cleared to match.
            paused = false;
            if (line != null) {
                line.close();
            }


            try {
                Mixer mixer = AudioDevices.getMixer();
                // Samples are little-endian; only the sign comes from the caller.
                AudioFormat fmt = new AudioFormat((float) sampleRate, bitsPerSample, channels, signed, false);
                DataLine.Info info = null;

                info = new DataLine.Info(SourceDataLine.class, fmt);
                
                if (mixer != null) {
                    line = (SourceDataLine) mixer.getLine(info);
                } else {
                    line = (SourceDataLine) AudioSystem.getLine(info);
                }
                if (this.bufferKb > 0) {
                    // Converts kilobytes to bytes, e.g. 64 becomes 65536; a setting of zero or
                    // less leaves the default buffer size.
                    line.open(fmt, (bufferKb << 10));
                } else {
                    line.open(fmt);
                }
                line.start();
                if (mixer != null) {
                    Log.log("Mixer: " + mixer.getMixerInfo().getName());
                }
                Log.log(fmt.toString() + ". BufferSize: " + line.getBufferSize());
            } catch (Exception e) {
                // Errors are only logged, so the caller gets no signal that opening failed.
                Log.log("init audio: " + e);
            }

        } else {
            // Same format as before, so a paused line is resumed rather than reopened.
            if (paused) {
                this.togglePause();
            }
        }
    }
}
