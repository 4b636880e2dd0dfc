/*
 * Copies the finished temp video to a timestamped file in the app's folder on external storage,
 * points Utils.video_url at the copy and plays it in a VideoView. The copy is made only on the
 * first creation, when savedInstanceState is null, so rotating the screen does not make a second
 * copy. If the copy fails, Utils.video_url is left unchanged and the temp file is shown and played
 * instead.
 */
package vintage.collection.videomeganabadle;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.IOException;

/**
 * Keeps the finished video, one of the app folder's temp*.mp4 files in Utils.video_url, as a
 * creation: it is copied under a name without "temp" (temp files are deleted by the home screen
 * and MyWork) and then played.
 */
public class Save_Video extends Activity {
    ImageView back;
    TextView title, videoname;
    VideoView bg_video;
    Typeface font1;
    int w, h;
    /**
     * External storage root plus the app name from resources; the copy is written directly into
     * this folder.
     */
    String folder_path;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.save_video);
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        folder_path = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);

        back = findViewById(R.id.back);
        title = findViewById(R.id.title);
        videoname = findViewById(R.id.videoname);
        bg_video = findViewById(R.id.bg_video);

        font1 = Typeface.createFromAsset(this.getAssets(), "Montserrat-Regular_0.otf");
        title.setTypeface(font1);
        videoname.setTypeface(font1);

        // For example temp11.mp4 is kept as Video_1700000000000.mp4. A re-created screen (the
        // phone turned) plays the copy already kept, which Utils.video_url points at.
        if (savedInstanceState == null) {
            // The millisecond timestamp keeps names distinct as long as two saves do not fall in
            // the same millisecond.
            String output = folder_path + File.separator + "Video_" + System.currentTimeMillis() + ".mp4";
            try {
                FileUtils.copyFile(Utils.video_url, output);
                // This line runs only after copyFile returns, so a failed copy never points the
                // path at a missing file.
                Utils.video_url = output;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The editors finished when this screen opened, so this returns to the home
                // screen beneath, as Back does.
                onBackPressed();
            }
        });

        videoname.setText(new File(Utils.video_url).getName());
        // Playback starts at once and runs one time; nothing restarts it when it ends.
        bg_video.setVideoPath(Utils.video_url);
        bg_video.start();
        setLayout();
    }

    void setLayout() {
        // Same scaling as in MusicEdit: 95 by 95 units of a 1080 by 1920 design, 40 units from the
        // left.
        RelativeLayout.LayoutParams lll = new RelativeLayout.LayoutParams(95 * w / 1080, 95 * h / 1920);
        lll.addRule(RelativeLayout.CENTER_VERTICAL);
        lll.setMargins(40 * w / 1080, 0, 0, 0);
        back.setLayoutParams(lll);
    }
}
