/*
 * Maps progress values onto a horizontal track inset by the padding and the thumb radius, and
 * draws the track, the selected slice and both thumbs from the current values. A press grabs the
 * nearer thumb if it is within reach, and each move drags that thumb while keeping the two at
 * least progressMinDiff apart. Every change, from a drag or a setter, is reported to the listener
 * with both values. videoPlayingProgress both places the red mark and blocks touches; only
 * setSliceBlocked(false) unblocks them.
 */
package vintage.collection.videomeganabadle.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar with two thumbs that select a slice of the video (progress in ms), and a
 * status mark that shows the playing position. While the video plays the slice is blocked.
 */
public class VideoSliceSeekBarH extends View {

    public static final int SELECT_THUMB_NONE = 0;
    public static final int SELECT_THUMB_LEFT = 1;
    public static final int SELECT_THUMB_RIGHT = 2;

    /**
     * Progress values are in the same unit as maxValue; by default the slice covers the whole 0 to
     * 100 range.
     */
    private int maxValue = 100;
    /**
     * Smallest gap between the thumbs; it is enforced only while dragging, and the setters store
     * values without checking it.
     */
    private int progressMinDiff = 0;
    private int leftProgress = 0;
    private int rightProgress = 100;
    /**
     * The thumb grabbed by the current press; it stays set from ACTION_DOWN until ACTION_UP or
     * ACTION_CANCEL.
     */
    private int selectedThumb = SELECT_THUMB_NONE;
    /**
     * While true, touch events are swallowed without moving anything.
     */
    private boolean sliceBlocked;
    /**
     * isVideoStatusDisplay and videoProgress together drive the red status mark drawn in onDraw.
     */
    private boolean isVideoStatusDisplay;
    private int videoProgress;
    private SeekBarChangeListener scl;

    private float thumbRadius;
    private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint thumbRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint statusPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Called after each change with both values, whether it comes from a drag or from
     * setLeftProgress or setRightProgress.
     */
    public interface SeekBarChangeListener {
        void SeekBarValueChanged(int leftThumb, int rightThumb);
    }

    public VideoSliceSeekBarH(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // The thumb radius is 10 dp; it also sets the track inset and the 20 dp reach for grabbing
        // a thumb.
        thumbRadius = 10 * density;
        trackPaint.setColor(0xFF9E9E9E);
        trackPaint.setStrokeWidth(4 * density);
        slicePaint.setColor(0xFFFF9800);
        slicePaint.setStrokeWidth(4 * density);
        thumbPaint.setColor(0xFFFFFFFF);
        thumbRingPaint.setColor(0xFFFF9800);
        thumbRingPaint.setStyle(Paint.Style.STROKE);
        thumbRingPaint.setStrokeWidth(3 * density);
        statusPaint.setColor(0xFFE53935);
        statusPaint.setStrokeWidth(3 * density);
    }

    // The track runs from the left edge to the right edge, inset by the padding and thumb radius.
    private float trackStart() {
        return getPaddingLeft() + thumbRadius;
    }

    private float trackWidth() {
        // Usable track length: with a width of 400, no padding and a 10 px radius it is 380 px.
        return getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius;
    }

    /**
     * Linear map from progress to x: on that 380 px track with maxValue 6000, progress 3000 gives
     * 10 + 190 = 200.
     */
    private float progressToPixel(int progress) {
        return trackStart() + trackWidth() * progress / maxValue;
    }

