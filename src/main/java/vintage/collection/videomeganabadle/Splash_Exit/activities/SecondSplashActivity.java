/*
 * Runs the home screen: it lets the user pick a video to crop, open saved work, rate or share the
 * app, browse a promoted app list and see a native ad. The splash and exit app lists come back
 * through OnAppListReceived, which stores them in static Globals lists; the splash list is then
 * shuffled into a one-row horizontal RecyclerView. When offline, the list is rebuilt from JSON
 * cached in preferences. Each resume deletes temp files and registers a connectivity receiver,
 * which onPause unregisters. A picked video's Uri and path go into static fields before the crop
 * screen starts.
 */
package vintage.collection.videomeganabadle.Splash_Exit.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vintage.collection.videomeganabadle.FileUtils;
import vintage.collection.videomeganabadle.R;
import vintage.collection.videomeganabadle.Splash_Exit.Global.Globals;
import vintage.collection.videomeganabadle.Splash_Exit.Receiver.NetworkChangeReceiver;
import vintage.collection.videomeganabadle.Splash_Exit.adapter.SplashAdapter;
import vintage.collection.videomeganabadle.Splash_Exit.modal.AppList;
import vintage.collection.videomeganabadle.Splash_Exit.parser.AppListJSONParser;
import vintage.collection.videomeganabadle.Utils;
import vintage.collection.videomeganabadle.Video_Crop;
import vintage.collection.videomeganabadle.MyWork;

