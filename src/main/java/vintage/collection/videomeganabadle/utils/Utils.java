/*
 * Gives the display width in pixels from system-wide resources, without needing a Context.
 */
package vintage.collection.videomeganabadle.utils;

import android.content.res.Resources;

public class Utils {

    // The screen's width in pixels.
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
