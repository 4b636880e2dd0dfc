/*
 * Drives the crop screen under Robolectric with real video files. Each flow test opens Video_Crop
 * on a generated clip, works its views through clicks and synthetic touch events, then checks the
 * static Utils fields, the next started activity and the probed output file. setUp clears the
 * shared statics first, because the screens read and write them across tests. The bar and frame
 * tests build their views on their own and lay them out by hand, so their pixel expectations
 * follow only from the sizes passed to layout.
 */
package vintage.collection.videomeganabadle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.TimeUnit;

import vintage.collection.videomeganabadle.cropper.CropImageView;
import vintage.collection.videomeganabadle.util.FileUtils;
import vintage.collection.videomeganabadle.view.VideoSliceSeekBarH;

@RunWith(RobolectricTestRunner.class)
public class CropScreenTest {

    @Before
    public void setUp() {
        // These statics are shared by every screen and every test, so they are reset before each
        // one.
        Utils.video_url = "";
        Utils.cropped = false;
        TestSupport.installFfmpeg();
    }

    /** Drag the slice thumbs, pick 3:2, create: temp1.mp4 is the slice and the frame; Video_Edit opens on it. The clip's chapter marks make ffmpeg log more than a pipe holds. */
    @Test
    public void trimAndCrop() throws Exception {
        // A 6 s, 640 by 360 clip, which matches the 00:00 to 00:06 labels checked below.
        File src = TestSupport.chapters(TestSupport.video(new File(TestSupport.appFolder(), "clip.mp4"), 6, 640, 360, 0));
        Video_Crop a = open(src);
        VideoSliceSeekBarH bar = a.findViewById(R.id.seek_bar);
        TextView left = a.findViewById(R.id.left_pointer), right = a.findViewById(R.id.right_pointer);
        assertEquals("00:00", left.getText().toString());
        assertEquals("00:06", right.getText().toString());
        int max = TestSupport.durationMs(src);
        // Drags the left thumb from 0 to 1500 ms, then the right thumb from the end to 4800 ms;
        // thumbX lands exactly on each thumb's centre.
        drag(bar, thumbX(bar, 0, max), thumbX(bar, 1500, max));
        drag(bar, thumbX(bar, max, max), thumbX(bar, 4800, max));
        // The labels show whole seconds rounded down: 1500 ms reads 00:01 and 4800 ms reads 00:04.
        assertEquals("00:01", left.getText().toString());
        assertEquals("00:04", right.getText().toString());

        CropImageView crop = a.findViewById(R.id.cropperView);
        a.findViewById(R.id.imgbtn_three).performClick();
        // The 3:2 button must leave a frame 1.5 times as wide as it is tall; CropImageView keeps
        // its frame in static fields.
        assertEquals(1.5f, (CropImageView.right - CropImageView.left) / (CropImageView.bottom - CropImageView.top), 0.01f);
        // Expected output size: the frame's share of the view scaled to the 640 by 360 source, so
        // a frame 270 px wide in a 320 px view gives 540.
        int w = Math.round((CropImageView.right - CropImageView.left) * 640 / crop.getWidth());
        int h = Math.round((CropImageView.bottom - CropImageView.top) * 360 / crop.getHeight());
        // Integer division to whole seconds: 4800 - 1500 = 3300 ms gives 3, so the output should
        // last 3000 ms, give or take 150.
        int seconds = (bar.getRightProgress() - bar.getLeftProgress()) / 1000;

        a.findViewById(R.id.btn_createvideo).performClick();
        // The screen finishes itself once the output is ready, so the file is read only after
        // that.
        TestSupport.waitFor(a::isFinishing);
        File out = new File(TestSupport.appFolder(), "temp1.mp4");
        assertEquals(out.getPath(), Utils.video_url);
        assertTrue(Utils.cropped);
        assertEquals(Video_Edit.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("" + w, TestSupport.probe(out, "v:0", "stream=width"));
        assertEquals("" + h, TestSupport.probe(out, "v:0", "stream=height"));
        assertEquals(seconds * 1000, TestSupport.durationMs(out), 150);
    }

    /** Rule setRealPosition: a rotated video's frame is mapped with its sizes swapped, so the crop matches what is shown; smaller videos are shown turned too. */
    @Test
    public void rotatedVideoCropUsesSwappedSizes() throws Exception {
        File src = TestSupport.video(new File(TestSupport.appFolder(), "rot.mp4"), 2, 640, 360, 90);
        Video_Crop a = open(src);
        CropImageView crop = a.findViewById(R.id.cropperView);
        // The 90 degree clip is shown turned, so the crop view comes out taller than it is wide.
        assertTrue(crop.getHeight() > crop.getWidth());
        a.findViewById(R.id.imgbtn_three).performClick();
        // Width is scaled by 360 and height by 640, the source sizes swapped, because the frame is
        // drawn over the turned picture.
        int w = Math.round((CropImageView.right - CropImageView.left) * 360 / crop.getWidth());
        int h = Math.round((CropImageView.bottom - CropImageView.top) * 640 / crop.getHeight());
        a.findViewById(R.id.btn_createvideo).performClick();
        TestSupport.waitFor(a::isFinishing);
        File out = new File(TestSupport.appFolder(), "temp1.mp4");
        assertEquals(w + "x" + h, TestSupport.probe(out, "v:0", "stream=width") + "x" + TestSupport.probe(out, "v:0", "stream=height"));
        // Both small clips carry the 90 degree turn: the landscape one must show taller than wide,
        // and the portrait one wider than tall.
        View wide = open(TestSupport.video(new File(TestSupport.appFolder(), "wide.mp4"), 1, 240, 136, 90)).findViewById(R.id.cropperView);
        assertTrue(wide.getHeight() > wide.getWidth());
        View tall = open(TestSupport.video(new File(TestSupport.appFolder(), "tall.mp4"), 1, 136, 240, 90)).findViewById(R.id.cropperView);
        assertTrue(tall.getWidth() > tall.getHeight());
    }

    /** Continue without crop opens Video_Edit on the original file, not cropped. */
    @Test
    public void continueWithoutCrop() throws Exception {
        File src = TestSupport.video(new File(TestSupport.appFolder(), "clip.mp4"), 2, 640, 360, 0);
        Video_Crop a = open(src);
        // Set beforehand so that the assertFalse below proves the button clears it.
        Utils.cropped = true;
        a.findViewById(R.id.cont_without_crop).performClick();
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(Video_Edit.class.getName(), started.getComponent().getClassName());
        assertEquals(src.getPath(), Utils.video_url);
        assertFalse(Utils.cropped);
        assertTrue(a.isFinishing());
    }

    /** With no ad to show, the ad overlay hides after the fb error path's 2 s, not the 5 s fallback. */
    @Test
    public void adOverlayHidesOnNoFill() throws Exception {
        Video_Crop a = open(TestSupport.video(new File(TestSupport.appFolder(), "clip.mp4"), 1, 640, 360, 0));
        View overlay = a.findViewById(R.id.ll_Ad_Progress);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Advances the main looper's clock by only 2 s; by then the overlay must already be gone,
        // well before the 5 s fallback.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(View.GONE, overlay.getVisibility());
    }

    /** Rule getTimeForTrackFormat: zero-padded minutes only below 10 and with the flag. */
    @Test
    public void trackTimeFormat() {
        // 125000 ms is 2 min 5 s, padded to 02:05 with the flag; 754000 ms is 12:34 and needs no
        // pad.
        assertEquals("02:05", Video_Crop.getTimeForTrackFormat(125000, true));
        assertEquals("12:34", Video_Crop.getTimeForTrackFormat(754000, true));
        // Without the flag the minutes stay unpadded, and the extra 999 ms are dropped rather than
        // rounded up.
        assertEquals("2:05", Video_Crop.getTimeForTrackFormat(125999, false));
    }

    /** Rule util.FileUtils.getTargetFileName: lowest unused number in VideoCroppre, also before the folder exists. */
    @Test
    public void targetFileNameNumbering() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "VideoCroppre");
        // Only the base name of the input path is used; while the folder does not exist yet,
        // numbering starts at 0.
        assertEquals(new File(dir, "clip-0.mp4").getAbsolutePath(), FileUtils.getTargetFileName("/any/clip.mp4"));
        dir.mkdirs();
        // Once clip-0.mp4 exists, the next free number, 1, is returned.
        assertTrue(new File(dir, "clip-0.mp4").createNewFile());
        assertEquals(new File(dir, "clip-1.mp4").getAbsolutePath(), FileUtils.getTargetFileName("/any/clip.mp4"));
    }

    /** Rule VideoSliceSeekBarH: left thumb selected while dragged, stops at right - minDiff; nothing moves while blocked. */
    @Test
    public void sliceSeekBarGapAndBlocking() {
        VideoSliceSeekBarH bar = new VideoSliceSeekBarH(RuntimeEnvironment.getApplication(), null);
        // Laying the bar out by hand gives it a width of 400 px without attaching it to a window.
        bar.layout(0, 0, 400, 48);
        bar.setMaxValue(6000);
        bar.setProgressMinDiff(1000);
        bar.setRightProgress(4000);
        // The press lands on the left thumb at 0, and the move asks for 5500, which the 1000 ms
        // gap cuts to 3000, below the right thumb at 4000.
        touch(bar, MotionEvent.ACTION_DOWN, thumbX(bar, 0, 6000));
        touch(bar, MotionEvent.ACTION_MOVE, thumbX(bar, 5500, 6000));
        assertEquals(VideoSliceSeekBarH.SELECT_THUMB_LEFT, bar.getSelectedThumb());
        touch(bar, MotionEvent.ACTION_UP, thumbX(bar, 5500, 6000));
        assertEquals(3000, bar.getLeftProgress());
        // Playing blocks the slice, so both drags that follow must leave the values as they were.
        bar.videoPlayingProgress(3500);
        drag(bar, thumbX(bar, 4000, 6000), thumbX(bar, 6000, 6000));
        drag(bar, thumbX(bar, 3000, 6000), thumbX(bar, 0, 6000));
        assertEquals(3000, bar.getLeftProgress());
        assertEquals(4000, bar.getRightProgress());
    }

    /** Rule CropImageView with a fixed ratio: largest centred frame; a corner drag keeps the ratio inside the view. */
    @Test
    public void cropFrameFixedRatio() {
        CropImageView view = new CropImageView(RuntimeEnvironment.getApplication(), null);
        // A portrait 180 by 320 view with 16:9 gets the widest frame, 180 by 101.25, centred: top
        // is (320 - 101.25) / 2 = 109.375.
        view.layout(0, 0, 180, 320);
        view.setFixedAspectRatio(true);
        view.setAspectRatio(16, 9);
        assertFrame(0, 109.375f, 180, 210.625f);
        // In a 320 by 180 view, a 3:2 frame is 270 by 180, centred from 25 to 295.
        view.layout(0, 0, 320, 180);
        view.setAspectRatio(3, 2);
        assertFrame(25, 0, 295, 180);
        // Dragging the top-left corner to x 85 makes the frame 210 wide, so its height follows as
        // 140 and its top becomes 180 - 140 = 40; the y of the drag does not count.
        corner(view, 25, 0, 85, 10);
        assertFrame(85, 40, 295, 180);
        // A bottom-right drag out past the view leaves the frame where it is.
        corner(view, 295, 180, 395, 280);
        assertFrame(85, 40, 295, 180);
        // A top-left drag past the left edge is held at the largest frame that fits, which is back
        // at 25, 0.
        corner(view, 85, 40, -100, 35);
        assertFrame(25, 0, 295, 180);
    }

    private static Video_Crop open(File video) throws Exception {
        // Set before the activity is built, since the screen reads the path as it starts.
        Utils.video_url = video.getPath();
        Video_Crop a = Robolectric.buildActivity(Video_Crop.class).setup().get();
        TestSupport.prepare((VideoView) a.findViewById(R.id.videoview), video.getPath());
        // Runs whatever the main looper has queued, so the screen is settled before the test looks
        // at it.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    /**
     * Repeats the bar's progressToPixel with its 10 dp thumb radius, so that a press lands on a
     * thumb's centre; it must change whenever the bar's geometry does.
     */
    private static float thumbX(VideoSliceSeekBarH bar, int ms, int max) {
        float r = 10 * bar.getResources().getDisplayMetrics().density;
        float track = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight() - 2 * r;
        return bar.getPaddingLeft() + r + track * ms / max;
    }

    private static void touch(View v, int action, float x) {
        touch(v, action, x, v.getHeight() / 2f);
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time, event time and meta state are all 0; dispatchTouchEvent sends the event
        // through the normal path to onTouchEvent.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        v.dispatchTouchEvent(e);
        // recycle hands the event back to MotionEvent's pool once it has been delivered.
        e.recycle();
    }

    /**
     * A single move goes straight to the target, so the bar sees one jump rather than a slide.
     */
    private static void drag(View v, float from, float to) {
        touch(v, MotionEvent.ACTION_DOWN, from);
        touch(v, MotionEvent.ACTION_MOVE, to);
        touch(v, MotionEvent.ACTION_UP, to);
    }

    private static void corner(View v, float x0, float y0, float x1, float y1) {
        touch(v, MotionEvent.ACTION_DOWN, x0, y0);
        touch(v, MotionEvent.ACTION_MOVE, x1, y1);
        touch(v, MotionEvent.ACTION_UP, x1, y1);
    }

    /**
     * Compares the static frame edges with 0.01 px of slack for float rounding.
     */
    private static void assertFrame(float l, float t, float r, float b) {
        assertEquals(l, CropImageView.left, 0.01f);
        assertEquals(t, CropImageView.top, 0.01f);
        assertEquals(r, CropImageView.right, 0.01f);
        assertEquals(b, CropImageView.bottom, 0.01f);
    }
}
