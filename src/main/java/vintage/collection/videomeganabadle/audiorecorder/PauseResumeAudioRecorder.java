/*
 * One AudioRecord and one open RandomAccessFile exist from the first startRecording until
 * stopRecording. Each start launches a writer thread that reads samples and appends them to the
 * file, and each pause or stop ends that thread before touching the recorder. The file stays open
 * across pauses, so a resume appends after what was already written, giving one continuous WAV.
 * The header is written with zero sizes at the start and rewritten from the final file length on
 * stop. All public methods are synchronized, and the volatile recording flag is how callers tell
 * the writer thread to finish.
 */
package vintage.collection.videomeganabadle.audiorecorder;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records the microphone into a 16-bit mono 44.1 kHz WAV file. startRecording() starts or resumes,
 * pauseRecording() stops appending, stopRecording() writes the final header sizes and closes the
 * file. Each call returns only after the writer thread has finished.
 */
public class PauseResumeAudioRecorder {
    private static final int SAMPLE_RATE = 44100;
    private static final int HEADER_SIZE = 44;

    private String audioFile;
    private AudioRecord audioRecord;
    private RandomAccessFile file;
    private Thread thread;
    /**
     * Written by the calling thread and polled by the writer thread, so it must be volatile for
     * the writer to see the change.
     */
    private volatile boolean recording;

    public void setAudioFile(String audioFile) {
        this.audioFile = audioFile;
    }

    public synchronized void startRecording() {
        // A second start while recording does nothing, so two writer threads never append to the
        // file at once.
        if (recording) {
            return;
        }
        // Minimum buffer size in bytes for this format; the sample array below holds half as many
        // 16-bit values.
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (audioRecord == null) {
            // First start: create the file with a header whose sizes are fixed on stop.
            try {
                file = new RandomAccessFile(audioFile, "rw");
                // Clears any earlier content at the path, so each start after a stop begins a new
                // recording.
                file.setLength(0);
                file.write(header(0));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        }
        audioRecord.startRecording();
        recording = true;
        // Local copies let the thread keep using this recorder and file; the fields are cleared
        // only after the thread has been joined.
        final AudioRecord record = audioRecord;
        final RandomAccessFile out = file;
        final short[] samples = new short[bufferSize / 2];
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] bytes = new byte[samples.length * 2];
                try {
                    while (recording) {
                        // Blocks until samples arrive, so after recording turns false the loop can
                        // still write one more buffer before it ends.
                        int n = record.read(samples, 0, samples.length);
                        // A negative count is an error code from AudioRecord and ends this writer
                        // thread.
                        if (n < 0) {
                            break;
                        }
                        // WAV samples are little-endian.
                        for (int i = 0; i < n; i++) {
                            // The low byte comes first: the sample 0x1234 is stored as 0x34 then
                            // 0x12, and -2 (0xFFFE) as 0xFE then 0xFF.
                            bytes[2 * i] = (byte) samples[i];
                            bytes[2 * i + 1] = (byte) (samples[i] >> 8);
                        }
                        out.write(bytes, 0, 2 * n);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    public synchronized void pauseRecording() {
        if (audioRecord == null) {
            return;
        }
        // The thread is joined before stop() so that it is not reading from the recorder while it
        // stops. The file stays open for a later resume.
        endThread();
        audioRecord.stop();
    }

    /** Harmless when never started or already stopped. */
    public synchronized void stopRecording() {
        if (audioRecord == null) {
            return;
        }
        endThread();
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
        try {
            // The data size is everything after the 44-byte header. One second of audio gives
            // 88200 bytes, so the RIFF size field becomes 36 + 88200 = 88236.
            long dataSize = file.length() - HEADER_SIZE;
            file.seek(0);
            // Overwrites the placeholder header in place, so the file length does not change.
            file.write(header(dataSize));
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        file = null;
    }

    private void endThread() {
        recording = false;
        if (thread != null) {
            try {
                // Waits until the writer has written its last buffer, so the file length read
                // afterwards is final.
                thread.join();
            } catch (InterruptedException e) {
                // Sets the caller's interrupt flag again, so the interrupt is not lost.
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
    }

    /** The 44-byte RIFF/WAVE header for PCM 16-bit mono with dataSize bytes of samples. */
    private static byte[] header(long dataSize) {
        // Two bytes per mono 16-bit sample: 44100 * 2 = 88200 bytes per second.
        int byteRate = SAMPLE_RATE * 2;
        byte[] h = new byte[HEADER_SIZE];
        putText(h, 0, "RIFF");
        // The RIFF size counts everything after its own 8 bytes: the remaining 36 header bytes
        // plus the samples.
        putInt(h, 4, (int) (36 + dataSize));
        putText(h, 8, "WAVE");
        putText(h, 12, "fmt ");
        putInt(h, 16, 16);          // fmt chunk size
        putShort(h, 20, 1);         // PCM
        putShort(h, 22, 1);         // channels
        putInt(h, 24, SAMPLE_RATE);
        putInt(h, 28, byteRate);
        putShort(h, 32, 2);         // block align
        putShort(h, 34, 16);        // bits per sample
        putText(h, 36, "data");
        putInt(h, 40, (int) dataSize);
        return h;
    }

    private static void putText(byte[] b, int at, String s) {
        for (int i = 0; i < 4; i++) {
            // Each character is written as its low byte, and only the first four characters of s
            // are used.
            b[at + i] = (byte) s.charAt(i);
        }
    }

    private static void putInt(byte[] b, int at, int v) {
        // Little-endian 32-bit value, low half then high half, so 44100 (0xAC44) becomes 44 AC 00
        // 00.
        putShort(b, at, v);
        putShort(b, at + 2, v >> 16);
    }

    private static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
    }
}