    private int pixelToProgress(float x) {
        // Inverse of progressToPixel, rounded and clamped to 0..maxValue: x 105 gives 95 * 6000 /
        // 380 = 1500, and any x left of the track gives 0.
        int progress = Math.round((x - trackStart()) * maxValue / trackWidth());
        return Math.max(0, Math.min(maxValue, progress));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Vertical centre of the padded area; everything is drawn on this line.
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float leftX = progressToPixel(leftProgress);
        float rightX = progressToPixel(rightProgress);

        canvas.drawLine(trackStart(), cy, trackStart() + trackWidth(), cy, trackPaint);
        // The slice line is drawn over the grey track, so only the part between the thumbs shows
        // orange.
        canvas.drawLine(leftX, cy, rightX, cy, slicePaint);

        // Each thumb is a white filled disc with an orange ring stroked over it.
        canvas.drawCircle(leftX, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(leftX, cy, thumbRadius, thumbRingPaint);
        canvas.drawCircle(rightX, cy, thumbRadius, thumbPaint);
        canvas.drawCircle(rightX, cy, thumbRadius, thumbRingPaint);

        if (isVideoStatusDisplay) {
            float x = progressToPixel(videoProgress);
            canvas.drawLine(x, cy - thumbRadius, x, cy + thumbRadius, statusPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Nothing moves while the video plays, nor before the bar has a track to map onto.
        if (sliceBlocked || trackWidth() <= 0) {
            return true;
        }
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Distances from the press to each thumb decide the grab: with both thumbs at 200,
                // a press at 195 takes the left one and a press at 205 the right one, so stacked
                // thumbs can be pulled apart in either direction.
                float leftDist = Math.abs(x - progressToPixel(leftProgress));
                float rightDist = Math.abs(x - progressToPixel(rightProgress));
                // When the thumbs overlap, the side of the touch decides which one moves.
                boolean left = leftDist < rightDist || (leftDist == rightDist && x < progressToPixel(leftProgress));
                // A thumb is grabbed only if the press lands within twice the radius of it; with a
                // 10 px radius, a press 25 px from both thumbs grabs neither.
                float reach = 2 * thumbRadius;
                if (left && leftDist <= reach) {
                    selectedThumb = SELECT_THUMB_LEFT;
                } else if (!left && rightDist <= reach) {
                    selectedThumb = SELECT_THUMB_RIGHT;
                } else {
                    selectedThumb = SELECT_THUMB_NONE;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int progress = pixelToProgress(x);
                if (selectedThumb == SELECT_THUMB_LEFT) {
                    // The left thumb is held between 0 and rightProgress - progressMinDiff: with
                    // the right thumb at 4000 and a gap of 1000, a drag to 5500 stops at 3000.
                    leftProgress = Math.max(0, Math.min(progress, rightProgress - progressMinDiff));
                    notifySeekBarValueChanged();
                } else if (selectedThumb == SELECT_THUMB_RIGHT) {
                    // Mirror rule: the right thumb stays between leftProgress + progressMinDiff
                    // and maxValue.
                    rightProgress = Math.min(maxValue, Math.max(progress, leftProgress + progressMinDiff));
                    notifySeekBarValueChanged();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing ends the grab, so later moves without a new press do nothing.
                selectedThumb = SELECT_THUMB_NONE;
                break;
        }
        // Redraws after every event; returning true, also on ACTION_DOWN, keeps the gesture's
        // later move and up events coming to this view.
        invalidate();
        return true;
    }

    private void notifySeekBarValueChanged() {
        if (scl != null) {
            scl.SeekBarValueChanged(leftProgress, rightProgress);
        }
    }

    public void setSeekBarChangeListener(SeekBarChangeListener scl) {
        this.scl = scl;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        invalidate();
    }

    public void setProgressMinDiff(int progressMinDiff) {
        this.progressMinDiff = progressMinDiff;
    }

    /**
     * Notifies the listener just as a drag does, but without the gap or range clamp that a drag
     * applies.
     */
    public void setLeftProgress(int leftProgress) {
        this.leftProgress = leftProgress;
        invalidate();
        notifySeekBarValueChanged();
    }

    public void setRightProgress(int rightProgress) {
        this.rightProgress = rightProgress;
        invalidate();
        notifySeekBarValueChanged();
    }

    public int getLeftProgress() {
        return leftProgress;
    }

    public int getRightProgress() {
        return rightProgress;
    }

    public int getSelectedThumb() {
        return selectedThumb;
    }

    public void setSliceBlocked(boolean sliceBlocked) {
        this.sliceBlocked = sliceBlocked;
        invalidate();
    }

    // Shows the status mark at the playing position and blocks the slice while playing.
    public void videoPlayingProgress(int progress) {
        isVideoStatusDisplay = true;
        videoProgress = progress;
        sliceBlocked = true;
        invalidate();
    }

    /**
     * Hides the mark only and leaves sliceBlocked as it is, so the thumbs stay fixed until
     * setSliceBlocked(false).
     */
    public void removeVideoStatusThumb() {
        isVideoStatusDisplay = false;
        invalidate();
    }
}
