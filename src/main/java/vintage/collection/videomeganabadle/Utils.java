/*
 * Static fields shared across screens: MyWork sets video_url, Record_Edit sets music_url.
 */
package vintage.collection.videomeganabadle;

public class Utils {
    public static String music_url = "";
    public static String video_url = "";
    public static boolean cropped = false;
}
