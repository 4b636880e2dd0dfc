/*
 * Four plain values with setters; filename and stop can only be written here, and stop is read
 * back only through getDuration, as the length of the slice.
 */
package vintage.collection.videomeganabadle.model;

/**
 * The crop screen's state, kept across a configuration change: the file, the playing position and
 * the selected slice, all times in milliseconds.
 */
public class VideoPlayerState {

    private String filename;
    private int currentTime;
    private int start;
    private int stop;

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public int getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(int currentTime) {
        this.currentTime = currentTime;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setStop(int stop) {
        this.stop = stop;
    }

    /**
     * The slice length in milliseconds: start 1500 and stop 4800 give 3300.
     */
    public int getDuration() {
        return stop - start;
    }
}
