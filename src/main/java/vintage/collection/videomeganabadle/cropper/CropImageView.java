/*
 * Draws a crop frame over an image and lets the user edit it by touch. The frame lives in static
 * fields, so every instance shares one frame and whichever instance last resets or edits it sets
 * its value. resetFrame sets a default frame whenever the view's size, image or aspect ratio
 * changes. onTouchEvent picks the grabbed edges on ACTION_DOWN, and each ACTION_MOVE then moves or
 * resizes the frame by the change since the last event, keeping it inside the view. onDraw dims
 * everything outside the frame and draws its outline.
 */
package vintage.collection.videomeganabadle.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * An ImageView with a crop frame over it. The frame, in view pixels, is kept in the static fields
 * left, top, right and bottom, which Video_Crop scales to the video's pixels. Dragging inside the
 * frame moves it; dragging near an edge or a corner resizes it.
 */
public class CropImageView extends ImageView {

    public static float left, top, right, bottom;

    private boolean fixAspectRatio;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;

    /**
     * Both are pixel values made from density-independent sizes: at density 3, minSize is 120 and
     * touchReach is 72.
     */
    private float minSize;
    private float touchReach;
    // The edges being dragged; none of them set while the whole frame is moved.
    private boolean dragLeft, dragTop, dragRight, dragBottom, dragging;
    /**
     * Touch position of the previous event, so each move applies only the change since then.
     */
    private float lastX, lastY;

