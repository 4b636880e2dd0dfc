/*
 * Gives the tests real media on the host and bridges it to Robolectric. video, chapters and mp3
 * make files by running the ffmpeg command line through run. register reads each file back with
 * ffprobe and hands its width, height, rotation and duration to the media shadows, so screens that
 * read metadata or prepare a player see the file's true values. waitFor pumps the main looper in
 * steps while background threads work, and screen flattens a view tree for printing. ffmpeg and
 * ffprobe must be on the PATH.
 */
package vintage.collection.videomeganabadle;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Helpers shared by the tests: real media made and measured with ffmpeg, host events, waiting. */
public class TestSupport {

    /** The app folder on the (Robolectric) external storage. */
    public static File appFolder() {
        // Named by the app_name string under the shadow external storage, and created if missing,
        // so callers can write into it straight away.
        File dir = new File(Environment.getExternalStorageDirectory(),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
        dir.mkdirs();
        return dir;
    }

    /** Puts ffmpeg in the files folder as the home screen does, for screens opened without it. */
    public static void installFfmpeg() {
        // The handler ignores every event, so callers get no signal of success or failure and must
        // check the installed file themselves.
        FFmpeg.getInstance(RuntimeEnvironment.getApplication()).loadBinary(new LoadBinaryResponseHandler() {
            public void onStart() { }
            public void onFailure() { }
            public void onSuccess() { }
            public void onFinish() { }
        });
    }

    /** Runs ffmpeg or ffprobe and returns what it printed. */
    public static String run(String... command) throws Exception {
        // stderr is merged into stdout and read to the end before waitFor, so a talkative process
        // cannot block on a full pipe. A nonzero exit throws AssertionError carrying the command
        // and everything it printed.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
        for (String line; (line = reader.readLine()) != null; ) {
            out.append(line).append('\n');
        }
        if (p.waitFor() != 0) {
            throw new AssertionError(Arrays.toString(command) + "\n" + out);
        }
        return out.toString().trim();
    }

    /** A test-pattern video with a tone, rotated by the given degrees in its metadata. */
    public static File video(File file, int seconds, int width, int height, int rotate) throws Exception {
        // Two passes: the first encodes test pattern and tone into a side file, and the second
        // copies the streams unchanged while adding the rotate tag under the requested name. The
        // side file is then deleted and the result registered.
        File plain = new File(file.getPath() + ".plain.mp4");
        run("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=" + width + "x" + height + ":rate=15:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest", plain.getPath());
        run("ffmpeg", "-loglevel", "error", "-y", "-i", plain.getPath(), "-c", "copy", "-metadata:s:v:0", "rotate=" + rotate, file.getPath());
        plain.delete();
        register(file.getPath());
        return file;
    }

    /** Adds a thousand chapter marks to the video, so ffmpeg's log of it outgrows a pipe's 64 KB. */
    public static File chapters(File video) throws Exception {
        // Chapter i runs from i to i+1 ms and is titled Part i+1; the first is 0 to 1 ms, "Part
        // 1".
        StringBuilder marks = new StringBuilder(";FFMETADATA1\n");
        for (int i = 0; i < 1000; i++) {
            marks.append("[CHAPTER]\nTIMEBASE=1/1000\nSTART=").append(i).append("\nEND=").append(i + 1).append("\ntitle=Part ").append(i + 1).append('\n');
        }
        File meta = new File(video.getPath() + ".txt"), plain = new File(video.getPath() + ".plain.mp4");
        Files.write(meta.toPath(), marks.toString().getBytes("UTF-8"));
        // Moving the video aside frees its path for the output. That matters because this ffmpeg
        // call has no -y and so would not overwrite an existing file.
        Files.move(video.toPath(), plain.toPath());
        run("ffmpeg", "-loglevel", "error", "-i", plain.getPath(), "-i", meta.getPath(), "-map_chapters", "1", "-c", "copy", video.getPath());
        meta.delete();
        plain.delete();
        return video;
    }

    public static File mp3(File file, int seconds) throws Exception {
        run("ffmpeg", "-loglevel", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=660:duration=" + seconds, file.getPath());
        return file;
    }

    /** ffprobe's value of one entry, e.g. probe(f, "v", "stream=width"); "" when absent. */
    public static String probe(File file, String streams, String entry) throws Exception {
        // The output format prints values without keys; only the first line is kept, so a missing
        // entry gives "".
        return run("ffprobe", "-v", "error", "-select_streams", streams, "-show_entries", entry,
                "-of", "default=nw=1:nk=1", file.getPath()).split("\n")[0].trim();
    }

    public static int durationMs(File file) throws Exception {
        // The duration comes back as decimal seconds, so "2.000000" gives 2000 ms, with any
        // fraction of a millisecond truncated. A missing duration makes parseDouble throw.
        return (int) (Double.parseDouble(probe(file, "v:0", "format=duration")) * 1000);
    }

    /** Tells Robolectric's media shadows the facts of a real file, as a device's decoder would. */
    public static void register(String path) throws Exception {
        File file = new File(path);
        String rotation = probe(file, "v:0", "stream_side_data=rotation");
        // Rotation side data can be negative: -90 gives ((-90 % 360) + 360) % 360 = 270. A missing
        // value counts as 0.
        int degrees = rotation.isEmpty() ? 0 : ((Integer.parseInt(rotation) % 360) + 360) % 360;
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, probe(file, "v:0", "stream=width"));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, probe(file, "v:0", "stream=height"));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "" + degrees);
        // Keyed by the same DataSource a MediaPlayer gets from setDataSource(path), so a player
        // opened on this path reports this duration.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs(file), 0));
    }

    /** The video view's player is prepared, as the device reports once it has read the file. */
    public static MediaPlayer prepare(VideoView view, String path) throws Exception {
        // Relies on register having added media info for this path. The prepared player is then
        // handed to the listener that the VideoView installed.
        MediaPlayer mp = new MediaPlayer();
        mp.setDataSource(path);
        mp.prepare();
        shadowOf(view).getOnPreparedListener().onPrepared(mp);
        return mp;
    }

    /** Runs the main looper, letting time pass, until the condition holds (background work included). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 60 seconds of wall time. Each round advances the looper clock by 50 ms
        // and sleeps 20 ms of real time so other threads can progress. The condition runs every
        // round, so it should be cheap and have no side effects.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** Each shown view below root: id, class and text. */
    public static List<String> screen(View root) {
        List<String> lines = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return lines;
        }
        // Views without an id print as "-", and TextView subclasses append their text in quotes. A
        // view that is not visible is skipped with its whole subtree; output is depth-first.
        String id = root.getId() == View.NO_ID ? "-" : root.getResources().getResourceEntryName(root.getId());
        lines.add(id + " " + root.getClass().getSimpleName() + (root instanceof TextView ? " \"" + ((TextView) root).getText() + "\"" : ""));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                lines.addAll(screen(((ViewGroup) root).getChildAt(i)));
            }
        }
        return lines;
    }
}
