/*
 * Drives the launcher screen, SecondSplashActivity, under Robolectric against a local app-list
 * server. It checks temp-file clean-up, the video pick that leads to Video_Crop, the link buttons,
 * the app list and its cached copy, the exit screen, the ads, and the fetch rules of
 * AppListJSONParser. Each test starts with the static lists and links in Globals and Utils
 * cleared, and any server a test left running is stopped after it. onlineHome starts the server,
 * builds the home screen, sends a connectivity broadcast and polls until both app lists are
 * filled; most tests begin from there. Expected names and links are read from the JSON files under
 * stubs/appserver.
 */
package vintage.collection.videomeganabadle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;

import appserver.AppListServer;
import vintage.collection.videomeganabadle.Splash_Exit.Global.Globals;
import vintage.collection.videomeganabadle.Splash_Exit.activities.*;
import vintage.collection.videomeganabadle.Splash_Exit.modal.AppList;
import vintage.collection.videomeganabadle.Splash_Exit.parser.AppListJSONParser;

/** The home screen: start, video pick, links, app list, exit and ad, and the app-list fetch. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * The one Application instance is used to change connectivity, send broadcasts and read
     * preferences, so these act on the same context the activities are built from.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by tests that need the HTTP endpoint. Tests that stop it early set it back to null,
     * so stop() does not stop it a second time.
     */
    private AppListServer server;

    /**
     * Globals and Utils keep static state that outlives any one activity, so a fetch or pick from
     * an earlier test could otherwise satisfy these assertions. appList also calls this mid-test
     * to forget the in-memory lists while the cached preferences stay.
     */
    @Before
    public void clear() {
        Globals.splashAppList = new ArrayList<>();
        Globals.exitAppList = new ArrayList<>();
        Globals.accountLink = Globals.privacyPolicy = Utils.video_url = null;
    }

    @After
    public void stop() { if (server != null) server.stop(); }

    /**
     * Clearing the shadow ConnectivityManager's active network makes any later query for the
     * active network return none.
     */
    private void offline() { shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null); }

    /**
     * Sent after setup so that any receiver registered for network changes runs. onlineHome and
     * appList both send it before they wait for rows.
     */
    private void broadcast() { app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)); }

    /**
     * The server starts before the activity is built so the first fetch can reach it. The wait
     * needs three splash rows bound to the RecyclerView and three entries in Globals.exitAppList,
     * so it returns only after both lists have arrived.
     */
    private ActivityController<SecondSplashActivity> onlineHome() throws Exception {
        server = AppListServer.start();
        ActivityController<SecondSplashActivity> c = Robolectric.buildActivity(SecondSplashActivity.class).setup();
        broadcast();
        // waitFor fails the test after 60 seconds if either list never fills.
        TestSupport.waitFor(() -> rows(c.get(), R.id.rv_splash_apps).size() == 3 && Globals.exitAppList.size() == 3);
        return c;
    }

    /**
     * Gathers the app names of the rows currently attached to the RecyclerView. A list that is not
     * visible yields an empty set, because the loop condition checks visibility first. Since this
     * is a set, repeated names collapse, so a size of 3 means three distinct names.
     */
    private static Set<String> rows(Activity a, int list) {
        Set<String> names = new HashSet<>();
        RecyclerView rv = a.findViewById(list);
        for (int i = 0; rv.getVisibility() == View.VISIBLE && i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_app_name)).getText().toString());
        }
        return names;
    }

    /**
     * The path is relative to the working directory, so tests must run from the directory that
     * holds stubs/appserver.
     */
    private static String doc(String name) throws Exception {
        return new String(Files.readAllBytes(new File("stubs/appserver/" + name).toPath()), "UTF-8");
    }

    /**
     * Maps each app_name in the document's data array to its app_link; a repeated name keeps the
     * last link. These maps give the expected row names and the links the rows must open.
     */
    private static Map<String, String> served(String name) throws Exception {
        Map<String, String> links = new HashMap<>();
        JSONArray data = new JSONObject(doc(name)).getJSONArray("data");
        for (int i = 0; i < data.length(); i++) links.put(data.getJSONObject(i).getString("app_name"), data.getJSONObject(i).getString("app_link"));
        return links;
    }

    /** The launcher installs a runnable ffmpeg and every resume removes the temp files only. */
    @Test
    public void openApp() throws Exception {
        // Two names contain "temp" and one does not; only Video_1.mp4 may remain after launch.
        File dir = TestSupport.appFolder();
        for (String n : new String[]{"temp1.mp4", "my_temp.mp3", "Video_1.mp4"}) Files.write(new File(dir, n).toPath(), new byte[]{1});
        // The launch intent comes from the manifest, so this proves that SecondSplashActivity
        // really is the launcher rather than assuming it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SecondSplashActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<SecondSplashActivity> c = Robolectric.buildActivity(SecondSplashActivity.class, launch).setup();
        // Runs the installed binary on the host. TestSupport.run throws on a nonzero exit, so this
        // also proves the file is executable.
        assertTrue(TestSupport.run(new File(app.getFilesDir(), "ffmpeg").getPath(), "-version").startsWith("ffmpeg version"));
        // dir.list() gives no fixed order, but with a single entry the array comparison is exact.
        assertArrayEquals(new String[]{"Video_1.mp4"}, dir.list());
        // A temp file created after launch shows that clean-up runs again on resume, not only on
        // create.
        Files.write(new File(dir, "temp4.mp4").toPath(), new byte[]{1});
        c.pause().resume();
        assertArrayEquals(new String[]{"Video_1.mp4"}, dir.list());
    }

    /** The ll_Start button asks the picker for a video; its file result opens Video_Crop on that path. */
    @Test
    public void pickVideo() throws Exception {
        // A real two-second 320x240 video with rotation 0. TestSupport.video also registers it
        // with the media shadows.
        File video = TestSupport.video(new File(TestSupport.appFolder(), "picked.mp4"), 2, 320, 240, 0);
        SecondSplashActivity home = Robolectric.buildActivity(SecondSplashActivity.class).setup().get();
        home.findViewById(R.id.ll_Start).performClick();
        Intent pick = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("video/*", pick.getType());
        // Clearing the recorded starts means the null check that follows proves the cancelled
        // result started nothing.
        shadowOf(home).clearNextStartedActivities();
        // A cancelled result with null data must be ignored without starting anything.
        shadowOf(home).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());
        shadowOf(home).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));
        assertEquals(Video_Crop.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Utils.video_url is null before each test, so this proves the OK result stored the picked
        // path.
        assertEquals(video.getPath(), Utils.video_url);
    }

    /** More apps, privacy page, rate and share online; toasts offline. */
    @Test
    public void linksAndShare() throws Exception {
        SecondSplashActivity home = onlineHome().get();
        // The ac_link and privacy_link fields of splash.json are the expected targets of the More
        // and privacy buttons.
        JSONObject splash = new JSONObject(doc("splash.json"));
        home.findViewById(R.id.ll_More).performClick();
        Intent more = shadowOf(home).getNextStartedActivity();
        // Action and data are joined into one string so a single assertion checks both.
        assertEquals(Intent.ACTION_VIEW + splash.getString("ac_link"), more.getAction() + more.getDataString());
        home.findViewById(R.id.iv_privacy).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
        // WebActivity is built from the captured intent, so the URL it loads is checked end to
        // end.
        assertEquals(splash.getString("privacy_link"), shadowOf((android.webkit.WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        home.findViewById(R.id.iv_rate).performClick();
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.iv_share).performClick();
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in a chooser. Its stream must be a content Uri under the
        // app's provider authority, and it must open as non-empty through the application's
        // ContentResolver.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals("vintage.collection.videomeganabadle.provider", stream.getAuthority());
        assertTrue(app.getContentResolver().openInputStream(stream).available() > 0);
        // checkActivities(true) makes starting an activity fail when nothing resolves the intent,
        // which is how a device without Google Play is modelled. After that, the rate button must
        // toast instead of starting anything.
        shadowOf(app).checkActivities(true);
        home.findViewById(R.id.iv_rate).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        // Offline, More and privacy must only toast. The final null check confirms neither button
        // started an activity.
        offline();
        home.findViewById(R.id.ll_More).performClick();
        assertEquals("Please Check Internet Connenction", ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.iv_privacy).performClick();
        assertEquals("Please Check Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    /** The served list shows and is cached; offline a new home shows the cache; a row opens its link. */
    @Test
    public void appList() throws Exception {
        ActivityController<SecondSplashActivity> first = onlineHome();
        // Row names must match splash.json, and the splash_json preference must hold that
        // document's raw text; both sides are trimmed before comparing.
        Map<String, String> links = served("splash.json");
        assertEquals(links.keySet(), rows(first.get(), R.id.rv_splash_apps));
        assertEquals(doc("splash.json").trim(), Globals.getInstance(app).getPrefString(app, "splash_json").trim());
        // Destroying the first activity, stopping the server, going offline and clearing the
        // statics leaves only the preference cache, so rows in the second activity can come only
        // from it.
        first.pause().stop().destroy();
        server.stop();
        server = null;
        offline();
        clear();
        SecondSplashActivity home = Robolectric.buildActivity(SecondSplashActivity.class).setup().get();
        broadcast();
        // The wait covers the cached list being bound on a later turn of the looper as well as at
        // once.
        TestSupport.waitFor(() -> rows(home, R.id.rv_splash_apps).size() == 3);
        assertEquals(links.keySet(), rows(home, R.id.rv_splash_apps));
        // The first attached row is used, and its own name selects the expected link, so the check
        // holds whatever the row order is.
        View row = ((RecyclerView) home.findViewById(R.id.rv_splash_apps)).getChildAt(0);
        row.performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + links.get(((TextView) row.findViewById(R.id.tv_app_name)).getText().toString()), open.getAction() + open.getDataString());
    }

    /** Back opens the exit screen with the served rows; no keeps home, yes closes it. */
    @Test
    public void exit() throws Exception {
        SecondSplashActivity home = onlineHome().get();
        // Two passes on the same home activity: pass 0 presses No and pass 1 presses Yes. The No
        // pass therefore also proves that home survives to be asked again.
        for (int yes = 0; yes < 2; yes++) {
            home.onBackPressed();
            // Back starts ExitActivity for a result. That same intent is then built into a real
            // activity, and its result code is fed back to home.
            Intent ask = shadowOf(home).getNextStartedActivityForResult().intent;
            ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, ask).setup().get();
            // The exit rows must match exit.json, whose list onlineHome already waited for.
            TestSupport.waitFor(() -> rows(exit, R.id.rv_exit_apps).size() == 3);
            assertEquals(served("exit.json").keySet(), rows(exit, R.id.rv_exit_apps));
            exit.findViewById(yes == 1 ? R.id.btn_yes : R.id.btn_no).performClick();
            assertTrue(exit.isFinishing());
            int code = shadowOf(exit).getResultCode();
            assertEquals(yes == 1 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, code);
            // Returning the exit screen's result code is what decides whether home finishes: OK
            // finishes it, CANCELED keeps it.
            shadowOf(home).receiveResult(ask, code, null);
            assertEquals(yes == 1, home.isFinishing());
        }
    }

    /** Online, the native ad reports no fill and the banner shows instead. */
    @Test
    public void homeAd() throws Exception {
        // Visibility is read after onlineHome's wait, so it reflects the state once both app lists
        // have loaded.
        SecondSplashActivity home = onlineHome().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.banner).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.native_ad_container).getVisibility());
    }

    /**
     * Built on the application as a ContextWrapper, so the same object serves as both a Context
     * and the parser's listener. Every callback is recorded in the order it arrives.
     */
    private static class Listener extends ContextWrapper implements AppListJSONParser.AppListListener {
        final List<Object> got = new ArrayList<>();
        Listener() { super(RuntimeEnvironment.getApplication()); }

        @Override public void OnAppListReceived(ArrayList<AppList> appList, boolean isExit) {
            // A null list is stored as the string "null". This keeps got non-empty, which is what
            // fetch waits for, while still telling a failure apart from a list.
            got.add(appList == null ? "null" : appList);
        }
    }

    /**
     * Starts one fetch, waits up to 60 seconds for the first callback and returns it. A fetch that
     * never calls back fails the test instead of hanging it.
     */
    private static Object fetch(String path, boolean isExit) throws Exception {
        Listener l = new Listener();
        new AppListJSONParser().SelectAllApps(l, path, isExit);
        TestSupport.waitFor(() -> !l.got.isEmpty());
        return l.got.get(0);
    }

    /** Rule: a good document gives its rows and is cached; HTML, 404, no data and no server give null, cache nothing. */
    @Test
    public void fetchRules() throws Exception {
        server = AppListServer.start();
        Map<String, String> got = new HashMap<>();
        // For a good exit document, every AppList's name and link must equal the served map. The
        // raw document is cached under exit_json, and its privacy_link is copied into
        // Globals.privacyPolicy.
        for (Object a : (List<?>) fetch("/app_link/vintage_dream_apps_exit/", true)) got.put(((AppList) a).getName(), ((AppList) a).getLink());
        assertEquals(served("exit.json"), got);
        assertEquals(doc("exit.json").trim(), Globals.getInstance(app).getPrefString(app, "exit_json").trim());
        assertEquals(new JSONObject(doc("exit.json")).getString("privacy_link"), Globals.privacyPolicy);
        // These two paths cover the HTML and 404 cases of the rule, and each must call back with
        // null.
        assertEquals("null", fetch("/privacy", false));
        assertEquals("null", fetch("/app_link/none", false));
        server.stop();
        server = null;
        // A second server bound to AppListServer.PORT answers every path with valid JSON that has
        // no data array, so the parser must report null.
        HttpServer noData = HttpServer.create(new InetSocketAddress("127.0.0.1", AppListServer.PORT), 0);
        noData.createContext("/", ex -> {
            byte[] b = "{\"ac_link\": \"http://localhost/more\"}".getBytes("UTF-8");
            ex.sendResponseHeaders(200, b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        noData.start();
        try {
            assertEquals("null", fetch("/app_link/vintage_dream_apps_splash", false));
        } finally {
            noData.stop(0);
        }
        // With nothing listening, the fetch must still call back with null. No splash fetch
        // succeeded in this test, so splash_json must remain unset.
        assertEquals("null", fetch("/app_link/vintage_dream_apps_splash", false));
        assertNull(Globals.getInstance(app).getPrefString(app, "splash_json"));
    }
}