    private Paint dimPaint = new Paint();
    private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        minSize = 40 * density;
        touchReach = 24 * density;
        dimPaint.setColor(0x99000000);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetFrame();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Before the first layout the size is 0, and onSizeChanged resets the frame once the size
        // is known.
        if (getWidth() > 0 && getHeight() > 0) {
            resetFrame();
        }
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        // Turning the ratio off keeps the current frame; only turning it on resets the frame.
        if (fixAspectRatio) {
            resetFrame();
        }
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        if (fixAspectRatio) {
            resetFrame();
        }
    }

    private float ratio() {
        return (float) aspectRatioX / aspectRatioY;
    }

    // The whole view, or with a fixed ratio the largest frame of that ratio, centred.
    private void resetFrame() {
        float w = getWidth();
        float h = getHeight();
        if (fixAspectRatio) {
            // Widest frame of the ratio that fits. In a 1080 by 720 view with ratio 1:1 the frame
            // is 720 by 720 with left at 180. With 16:9, 720 * 16/9 = 1280 is more than 1080, so
            // the frame is 1080 by 607.5 with top at 56.25.
            float frameW = Math.min(w, h * ratio());
            float frameH = frameW / ratio();
            left = (w - frameW) / 2;
            top = (h - frameH) / 2;
            right = left + frameW;
            bottom = top + frameH;
        } else {
            left = 0;
            top = 0;
            right = w;
            bottom = h;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // Four bands cover the outside: full-width strips above and below the frame, then the left
        // and right strips between them, so no area is dimmed twice.
        canvas.drawRect(0, 0, w, top, dimPaint);
        canvas.drawRect(0, bottom, w, h, dimPaint);
        canvas.drawRect(0, top, left, bottom, dimPaint);
        canvas.drawRect(right, top, w, bottom, dimPaint);
        canvas.drawRect(left, top, right, bottom, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Edge zones reach touchReach beyond the frame on each side, so a touch that
                // slightly misses an edge still grabs it.
                boolean inX = x > left - touchReach && x < right + touchReach;
                boolean inY = y > top - touchReach && y < bottom + touchReach;
                // With left at 100 and a reach of 72, a touch at x 150 grabs the left edge. When
                // the frame is narrower than the reach, a touch near both sides grabs only the
                // left, and top wins over bottom in the same way. Grabbing an x edge and a y edge
                // together drags a corner.
                dragLeft = inY && Math.abs(x - left) < touchReach;
                dragRight = inY && !dragLeft && Math.abs(x - right) < touchReach;
                dragTop = inX && Math.abs(y - top) < touchReach;
                dragBottom = inX && !dragTop && Math.abs(y - bottom) < touchReach;
                dragging = dragLeft || dragRight || dragTop || dragBottom
                        || (x > left && x < right && y > top && y < bottom);
                lastX = x;
                lastY = y;
                // Returning false for a touch outside the frame and its edges lets the event go
                // elsewhere, and this view gets no moves for that gesture.
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return false;
                }
                float dx = x - lastX;
                float dy = y - lastY;
                lastX = x;
                lastY = y;
                // No edge grabbed means the touch began inside the frame, so the whole frame
                // moves.
                if (!dragLeft && !dragRight && !dragTop && !dragBottom) {
                    moveFrame(dx, dy);
                } else if (fixAspectRatio) {
                    resizeFixed(dx, dy);
                } else {
                    resizeFree(dx, dy);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
        }
        return false;
    }

    private void moveFrame(float dx, float dy) {
        float frameW = right - left;
        float frameH = bottom - top;
        // Clamped so that the frame keeps its size inside the view. With a width of 1080, a
        // 600-wide frame at left 400 moved by 200 stops at left 480, right 1080.
        left = Math.max(0, Math.min(left + dx, getWidth() - frameW));
        top = Math.max(0, Math.min(top + dy, getHeight() - frameH));
        right = left + frameW;
        bottom = top + frameH;
    }

    private void resizeFree(float dx, float dy) {
        if (dragLeft) {
            // Each edge stops at the view border and at least minSize from the opposite edge: with
            // right at 300 and minSize 120, left cannot go past 180.
            left = Math.max(0, Math.min(left + dx, right - minSize));
        }
        if (dragRight) {
            right = Math.min(getWidth(), Math.max(right + dx, left + minSize));
        }
        if (dragTop) {
            top = Math.max(0, Math.min(top + dy, bottom - minSize));
        }
        if (dragBottom) {
            bottom = Math.min(getHeight(), Math.max(bottom + dy, top + minSize));
        }
    }

    // Resizes from the dragged side, anchored at the opposite side (or the centre on an axis that
    // is not dragged), keeping the ratio.
    private void resizeFixed(float dx, float dy) {
        float ratio = ratio();
        float frameW = right - left;
        float frameH = bottom - top;
        float widthByX = frameW + (dragLeft ? -dx : dragRight ? dx : 0);
        // A height change is turned into the width it implies at the ratio.
        float widthByY = (frameH + (dragTop ? -dy : dragBottom ? dy : 0)) * ratio;
        // A corner follows whichever direction changed the size more.
        float newW = Math.abs(widthByX - frameW) >= Math.abs(widthByY - frameW) ? widthByX : widthByY;

        float cx = (left + right) / 2;
        float cy = (top + bottom) / 2;
        // Room for the width: anchored at right when the left edge is dragged, at left when the
        // right edge is dragged, and otherwise centred, which allows twice the distance from the
        // centre to the nearer border.
        float roomW = dragLeft ? right : dragRight ? getWidth() - left : 2 * Math.min(cx, getWidth() - cx);
        float roomH = dragTop ? bottom : dragBottom ? getHeight() - top : 2 * Math.min(cy, getHeight() - cy);
        // With a ratio of 1 or more, a width of minSize * ratio keeps the height at minSize. With
        // a ratio below 1 the height is the larger side, and minSize / ratio is already more than
        // minSize.
        float minW = Math.max(minSize, minSize * ratio);
        // The lower bound is applied first and the room bound last, so when the room is smaller
        // than minW the room wins. Example: ratio 1, a 1080 by 1080 view, a frame from 100 to 500
        // on both axes, right edge dragged by 50. Then newW is 450, roomW is 980 and roomH is 2 *
        // min(300, 780) = 600, so newW stays 450.
        newW = Math.min(Math.max(newW, minW), Math.min(roomW, roomH * ratio));
        float newH = newW / ratio;

        left = dragLeft ? right - newW : dragRight ? left : cx - newW / 2;
        // The axis that is not dragged stays centred. In that example top becomes 300 - 225 = 75
        // and bottom 525, while left stays at 100 and right becomes 550.
        top = dragTop ? bottom - newH : dragBottom ? top : cy - newH / 2;
        right = left + newW;
        bottom = top + newH;
    }
}
