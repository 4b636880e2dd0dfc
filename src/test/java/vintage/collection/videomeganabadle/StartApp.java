/*
 * Launches whatever activity the manifest names as launcher while the app-list server runs, then
 * waits until the splash list has at least one row. It then prints every visible view as id, class
 * and text. The server is stopped in finally, even if the wait times out.
 */
package vintage.collection.videomeganabadle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import appserver.AppListServer;

/** The start (see README): opens the launcher screen under Robolectric and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppListServer server = AppListServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The class is resolved from the launch intent by name, so the launcher is not assumed
            // to be any particular activity.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            final Activity home = Robolectric.buildActivity(launcher, launch).setup().get();
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            TestSupport.waitFor(() -> ((RecyclerView) home.findViewById(R.id.rv_splash_apps)).getChildCount() > 0);
            for (String line : TestSupport.screen(home.getWindow().getDecorView())) {
                System.out.println(line);
            }
        } finally {
            server.stop();
        }
    }
}
