/*
 * Immutable pair of a song file's display title and absolute path, both set once in the
 * constructor.
 */
package vintage.collection.videomeganabadle.async;

/**
 * One .mp3 file found on storage: its file name, shown and sorted by, and its absolute path.
 */
public class Songs {

    private String title;
    private String path;

    public Songs(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
