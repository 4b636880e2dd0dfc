/*
 * Clips the image's drawing to a rounded-rectangle path that onDraw rebuilds from the view's size
 * and the stored radius. setCornerRadius stores the radius and requests a redraw, so a new radius
 * or a new size changes the clip.
 */
package vintage.collection.videomeganabadle.roundimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView whose drawing is clipped to a rectangle with rounded corners of the radius given to
 * setCornerRadius, in pixels. The radius is 0, square corners, until it is set.
 */
public class RoundedImageView extends ImageView {

    /**
     * The path and the rect are kept as fields and refilled on each draw, so drawing allocates no
     * new objects.
     */
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float cornerRadius;

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(float radius) {
        cornerRadius = radius;
        // The clip is built only inside onDraw, so a redraw is needed before the new radius shows.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The clip follows the view's current size, so it is rebuilt on every draw.
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        // Saving before the clip and restoring after it limits the clip to the image's own
        // drawing; without restore the clip would stay on the canvas for whatever is drawn next.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
    }
}
