/*
 * Screen for recording a voice track over the video at Utils.video_url. A PauseResumeAudioRecorder
 * writes to a fixed mymusic.mp3 in the app-named folder, and the recordingstart and recordingpause
 * flags track whether a recording is running and whether it is paused. Starting a recording
 * restarts the video muted. Stopping it, by the play button or by the video ending, loads the file
 * into player, so later play taps drive the video and the recording together. A handler loop every
 * 10 ms keeps the seek bar and time labels on the video position, and Done copies music_path to
 * Utils.music_url and finishes with RESULT_OK.
 */
package vintage.collection.videomeganabadle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.util.concurrent.TimeUnit;

import vintage.collection.videomeganabadle.audiorecorder.PauseResumeAudioRecorder;

public class Record_Edit extends Activity {
    /**
     * Created fresh on every new recording; null until the first record tap.
     */
    PauseResumeAudioRecorder recorder = null;
    ImageView back, done;
    TextView title, videoname, start_time, end_time;
    VideoView bg_video;
    Typeface font1;
    int w, h;
    /**
     * Frame taken near the start of the video, shown as the VideoView background while paused.
     */
    Bitmap bitmap;
    RelativeLayout center_lay;
    /**
     * recordingstart is true from the first record tap until the recording stops; recordingpause
     * is true only while a started recording is paused.
     */
    boolean recordingstart, recordingpause;
    ImageView add_overlay, play_pause;
    SeekBar player_seek;
    /**
     * Plays back the last recording; setPlayer rebuilds it and resetPlayer returns it to idle.
     */
    MediaPlayer player;
    /**
     * Path of the recording; empty until getFilename sets it, and Done passes whatever it holds.
     */
    String music_path;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_edit);
        w = getResources().getDisplayMetrics().widthPixels;
        h = getResources().getDisplayMetrics().heightPixels;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        bg_video = findViewById(R.id.bg_video);
        add_overlay = findViewById(R.id.add_overlay);
        back = findViewById(R.id.back);
        done = findViewById(R.id.done);
        title = findViewById(R.id.title);
        videoname = findViewById(R.id.videoname);
        center_lay = findViewById(R.id.center_lay);
        start_time = findViewById(R.id.start_time);
        end_time = findViewById(R.id.end_time);
        play_pause = findViewById(R.id.play_pause);
        player_seek = findViewById(R.id.player_seek);
        font1 = Typeface.createFromAsset(this.getAssets(), "Montserrat-Regular_0.otf");
        title.setTypeface(font1);
        videoname.setTypeface(font1);
        end_time.setTypeface(font1);
        start_time.setTypeface(font1);
        // Loads the video and starts the seek-update loop before any button can be tapped.
        setVideo();
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes the still frame set as background in onCreate so the video itself is
                // visible.
                bg_video.setBackgroundDrawable(null);
                // While a recording exists and is running or paused, this button acts as stop;
                // otherwise it toggles the video and the recorded track together.
                if (recorder != null && recordingstart) {
                    add_overlay.setImageResource(R.drawable.start_record);
                    recordingstart = false;
                    recordingpause = false;
                    stopRecording();
                    // Loads the recording just made, so play plays it back.
                    setPlayer();
                    bg_video.pause();
                    play_pause.setImageResource(R.drawable.play);
                } else {
                    if (bg_video.isPlaying()) {
                        if (player != null) {
                            player.pause();
                        }
                        bg_video.pause();
                        play_pause.setImageResource(R.drawable.play);
                    } else {
                        bg_video.start();
                        if (player != null) {
                            player.start();
                        }
                        play_pause.setImageResource(R.drawable.pause);
                    }
                }
            }
        });
        // setVideo above asked the VideoView to play; this pause overrides that request, so the
        // screen opens paused with the play icon.
        bg_video.pause();
        play_pause.setImageResource(R.drawable.play);
        add_overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bg_video.setBackgroundDrawable(null);
                // The first tap creates a new recorder on the fixed file from getFilename(), which
                // deletes any earlier recording. It then restarts the video through setVideo and
                // mutes it while it plays. A playback of the earlier recording stops first.
                if (!recordingstart) {
                    resetPlayer();
                    recorder = new PauseResumeAudioRecorder();
                    recorder.setAudioFile(getFilename());
                    add_overlay.setImageResource(R.drawable.pause_record);
                    recordingstart = true;
                    startRecording();
                    setVideo();
                    // Set after setVideo so it applies when the new path finishes preparing, and
                    // it mutes the video's own sound. The listener stays on bg_video, so later
                    // preparations are muted as well.
                    bg_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            mp.setVolume(0f, 0f);
                        }
                    });
                    // During a recording the play button shows stop, matching the first branch of
                    // its click handler.
                    play_pause.setImageResource(R.drawable.stop);
                } else {
                    // Second and later taps toggle pause and resume on both the recorder and the
                    // video.
                    if (recordingpause) {
                        recordingpause = false;
                        add_overlay.setImageResource(R.drawable.pause_record);
                        startRecording();
                        bg_video.start();
                    } else {
                        add_overlay.setImageResource(R.drawable.start_record);
                        recordingpause = true;
                        pauseRecording();
                        bg_video.pause();
                    }
                }
            }
        });
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // recorder is null if nothing was recorded; music_path then stays empty and
                // Utils.music_url becomes "".
                if (recorder != null) {
                    recorder.stopRecording();
                }
                Utils.music_url = music_path;
                Log.e("tk", ":------------musicuri" + Utils.music_url);
                // The result Intent names Video_Edit as its component; the audio path itself
                // travels through Utils.music_url.
                setResult(RESULT_OK, new Intent(getApplicationContext(), Video_Edit.class));
                finish();
            }
        });
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        media.setDataSource(Utils.video_url);
        try {
           // getFrameAtTime takes microseconds, so 1000 asks for the frame at 1 ms.
           bitmap = media.getFrameAtTime(1000);
                      bg_video.setBackgroundDrawable(new BitmapDrawable(bitmap));
           media.release();

        } catch (Exception e) {

            e.toString();
        }
        setLayout();
        // These run after setVideo and the listeners are set, and leave the screen in its
        // no-recording state.
        music_path = "";
        recordingstart = false;
        recordingpause = false;
        videoname.setText(new File(Utils.video_url).getName());
    }


    @Override
    protected void onPause() {
        // Reset leaves player idle, and onResume rebuilds it through setPlayer before it plays
        // again. The frame background goes back over the paused video.
        resetPlayer();
        bg_video.pause();
        play_pause.setImageResource(R.drawable.play);
        bg_video.setBackgroundDrawable(new BitmapDrawable(bitmap));
        super.onPause();
    }

    @Override
    protected void onResume() {
        // On first show music_path is still empty, so setPlayer's prepare fails and is caught,
        // leaving an unprepared player.
        setPlayer();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Ends the seek-update loop with the screen.
        seekHandler.removeCallbacks(run);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Any recorder that exists is stopped before the screen closes, whether it was running,
        // paused or already stopped.
        if (recorder != null) {
            recorder.stopRecording();
        }
        super.onBackPressed();
    }

    void setLayout() {
        // Sizes are given for a 1080x1920 screen and scaled by w and h, e.g. on a 720x1280 screen
        // the play button below is 60*720/1080 = 40 pixels wide.
        RelativeLayout.LayoutParams lll = new RelativeLayout.LayoutParams(95 * w / 1080, 95 * h / 1920);
        lll.addRule(RelativeLayout.CENTER_VERTICAL);
        lll.setMargins(40 * w / 1080, 0, 0, 0);
        back.setLayoutParams(lll);

        RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(95 * w / 1080, 95 * h / 1920);
        ll.addRule(RelativeLayout.CENTER_VERTICAL);
        ll.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ll.setMargins(0, 0, 40 * w / 1080, 0);
        done.setLayoutParams(ll);

        RelativeLayout.LayoutParams play = new RelativeLayout.LayoutParams(60 * w / 1080, 60 * h / 1920);
        play.setMargins(30 * w / 1080, 0, 0, 0);
        play_pause.setLayoutParams(play);

        // Example: on 720x1280 the record button is 445*720/1080 = 296 by 135*1280/1920 = 90
        // pixels.
        RelativeLayout.LayoutParams recordParams = new RelativeLayout.LayoutParams(445 * w / 1080, 135 * h / 1920);
        recordParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        recordParams.setMargins(0, 30 * h / 1920, 0, 0);
        add_overlay.setLayoutParams(recordParams);

        // The seek thumb image goes through FileUtils.bitmapResize with the same 1080x1920 base.
        player_seek.setThumb(new BitmapDrawable(getResources(), FileUtils.bitmapResize(BitmapFactory.decodeResource(getResources(), R.drawable.thumb), w, h)));



    }


    public void setVideo() {
        // Each call reloads the video from Utils.video_url, replaces the completion listener and
        // requests playback from the start.
        bg_video.setVideoPath(Utils.video_url);
        bg_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {

                play_pause.setImageResource(R.drawable.play);
                player_seek.setProgress(0);
                // If the video ends mid-recording, the recording is stopped; one second later it
                // is loaded and played together with the video from the beginning.
                if (recordingstart) {
                    add_overlay.setImageResource(R.drawable.start_record);
                    recordingstart = false;
                    recordingpause = false;
                    stopRecording();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setPlayer();
                            bg_video.start();
                            bg_video.setBackgroundDrawable(null);
                            player.start();
                            play_pause.setImageResource(R.drawable.pause);
                        }
                    }, 1000);
                }
            }
        });
        bg_video.start();
        // setVideo runs more than once, so the pending update is removed first to keep a single 10
        // ms loop running.
        seekHandler.removeCallbacks(run);
        seekUpdation();
        play_pause.setImageResource(R.drawable.pause);
    }

    /**
     * Reposting this Runnable from seekUpdation makes the loop; seekHandler is created with the
     * activity on the main thread, so each update runs there.
     */
    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };
    Handler seekHandler = new Handler();

    public void seekUpdation() {

        // Seek bar units are milliseconds: max is the video duration and progress the current
        // position.
        player_seek.setMax(bg_video.getDuration());
        // Formats mm:ss, e.g. 125000 ms gives 2 minutes and 125 - 120 = 5 seconds, shown as
        // "02:05".
        start_time.setText(String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(bg_video.getCurrentPosition()),
                TimeUnit.MILLISECONDS.toSeconds(bg_video.getCurrentPosition()) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(bg_video.getCurrentPosition()))
        ));
        end_time.setText(String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(bg_video.getDuration()),
                TimeUnit.MILLISECONDS.toSeconds(bg_video.getDuration()) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(bg_video.getDuration()))
        ));
        player_seek.setProgress(bg_video.getCurrentPosition());
        // Reposts itself every 10 ms until onDestroy or setVideo removes it.
        seekHandler.postDelayed(run, 10);
    }

    /**
     * Each call builds a new MediaPlayer on music_path. start() followed by pause() leaves it
     * paused at the start, ready for a later start(). player is assigned before setDataSource, so
     * after a caught failure it is non-null but not prepared. The old player is released first.
     */
    void setPlayer() {
        try {
            if (player != null) {
                player.release();
            }
            player = new MediaPlayer();
            player.reset();
            player.setDataSource(music_path); //set file path
            player.prepare();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Rewinds the recording at its end, so the next start plays it from the
                    // beginning.
                    player.seekTo(0);
                }
            });
            player.start();
            player.pause();
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * reset returns the player to the idle state, so setPlayer must run before it can play again;
     * a null player is skipped.
     */
    void resetPlayer() {
        if (player != null) {
            player.reset();
        }
    }

    /**
     * Side effect: sets music_path, which setPlayer and Done read. The file name is fixed, so each
     * new recording deletes and replaces the last one; the folder is created if missing.
     */
    private String getFilename() {
        final File folder = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
        folder.mkdirs();
        music_path = folder.getAbsolutePath() + "/mymusic.mp3";
        final File recording = new File(music_path);
        if (recording.exists()) {
            recording.delete();
        }
        return music_path;
    }

    /**
     * These three helpers need recorder to be non-null; the add_overlay handler creates it on the
     * first record tap.
     */
    private void startRecording() {
        recorder.startRecording();
    }

    private void pauseRecording() {
        recorder.pauseRecording();
    }

    private void stopRecording() {
        recorder.stopRecording();
    }
}