public class SecondSplashActivity extends AppCompatActivity implements AppListJSONParser.AppListListener, View.OnClickListener {
    /**
     * Request code for the exit screen, kept apart from SELECT_VIDEO (1111) so onActivityResult
     * can tell the two results apart.
     */
    private static final int REQ_EXIT = 3;
    /**
     * Static, so other screens can read the last picked video; it is written only in
     * onActivityResult.
     */
    public static Uri selectedVideoUri ;
    private NativeAd nativeAd;
    private LinearLayout nativeAdContainer;
    RecyclerView.LayoutManager layoutManager;
    RecyclerView rvSplashApps;
    private FrameLayout ll_ad;
    private LinearLayout ll_Start;
    private LinearLayout ll_Creation;
    private LinearLayout ll_More;
    private ImageView banner;
    private ImageView iv_privacy;
    private ImageView iv_rate;
    private ImageView iv_share;
    private ImageView iv_ad;
    private SplashAdapter objAppListAdapter;
    private NetworkChangeReceiver mNetworkBroadcastReceiver;
    private AppListJSONParser objAppListJSONParser;
    private Globals pref;
    /**
     * App name, used as the folder under external storage that deleteTempFiles scans.
     */
    String folder_name;
    /**
     * Uri of the shared image, reassigned on every share.
     */
    private Uri urishare;
    int SELECT_VIDEO = 1111;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_second_splash);
        // The parser must exist before any list request, since requestAppList and
        // requestAppListExit both use it as the callback owner.
        objAppListJSONParser = new AppListJSONParser();
        pref = Globals.getInstance(SecondSplashActivity.this);
        folder_name = getResources().getString(R.string.app_name);
        ll_ad = findViewById(R.id.ll_ad);
        iv_ad = findViewById(R.id.iv_ad);
        ll_ad.setOnClickListener(this);
        iv_privacy = findViewById(R.id.iv_privacy);
        iv_privacy.setOnClickListener(this);
        iv_rate = findViewById(R.id.iv_rate);
        iv_rate.setOnClickListener(this);
        iv_share = findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);
        ll_Start = findViewById(R.id.ll_Start);
        ll_Start.setOnClickListener(this);
        ll_Creation = findViewById(R.id.ll_Creation);
        ll_Creation.setOnClickListener(this);
        ll_More = findViewById(R.id.ll_More);
        ll_More.setOnClickListener(this);



        // Only the layout manager is set here; an adapter is attached later, once a list arrives
        // or is read from the cache.
        setRecyclerViewLayout();
        define_ffmpeg();
    }

    /**
     * Only onFailure does anything, so a successful load is silent and later FFmpeg use relies on
     * it having finished.
     */
    @SuppressLint("WrongConstant")
    void define_ffmpeg() {
        try {
            // Loads the FFmpeg binary once when the screen is created. A failed load, reported or
            // thrown, only shows a toast.
            FFmpeg ffmpeg = FFmpeg.getInstance(SecondSplashActivity.this);
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override

                public void onStart() {

                }

                @Override

                public void onFailure() {
                    Toast.makeText(SecondSplashActivity.this, "Failer", Toast.LENGTH_SHORT).show();
                }

                @Override

                public void onSuccess() {

                }

                @Override

                public void onFinish() {
                }

            });

        } catch (Exception e) {

            Toast.makeText(SecondSplashActivity.this, "Failer", Toast.LENGTH_SHORT).show();

        }
    }

    private void setRecyclerViewLayout() {
        rvSplashApps = findViewById(R.id.rv_splash_apps);
        rvSplashApps.setHasFixedSize(true);
        // A GridLayoutManager with span count 1 and horizontal orientation gives a single row that
        // scrolls sideways.
        layoutManager = new GridLayoutManager(this, 1, LinearLayoutManager.HORIZONTAL, false);
        rvSplashApps.setLayoutManager(layoutManager);
    }

    private void setRecyclerView(ArrayList<AppList> appList) {
        // The shuffle changes the passed list in place, so when Globals.splashAppList is passed
        // its shared order changes too. Each call builds a new adapter that replaces the old one.
        Collections.shuffle(appList);
        rvSplashApps.setVisibility(View.VISIBLE);
        objAppListAdapter = new SplashAdapter(SecondSplashActivity.this, appList);
        rvSplashApps.setAdapter(objAppListAdapter);
    }

    /**
     * When online, it requests the splash list, loads the ad, fetches the exit list only if the
     * stored one is empty, and shows a stored splash list if one exists. When offline, it falls
     * back to the cached JSON instead.
     */
    public void setNetworkdetail() {
        banner = findViewById(R.id.banner);
        nativeAdContainer = findViewById(R.id.native_ad_container);
        if (Globals.CheckNet(this)) {
            requestAppList();
            showNativeAd(SecondSplashActivity.this, nativeAdContainer);

            if (Globals.exitAppList.size() <= 0) {
                requestAppListExit();
            }
            if (Globals.splashAppList.size() > 0) {
                setRecyclerView(Globals.splashAppList);
            } else {
                requestAppList();
            }
        } else {
            showMoreApps();
        }
    }

    public void deleteTempFiles() {
        File file = new File(Environment.getExternalStorageDirectory(), folder_name);
        // listFiles returns null when the directory can't be read, hence the early return.
        if (file.isDirectory()) {
            File[] listFile = file.listFiles();
            if (listFile == null) {
                return;
            }
            for (int i = listFile.length - 1; i >= 0; i--) {
                // This is a plain substring match. For example, "clip_temp.mp4" is deleted and
                // "clip.mp4" is kept. File.delete does not remove a non-empty directory.
                if (listFile[i].getName().contains("temp")) {
                    listFile[i].delete();
                }
            }
        }
    }

    private void requestAppList() {
        // The false flag makes OnAppListReceived store the result as the splash list and display
        // it.
        objAppListJSONParser.SelectAllApps(SecondSplashActivity.this, "/app_link/vintage_dream_apps_splash", false);
    }

    private void requestAppListExit() {
        // The true flag routes the result into Globals.exitAppList, and nothing is displayed.
        objAppListJSONParser.SelectAllApps(SecondSplashActivity.this, "/app_link/vintage_dream_apps_exit/", true);
    }

    private void showMoreApps() {
        JSONArray data;
        // This JSON is the cached copy read when there is no network; an empty or missing value
        // skips the whole fallback.
        String splashJson = pref.getPrefString(SecondSplashActivity.this, "splash_json");

        if (!TextUtils.isEmpty(splashJson)) {
            try {
                JSONObject jsonRootObject = new JSONObject(splashJson);
                // optString returns an empty string rather than null for a missing key, so the
                // isEmpty test does the real work and an existing link is kept when the key is
                // absent.
                if (jsonRootObject.optString("ac_link") != null && !TextUtils.isEmpty(jsonRootObject.optString("ac_link")))
                    Globals.accountLink = jsonRootObject.optString("ac_link");

                if (jsonRootObject.optString("privacy_link") != null && !TextUtils.isEmpty(jsonRootObject.optString("privacy_link")))
                    Globals.privacyPolicy = jsonRootObject.optString("privacy_link");
                // getJSONArray throws if "data" is missing, and the catch below only logs it. An
                // empty array leaves the RecyclerView as it was.
                data = jsonRootObject.getJSONArray("data");
                if (data.length() != 0) {
                    ArrayList<AppList> appList = objAppListJSONParser.SetAppListPropertiesFromJSONArray(data);
                    setRecyclerView(appList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so temp files left by other screens are cleared whenever the user
        // comes back here.
        deleteTempFiles();
        // Register for the network broadcast receiver
        mNetworkBroadcastReceiver = new NetworkChangeReceiver(SecondSplashActivity.this);
        // A new receiver is created on each resume so that it pairs with the unregister in
        // onPause.
        registerReceiver(mNetworkBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregister the network broadcast receiver
        unregisterReceiver(mNetworkBroadcastReceiver);
    }


    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        // super is not called, so back never closes this screen directly; the exit screen's result
        // decides that.
        Intent intent1 = new Intent(SecondSplashActivity.this, ExitActivity.class);
        startActivityForResult(intent1, REQ_EXIT);
    }
    @SuppressLint("WrongConstant")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // RESULT_OK from the exit screen is passed on to this activity's caller before finishing.
        if (resultCode == RESULT_OK && requestCode == REQ_EXIT) {
            setResult(RESULT_OK);
            finish();
        }

        // The two checks are independent; only the matching request code acts.
        if (resultCode == RESULT_OK && requestCode == SELECT_VIDEO) {

            selectedVideoUri = data.getData();
            try {
                // If getPath throws, Utils.video_url keeps its previous value and the crop screen
                // still starts.
                Utils.video_url = FileUtils.getPath(this, selectedVideoUri);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            try {
                Log.e("tk", ":--------inmain----------------" + FileUtils.getPath(this, selectedVideoUri));
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
            Log.e("tk", ":--------videourl----------------" + selectedVideoUri);

            // The crop screen starts with no extras, so it has to take the video from the static
            // fields set above.
            Intent intent1 = new Intent(getApplicationContext(), Video_Crop.class);
            startActivity(intent1);


        }
    }


    @Override
    public void OnAppListReceived(ArrayList<AppList> appList, boolean isExit) {
        if (isExit) {
            if (appList != null) {
                Globals.exitAppList = appList;
            } else {
                Globals.exitAppList = new ArrayList<AppList>();
            }
        } else {
            if (appList != null) {
                Globals.splashAppList = appList;
            } else {
                Globals.splashAppList = new ArrayList<AppList>();
            }
            setRecyclerView(Globals.splashAppList);
        }
    }

    /**
     * Does nothing when accountLink is null or empty. Any other string is parsed and opened with
     * ACTION_VIEW, and a toast is shown if no app can handle it.
     */
    private void moreapp() {
        try {
            if (Globals.accountLink != null && !Globals.accountLink.equals("")) {
                Uri marketUri = Uri.parse(Globals.accountLink);
                Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, marketUri);
                startActivity(myAppLinkToMarket);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(SecondSplashActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }

    }


    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.ll_Start:

                // ACTION_PICK on the external video collection. The picked Uri comes back under
                // SELECT_VIDEO in onActivityResult.
                Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
                intent.setType("video/*");
                startActivityForResult(intent, SELECT_VIDEO);
                break;
            case R.id.ll_Creation:
                Intent intent2 = new Intent(SecondSplashActivity.this, MyWork.class);
                startActivity(intent2);
                break;
            case R.id.ll_More:
                // Links need a connection, so offline taps only show a toast.
                if (!Globals.CheckNet(SecondSplashActivity.this)) {
                    Toast.makeText(SecondSplashActivity.this, "Please Check Internet Connenction", Toast.LENGTH_SHORT).show();
                } else {
                    moreapp();
                }
                break;

            case R.id.iv_privacy:
                // The privacy screen opens only when online and a privacy link has been set from
                // the server or cached JSON. It is started without extras.
                if (!Globals.CheckNet(SecondSplashActivity.this) || Globals.privacyPolicy == null) {
                    Toast.makeText(getApplicationContext(), "Please Check Internet Connection", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent3 = new Intent(SecondSplashActivity.this, WebActivity.class);
                    startActivity(intent3);
                }

                break;
            case R.id.iv_rate:
                gotoStore();
                break;
            case R.id.iv_share:
                share();
                break;
        }

    }


    public void gotoStore() {
        // A market-scheme Uri built from this package name opens the app's store listing. If no
        // app handles it, the catch shows a toast.
        Uri marketUri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, marketUri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(SecondSplashActivity.this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }
    private void share() {
        // The banner resource is written as a PNG to image.png in the external cache, overwriting
        // any earlier copy, so the share intent can attach a file.
        Bitmap b = BitmapFactory.decodeResource(getResources(), R.mipmap.banner);
        OutputStream out = null;
        File file = new File(getExternalCacheDir() + "/image.png");
        try {
            out = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            // Any write failure closes the file and is rethrown unchecked, which stops the share.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            // A write failure escapes as an unchecked exception, so no share intent is sent.
            throw new RuntimeException(e);
        }
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        // The text extra carries the store web link for this package alongside the image.
        share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        // From API 23 up, the file is exposed through the FileProvider whose authority is the
        // package name plus ".provider", which must match the provider declared in the manifest.
        // Older versions get a plain file Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            urishare = FileProvider.getUriForFile(SecondSplashActivity.this, getPackageName() + ".provider", file);
        } else {
            urishare = Uri.fromFile(file);
        }
        share.putExtra(Intent.EXTRA_STREAM, urishare);
        startActivity(Intent.createChooser(share, "Share Image using"));
    }
    /**
     * Builds a native ad from the placement id in the native_fb string and loads it
     * asynchronously. The listener either shows the fallback banner image on error or swaps in the
     * inflated ad view on load.
     */
    public void showNativeAd(final Context context, final LinearLayout nativeAdContainer) {
        nativeAd = new NativeAd(context, getString(R.string.native_fb));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Ad error callback
                Log.i("hr", "onError:n " + error.getErrorCode() + " " + error.getErrorMessage());
                // The fallback banner image is shown whenever the ad fails; banner is looked up in
                // setNetworkdetail before the ad is requested.
                banner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
                banner.setVisibility(View.GONE);
                nativeAdContainer.setVisibility(View.VISIBLE);
                LayoutInflater inflater = LayoutInflater.from(context);
                // Add the Ad view into the ad container.
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.ad_unit, nativeAdContainer, false);
                if (nativeAdContainer != null) {
                    nativeAdContainer.removeAllViews();
                }
                nativeAdContainer.addView(adView);
                // Create native UI using the ad metadata.
                AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                TextView sponsoredLabel = adView.findViewById(R.id.sponsored_label);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // Set the Text.
                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                // Without a call to action, the button keeps its space but is hidden.
                nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                // Add the AdChoices icon
                LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                // The true flag is passed straight to the AdChoicesView constructor.
                AdChoicesView adChoicesView = new AdChoicesView(context, nativeAd, true);
                adChoicesContainer.addView(adChoicesView);

                // Register the native ad view and clickable views with the native ad instance.
                nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, Arrays.asList(nativeAdTitle, nativeAdCallToAction));
            }

            // Clicks, impressions and media downloads need no handling here; the library tracks
            // them itself.
            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                // Media downloaded callback
            }
        });

        // Request an ad
        nativeAd.loadAd();
    }
}
