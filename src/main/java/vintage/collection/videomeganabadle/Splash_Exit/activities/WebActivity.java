/*
 * Opens a WebView on the static privacy link in Globals. The link is read once in onCreate, so a
 * later change to Globals.privacyPolicy does not reload the page.
 */
package vintage.collection.videomeganabadle.Splash_Exit.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import vintage.collection.videomeganabadle.R;
import vintage.collection.videomeganabadle.Splash_Exit.Global.Globals;

/**
 * Shows the privacy policy page. The home screen opens this only once the link is set.
 */
public class WebActivity extends Activity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        webView = findViewById(R.id.webView);
        webView.loadUrl(Globals.privacyPolicy);
    }
}
