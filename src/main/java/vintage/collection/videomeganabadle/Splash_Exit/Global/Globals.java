/*
 * Holds process-wide static state for the home and exit screens and wraps one private
 * SharedPreferences file of string values. The app-list parser fills the links and writes the
 * fetched JSON through setPrefString, which getPrefString reads back by key. CheckNet reports
 * whether any network is connected.
 */
package vintage.collection.videomeganabadle.Splash_Exit.Global;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

import vintage.collection.videomeganabadle.Splash_Exit.modal.AppList;

/**
 * Shared state of the home and exit screens: the fetched app lists, the "more apps" and privacy
 * links, and the cached JSON kept in one private preferences file.
 */
public class Globals {

    /**
     * Name of the preferences file; every get and set uses this same file.
     */
    static String PREFS = "SPLASH_EXIT_PREFS";

    private static Globals instance;

    /**
     * Static, so the lists outlive any one screen; they start empty until something fills them.
     */
    public static ArrayList<AppList> splashAppList = new ArrayList<>();
    public static ArrayList<AppList> exitAppList = new ArrayList<>();
    // Stay null until a list document sets them.
    public static String accountLink;
    public static String privacyPolicy;

    public static Globals getInstance(Context context) {
        if (instance == null) {
            // Created lazily on the first call and reused afterwards.
            instance = new Globals();
        }
        return instance;
    }

    /**
     * Returns null when nothing is saved under the key.
     */
    public String getPrefString(Context context, String key) {
        SharedPreferences settings = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        return settings.getString(key, null);
    }

    public void setPrefString(Context context, String key, String value) {
        SharedPreferences settings = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // apply() writes to disk asynchronously, but a later getPrefString in the same process
        // already sees the new value.
        editor.apply();
    }

    public static boolean CheckNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // When there is no active network the info is null, which counts as offline; a network
        // that exists but is still connecting also gives false.
        return info != null && info.isConnected();
    }
}
