/*
 * Forwards every connectivity broadcast it receives to the home screen that created it, whatever
 * the intent carries.
 */
package vintage.collection.videomeganabadle.Splash_Exit.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import vintage.collection.videomeganabadle.Splash_Exit.activities.SecondSplashActivity;

/**
 * Tells the home screen to refresh its lists and ad on every connectivity broadcast.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    SecondSplashActivity activity;

    /**
     * It has no no-argument constructor, so this receiver cannot be declared in the manifest and
     * must be registered in code together with its activity.
     */
    public NetworkChangeReceiver(SecondSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.setNetworkdetail();
    }
}
