/*
 * Drives the editing flow under Robolectric. Video_Edit opens on a generated clip, and the side
 * screens MusicEdit and Record_Edit are built from the intents it starts, with their results fed
 * back. The save helper follows done into Save_Video. Recording reads from a fake audio source
 * whose samples the test releases through two shared counters, so each step knows exactly which
 * samples were written. setUp pauses the Choreographer and installs the source, and tearDown
 * clears the source, so no state leaks from one test to the next.
 */
package vintage.collection.videomeganabadle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import vintage.collection.videomeganabadle.adapter.SongAdapter;
import vintage.collection.videomeganabadle.async.Songs;
import vintage.collection.videomeganabadle.audiorecorder.PauseResumeAudioRecorder;

@RunWith(RobolectricTestRunner.class)
public class EditScreenTest {
    /**
     * next is the value of the next sample handed out, and allowed is how many samples the test
     * has released; they are atomics because the recorder reads on its own thread while the test
     * waits.
     */
    private final AtomicInteger next = new AtomicInteger();
    private final AtomicInteger allowed = new AtomicInteger();
    private File folder;
    private ActivityController<Save_Video> saved;
    private ActivityController<Video_Edit> editing;

    @Before
    public void setUp() {
        TestSupport.installFfmpeg();
        folder = TestSupport.appFolder();
        Utils.video_url = "";
        Utils.music_url = "";
        Utils.cropped = false;
        Video_Edit.max = 0;
        // Paused so that no frames run until a test unpauses it, as savePlain does before turning
        // the screen.
        ShadowChoreographer.setPaused(true);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] a, int off, int size, boolean blocking) {
                int n = 0;
                // Hands out consecutive values 0, 1, 2 up to allowed, so each sample in the file
                // can be checked by its index.
                while (n < size && next.get() < allowed.get()) {
                    a[off + n++] = (short) next.getAndIncrement();
                }
                // With nothing released, the source sleeps 1 ms and returns 0, which keeps the
                // reading thread from spinning.
                if (n == 0) {
                    try { Thread.sleep(1); } catch (InterruptedException e) { }
                }
                return n;
            }
        });
    }

    @After
    public void tearDown() {
        // Removes the source so the next test's recorder does not read these counters.
        ShadowAudioRecord.clearSource();
    }

    /** The remove_audio button writes and plays a silent temp2.mp4, which done keeps; the seek loop ends with the screen. */
    @Test
    public void removeSound() throws Exception {
        Video_Edit edit = openEditor();
        edit.findViewById(R.id.remove_audio).performClick();
        File silent = new File(folder, "temp2.mp4");
        // The silent copy is made in the background; the test waits until the editor has switched
        // to it.
        TestSupport.waitFor(() -> Utils.video_url.equals(silent.getPath()));
        assertEquals("video", TestSupport.probe(silent, "v", "stream=codec_type"));
        assertEquals("", TestSupport.probe(silent, "a", "stream=codec_type"));
        assertEquals(silent.getPath(), shadowOf((VideoView) edit.findViewById(R.id.bg_video)).getVideoPath());
        assertEquals("", TestSupport.probe(save(edit, "temp2.mp4"), "a", "stream=codec_type"));
        // Closing the screen must remove every pending run callback from seekHandler.
        editing.pause().stop().destroy();
        assertFalse(edit.seekHandler.hasCallbacks(edit.run));
    }

    /** A song on storage is listed, searched, picked in MusicEdit and muxed into temp11.mp4, then kept; a song shorter than the video plays again once the video has ended. */
    @Test
    public void laySong() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "Music/pop");
        dir.mkdirs();
        File song = TestSupport.mp3(new File(dir, "Sunny Day.mp3"), 4);
        TestSupport.register(song.getPath());
        TestSupport.mp3(new File(dir, "rain.mp3"), 1);
        Video_Edit edit = openEditor();
        ListView list = edit.findViewById(R.id.list);
        TestSupport.waitFor(() -> list.getAdapter() != null);
        // Capitals sort before lower case, so Sunny Day.mp3 comes first.
        assertEquals(Arrays.asList("Sunny Day.mp3", "rain.mp3"), rows(list));
        edit.findViewById(R.id.add_audio).performClick();
        assertEquals(View.VISIBLE, edit.findViewById(R.id.music_lay).getVisibility());
        ((EditText) edit.findViewById(R.id.search)).setText("DAY");
        assertEquals(Arrays.asList("Sunny Day.mp3"), rows(list));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(song.getPath(), Utils.music_url);
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MusicEdit.class.getName(), pick.intent.getComponent().getClassName());
        MusicEdit music = Robolectric.buildActivity(MusicEdit.class, pick.intent).setup().get();
        music.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(music).getResultCode());
        // Hands MusicEdit's OK result back to the editor, which then closes the music panel.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, edit.findViewById(R.id.music_lay).getVisibility());
        edit.findViewById(R.id.play_pause).performClick();
        // The song finishes first and the video afterwards; playercomplete must end up false, so
        // the song is set to play again.
        shadowOf(edit.player).invokeCompletionListener();
        shadowOf((VideoView) edit.findViewById(R.id.bg_video)).getOnCompletionListener().onCompletion(null);
        assertFalse(edit.playercomplete);
        File kept = save(edit, "temp11.mp4");
        assertEquals("", TestSupport.probe(new File(folder, "temp3.mp4"), "a", "stream=codec_type"));
        assertEquals("audio", TestSupport.probe(kept, "a", "stream=codec_type"));
        assertEquals("video", TestSupport.probe(kept, "v", "stream=codec_type"));
    }

    /** Record_Edit plays a stopped take back, stops that for a new take with a pause and a resume; its mymusic.mp3 is laid under the saved video; the seek loop ends with the screen. */
    @Test
    public void recordVoice() throws Exception {
        Video_Edit edit = openEditor();
        edit.findViewById(R.id.add_overlay).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Record_Edit.class.getName(), pick.intent.getComponent().getClassName());
        ActivityController<Record_Edit> recording = Robolectric.buildActivity(Record_Edit.class, pick.intent).setup();
        Record_Edit rec = recording.get();
        View record = rec.findViewById(R.id.add_overlay), play = rec.findViewById(R.id.play_pause);
        File voice = new File(folder, "mymusic.mp3");
        // Registers the recording's path with the shadow player as 1000 ms long and ready at once,
        // so the take can be played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        record.performClick();
        // Releases 1000 samples and waits until the recorder has read them all.
        feed(1000);
        play.performClick();
        play.performClick();
        assertTrue(rec.player.isPlaying());
        record.performClick();
        assertFalse(rec.player.isPlaying());
        // 22050 samples, a pause and a resume, then 22050 more make one take of 44100 samples.
        feed(22050);
        record.performClick();
        record.performClick();
        feed(22050);
        play.performClick();
        rec.findViewById(R.id.done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(rec).getResultCode());
        assertEquals(voice.getPath(), Utils.music_url);
        // The file holds the 44-byte header plus 2 bytes per sample of the last take only: 44 + 2
        // * 44100, so the earlier 1000-sample take is gone.
        assertEquals(44 + 2 * 44100, voice.length());
        // As in removeSound, closing the screen must leave no pending run callbacks.
        recording.pause().stop().destroy();
        assertFalse(rec.seekHandler.hasCallbacks(rec.run));
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, null);
        assertEquals("audio", TestSupport.probe(save(edit, "temp11.mp4"), "a", "stream=codec_type"));
    }

    /** On a fresh install, done with nothing changed copies to temp4.mp4; Save_Video keeps one copy and plays it, also once turned. */
    @Test
    public void savePlain() throws Exception {
        // delete succeeds only on an empty folder, so this also proves nothing is there yet, as on
        // a fresh install.
        assertTrue(folder.delete());
        File original = TestSupport.video(new File(Environment.getExternalStorageDirectory(), "clip.mp4"), 3, 320, 240, 0);
        Utils.video_url = original.getPath();
        File kept = save(Robolectric.buildActivity(Video_Edit.class).setup().get(), "temp4.mp4");
        // Turns the phone. Robolectric draws the new screen only once the Choreographer runs again.
        ShadowChoreographer.setPaused(false);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        saved.recreate();
        assertEquals(kept.getPath(), shadowOf((VideoView) saved.get().findViewById(R.id.bg_video)).getVideoPath());
        // The listing leaves out temp files, so the kept copy must be the only other file.
        assertEquals(Arrays.asList(kept), Arrays.asList(folder.listFiles((dir, name) -> !name.contains("temp"))));
        // The copy must match the source byte for byte.
        assertArrayEquals(Files.readAllBytes(original.toPath()), Files.readAllBytes(kept.toPath()));
    }

    /** NameASS puts unknown characters, digits, capitals, lower case in turn and a prefix first; SongAdapter.filter. */
    @Test
    public void songOrderAndFilter() {
        // Built without setup, only to serve as the outer instance that NameASS needs.
        Video_Edit edit = Robolectric.buildActivity(Video_Edit.class).get();
        ArrayList<Songs> songs = songs("abc", "Zed", "ab", "9lives", "_intro", "Abc", "a-b", "0");
        Collections.sort(songs, edit.new NameASS());
        // _intro comes first as an unknown character, then digits, capitals and lower case; a-b
        // comes before ab, and ab before abc because a prefix sorts first.
        assertEquals(Arrays.asList("_intro", "0", "9lives", "Abc", "Zed", "a-b", "ab", "abc"), titles(songs));

        ArrayList<Songs> shown = songs("Alpha.mp3", "beta.mp3", "ALPINE.mp3");
        SongAdapter adapter = new SongAdapter(RuntimeEnvironment.getApplication(), shown);
        int[] changes = {0};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        // Matching ignores case; filter changes the shown list in place, so titles(shown) reflects
        // the result.
        adapter.filter("aLp");
        assertEquals(Arrays.asList("Alpha.mp3", "ALPINE.mp3"), titles(shown));
        assertEquals(2, adapter.getCount());
        adapter.filter("zzz");
        assertEquals(0, adapter.getCount());
        // An empty query brings back all three songs in their first order.
        adapter.filter("");
        assertEquals(Arrays.asList("Alpha.mp3", "beta.mp3", "ALPINE.mp3"), titles(shown));
        // Each filter call sends one change notice, the call with no match included.
        assertEquals(3, changes[0]);
    }

    /** Rule: the recorder's WAV after a pause and a resume (sizes, order, nothing while paused, second stop). */
    @Test
    public void recorderWav() throws Exception {
        File wav = new File(folder, "voice.wav");
        PauseResumeAudioRecorder recorder = new PauseResumeAudioRecorder();
        recorder.setAudioFile(wav.getPath());
        recorder.startRecording();
        feed(3000);
        recorder.pauseRecording();
        // File length at the pause: 44 header bytes plus 2 per sample, 6044 for 3000 samples.
        long paused = wav.length();
        // Releases 500 samples while paused; after 100 ms neither the file nor next may have
        // moved.
        allowed.addAndGet(500);
        Thread.sleep(100);
        assertEquals(44 + 2 * 3000, paused);
        assertEquals(paused, wav.length());
        assertEquals(3000, next.get());
        // On resume, the 500 held samples are read first, then the 2000 released next: 5500 in
        // all.
        recorder.startRecording();
        feed(2000);
        recorder.stopRecording();
        byte[] bytes = Files.readAllBytes(wav.toPath());
        ByteBuffer b = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(44 + 2 * 5500, bytes.length);
        assertEquals("RIFF", new String(bytes, 0, 4, "US-ASCII"));
        // The RIFF size is the file length less 8, 36 + 11000; the data chunk tag sits at byte 36
        // and its size at byte 40.
        assertEquals(36 + 2 * 5500, b.getInt(4));
        assertEquals("data", new String(bytes, 36, 4, "US-ASCII"));
        assertEquals(2 * 5500, b.getInt(40));
        // Samples 0 to 5499 in order prove that no sample was dropped or repeated across the
        // pause.
        for (int i = 0; i < 5500; i++) {
            assertEquals(i, b.getShort(44 + 2 * i));
        }
        assertEquals("5500", TestSupport.probe(wav, "a:0", "stream=duration_ts"));
        // A second stop must leave the file untouched.
        recorder.stopRecording();
        assertArrayEquals(bytes, Files.readAllBytes(wav.toPath()));
    }

    /** The clip carries chapter marks, so each ffmpeg run on it logs more than a pipe holds. */
    private Video_Edit openEditor() throws Exception {
        Utils.video_url = TestSupport.chapters(TestSupport.video(new File(folder, "clip.mp4"), 3, 320, 240, 0)).getPath();
        editing = Robolectric.buildActivity(Video_Edit.class).setup();
        return editing.get();
    }

    private File save(Video_Edit edit, String temp) throws Exception {
        // Clears earlier starts, so the start read below is the one that done caused.
        shadowOf(edit).clearNextStartedActivities();
        edit.findViewById(R.id.done).performClick();
        TestSupport.waitFor(edit::isFinishing);
        Intent started = shadowOf(edit).getNextStartedActivity();
        assertEquals(Save_Video.class.getName(), started.getComponent().getClassName());
        assertEquals(new File(folder, temp).getPath(), Utils.video_url);
        // Kept in a field so that savePlain can recreate this screen.
        saved = Robolectric.buildActivity(Save_Video.class, started).setup();
        File kept = new File(Utils.video_url);
        // Save_Video must leave a non-temp copy beside the temp file, with the same length, and
        // play that copy.
        assertEquals(folder, kept.getParentFile());
        assertFalse(kept.getName().contains("temp"));
        assertEquals(kept.getPath(), shadowOf((VideoView) saved.get().findViewById(R.id.bg_video)).getVideoPath());
        assertEquals(new File(folder, temp).length(), kept.length());
        return kept;
    }

    /**
     * Releases samples to the fake source and blocks until the recorder has read them all.
     */
    private void feed(int samples) throws Exception {
        allowed.addAndGet(samples);
        TestSupport.waitFor(() -> next.get() == allowed.get());
    }

    private static ArrayList<Songs> songs(String... titles) {
        ArrayList<Songs> songs = new ArrayList<>();
        for (String t : titles) {
            songs.add(new Songs(t, "/" + t));
        }
        return songs;
    }

    private static List<String> titles(List<Songs> songs) {
        List<String> titles = new ArrayList<>();
        for (Songs s : songs) {
            titles.add(s.getTitle());
        }
        return titles;
    }

    /**
     * Reads each row's text from a freshly made row view, so the effect of filtering shows up
     * here.
     */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.listtext)).getText().toString());
        }
        return rows;
    }
}
