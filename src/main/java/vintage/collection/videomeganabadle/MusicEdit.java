/*
 * Previews one song before it is accepted. onCreate wires the buttons and shows the file name.
 * onResume prepares a fresh MediaPlayer through setPlayer, and onPause releases it, so the player
 * field exists only while the screen is in front and is null otherwise. The play/pause button
 * toggles that player and its icon, and the completion listener resets the icon when the song
 * ends. setLayout scales the button sizes from a 1080 by 1920 design to the screen's pixels.
 */
package vintage.collection.videomeganabadle;

import android.app.Activity;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;

/**
 * Lets the song picked in Video_Edit, Utils.music_url, be heard before it is taken. Done returns
 * RESULT_OK so that Video_Edit uses it; back returns without a result.
 */
public class MusicEdit extends Activity {
    ImageView back, done, play_pause;
    TextView title, musicname;
    Typeface font1;
    /**
     * Screen size in pixels, read once in onCreate and used by setLayout.
     */
    int w, h;
    MediaPlayer player;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_edit);
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        back = findViewById(R.id.back);
        done = findViewById(R.id.done);
        title = findViewById(R.id.title);
        musicname = findViewById(R.id.musicname);
        play_pause = findViewById(R.id.play_pause);

        font1 = Typeface.createFromAsset(this.getAssets(), "Montserrat-Regular_0.otf");
        title.setTypeface(font1);
        musicname.setTypeface(font1);
        // Only the last path segment is shown, so a/b/song.mp3 appears as song.mp3.
        musicname.setText(new File(Utils.music_url).getName());

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back finishes without calling setResult, so the caller receives RESULT_CANCELED.
                onBackPressed();
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_OK);
                finish();
            }
        });
        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // player stays null when the song could not be prepared.
                if (player == null) {
                    return;
                }
                if (player.isPlaying()) {
                    player.pause();
                    play_pause.setImageResource(R.drawable.play);
                } else {
                    player.start();
                    play_pause.setImageResource(R.drawable.pause);
                }
            }
        });
        setLayout();
    }

    @Override
    protected void onResume() {
        // The player is prepared before super.onResume, and prepare() runs synchronously, so the
        // screen waits until the file is ready.
        setPlayer();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // The player is released whenever the screen goes; onResume prepares a new one.
        if (player != null) {
            player.release();
            player = null;
        }
        // The new player from onResume starts paused, so the icon must show play again.
        play_pause.setImageResource(R.drawable.play);
        super.onPause();
    }

    void setLayout() {
        // Sizes are multiplied before dividing so that integer division keeps precision. On a
        // 720-pixel-wide screen 95 * 720 / 1080 gives 63, where 95 / 1080 * 720 would give 0.
        RelativeLayout.LayoutParams lll = new RelativeLayout.LayoutParams(95 * w / 1080, 95 * h / 1920);
        lll.addRule(RelativeLayout.CENTER_VERTICAL);
        lll.setMargins(40 * w / 1080, 0, 0, 0);
        back.setLayoutParams(lll);

        RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(95 * w / 1080, 95 * h / 1920);
        ll.addRule(RelativeLayout.CENTER_VERTICAL);
        ll.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Mirrors the back button's 40-unit left margin on the right side.
        ll.setMargins(0, 0, 40 * w / 1080, 0);
        done.setLayoutParams(ll);
    }

    /**
     * Prepares Utils.music_url, paused at its start. player is only assigned once prepare has
     * succeeded.
     */
    void setPlayer() {
        try {
            MediaPlayer mp = new MediaPlayer();
            // Any failure here, such as an unreadable path, falls to the catch and leaves player
            // null, and the play button then ignores taps.
            mp.setDataSource(Utils.music_url);
            mp.prepare();
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // A later start() plays the song again from the beginning.
                    play_pause.setImageResource(R.drawable.play);
                }
            });
            player = mp;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
