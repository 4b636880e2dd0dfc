/*
 * Previews the video at Utils.video_url in a full-screen VideoView and lets the user pair it with
 * an .mp3 picked from external storage, with a second MediaPlayer playing that music beside the
 * video. onCreate starts a background scan that fills the song list, starts the video and a 10 ms
 * seek-bar refresh loop, and wires every button. Choosing a song (through MusicEdit) or returning
 * from Record_Edit stores the result in music_path, and setPlayer rebuilds the music player each
 * time the screen resumes. The fields music_path, mute and playercomplete, together with the
 * static fields of Utils, decide which save path the done button takes. Depending on those fields,
 * done either starts RemoveAudio2, opens Save_Video directly, or first copies the video to
 * temp4.mp4.
 */
package vintage.collection.videomeganabadle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import vintage.collection.videomeganabadle.adapter.SongAdapter;
import vintage.collection.videomeganabadle.async.AddAudio;
import vintage.collection.videomeganabadle.async.RemoveAudio;
import vintage.collection.videomeganabadle.async.RemoveAudio2;
import vintage.collection.videomeganabadle.async.Songs;

public class Video_Edit extends Activity {
    VideoView bg_video;
    ImageView  add_audio, remove_audio, add_overlay, back, done,search_btn,back1,close_img;
    SeekBar player_seek;
    RelativeLayout center_lay;
    TextView title, videoname, start_time, end_time;
    ImageView play_pause;
    /**
     * music_path holds the song path taken from Utils.music_url after an OK result, and is "" when
     * no song is chosen. folder_path is the app folder on external storage, named after the
     * app_name string.
     */
    String music_path, folder_path;
    Bitmap bitmap;
    int w, h;
    /**
     * Ranking used by NameASS: digits come first (index 0 to 9), then upper case from 'A' at 10,
     * then lower case from 'a' at 36.
     */
    String ASSORDER = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
    /**
     * Request code passed to both MusicEdit and Record_Edit, so an OK result from either one is
     * handled the same way in onActivityResult.
     */
    int SELECT_SONG = 123456;
    public static ProgressDialog progress;
    Typeface font1;
    /**
     * Set only by remove_audio; when true, done skips the copy step and opens Save_Video directly.
     */
    boolean mute=false;
    public static Activity mActivity;
    LinearLayout music_lay,searchlay;
    ListView list;
    SongAdapter songAdapter;
    EditText search;
    MediaPlayer player;
    ImageView search_img;
    /**
     * Becomes true when the music reaches its end, so pressing play again restarts only the video;
     * the video's completion listener sets it back to false.
     */
    boolean playercomplete;
    Runnable run = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };
    Handler seekHandler = new Handler();
    /**
     * Video length in milliseconds, read once in onCreate. If prepare throws, max keeps its
     * earlier value, which is 0 on first use because the field is static.
     */
    public static int max;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_edit);

        folder_path = Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name);
        mActivity = this;

        progress = new ProgressDialog(Video_Edit.this);
        progress.setMessage("Loading...");
        progress.setCancelable(false);
        h=getResources().getDisplayMetrics().heightPixels;
        w=getResources().getDisplayMetrics().widthPixels;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        bg_video = findViewById(R.id.bg_video);

        add_audio = findViewById(R.id.add_audio);
        remove_audio = findViewById(R.id.remove_audio);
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
        search_img=findViewById(R.id.search_img);
        close_img = findViewById(R.id.close_img);
        back1 = findViewById(R.id.back1);
        search_btn=findViewById(R.id.search_btn);
        searchlay=findViewById(R.id.searchlay);
        music_lay=findViewById(R.id.music_lay);
        list=findViewById(R.id.list);
        search=findViewById(R.id.search);



        // The songs list is filled by its field initializer when the activity is constructed, so
        // it can be cleared here even though it is declared further down.
        songs.clear();
        new SongFinder().execute();

        // setVideo starts playback and the seek loop at once; the completion listener it installs
        // is replaced by the one set a few lines below.
        setVideo();
        try {
            // A throwaway player is used only to read the duration and is released straight away,
            // so it never plays.
            MediaPlayer mp = new MediaPlayer();
            mp.setDataSource(Utils.video_url);
            mp.prepare();
            mp.setVolume(0,0);
            max = mp.getDuration();
            mp.release();

        } catch (Exception e) {
            e.printStackTrace();
        }
        font1= Typeface.createFromAsset(getAssets(),"Montserrat-Regular_0.otf");
        title.setTypeface(font1);
        search.setTypeface(font1);
        videoname.setTypeface(font1);
        end_time.setTypeface(font1);
        start_time.setTypeface(font1);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        play_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the still frame that onPause placed over the video, so the playing frames
                // can be seen.
                bg_video.setBackgroundDrawable(null);
                if (bg_video.isPlaying()) {
                    if(player!=null)
                    {
                        player.pause();
                    }
                    bg_video.pause();
                    play_pause.setImageResource(R.drawable.play);

                } else {
                    bg_video.start();
                    // After the music has ended, resuming the video leaves the music silent until
                    // the video itself completes.
                    if(!playercomplete) {
                        if (player != null) {
                            player.start();
                        }
                    }
                    play_pause.setImageResource(R.drawable.pause);

                }
            }
        });

        // Because this listener is set after setVideo ran, it is the one the VideoView keeps.
        bg_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if(player!=null) {
                    player.pause();
                }
                // As in setVideo: the next play starts the video and the music from the start.
                play_pause.setImageResource(R.drawable.play);
                player_seek.setProgress(0);
                playercomplete = false;
            }
        });

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progress.show();
                // The work runs on the main thread 100 ms after the progress dialog is shown.
                // music_path is never null here, because onCreate ends by setting it to "".
                seekHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!music_path.equals("")) {
                            new RemoveAudio2(Video_Edit.this, Utils.video_url).execute();
                        } else {

                            if (mute ) {
                                startActivity(new Intent(getApplicationContext(), Save_Video.class));
                                finish();
                            } else {
                                // A video that is neither muted nor cropped is first copied to
                                // temp4.mp4 in folder_path by CopyFile, whose onPostExecute then
                                // opens Save_Video.
                                if(Utils.cropped)
                                {

                                    startActivity(new Intent(getApplicationContext(), Save_Video.class));
                                    finish();
                                }
                                else {
                                    new CopyFile().execute();
                                }
                            }
                        }
                    }
                }, 100);
            }
        });

        remove_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(player!=null)
                {
                    player.pause();
                }
                bg_video.setBackgroundDrawable(null);
                play_pause.setImageResource(R.drawable.play);
                bg_video.pause();
                // Clearing music_path and setting mute makes done go straight to Save_Video
                // instead of starting RemoveAudio2.
                new RemoveAudio(Video_Edit.this, Utils.video_url).execute();
                mute = true;
                music_path = "";
            }
        });

        add_audio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(player!=null) {
                    player.pause();
                }
                bg_video.pause();
                play_pause.setImageResource(R.drawable.play);

                music_lay.setVisibility(View.VISIBLE);
            }
        });

        back1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        search_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search.requestFocus();
                InputMethodManager imm = (InputMethodManager) Video_Edit.this.getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(search, InputMethodManager.SHOW_IMPLICIT);
                searchlay.setVisibility(View.VISIBLE);
                back1.setVisibility(View.GONE);

            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the sorted songs list directly. close_img is clicked after
                // the launch so that the search bar is hidden and the keyboard closed on return.
                Utils.music_url=songs.get(position).getPath();
                startActivityForResult(new Intent(getApplicationContext(), MusicEdit.class), SELECT_SONG);
                close_img.performClick();
            }
        });

        close_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchlay.setVisibility(View.GONE);
                back1.setVisibility(View.VISIBLE);
                search.setText("");
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
            }
        });
        add_overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getApplicationContext(), Record_Edit.class), SELECT_SONG);
            }
        });

        // Grabs a frame to use as a still image while the screen is paused. getFrameAtTime takes
        // microseconds, so 1000 means 1 ms into the video, and bitmap stays null if the retriever
        // fails.
        MediaMetadataRetriever mmRet = new MediaMetadataRetriever();
        try {
            Log.e("tk", ":--------------uri-------------" + Utils.video_url);
            mmRet.setDataSource(Utils.video_url);
        } catch ( Exception e) {

        }
        try {
            bitmap = mmRet.getFrameAtTime(1000);
            mmRet.release();
        } catch (Exception e) {
            e.toString();
        }
        setLayout();
        // These resets run after setVideo, so the first onResume calls setPlayer with an empty
        // path, and setPlayer catches the resulting failure.
        music_path = "";
        mute= false;
        playercomplete=false;
        videoname.setText(new File(Utils.video_url).getName());
    }

    @Override
    protected void onPause() {
        // reset returns the music player to its idle state; the next onResume releases it and
        // builds a new one, so the music starts again from the beginning.
        resetPlayer();
        bg_video.pause();
        play_pause.setImageResource(R.drawable.play);
        // Shows the frame grabbed in onCreate over the paused video; the play button clears it
        // again.
        bg_video.setBackgroundDrawable(new BitmapDrawable(bitmap));
        super.onPause();

    }

    void setLayout()
    {
        // Sizes are scaled from a 1080 x 1920 reference layout, multiplying before dividing. For
        // example, on a 720 x 1280 screen the width is 95*720/1080 = 63 px after integer
        // truncation, and the height is 95*1280/1920 = 63 px.
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(95*w/1080,95*h/1920);
        lp.addRule(RelativeLayout.CENTER_VERTICAL);
        lp.setMargins(40*w/1080,0,0,0);

        back.setLayoutParams(lp);
        back1.setLayoutParams(lp);

        RelativeLayout.LayoutParams lp1=new RelativeLayout.LayoutParams(95*w/1080,95*h/1920);
        lp1.addRule(RelativeLayout.CENTER_VERTICAL);
        lp1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp1.setMargins(0,0,40*w/1080,0);

        done.setLayoutParams(lp1);
        search_btn.setLayoutParams(lp1);


        RelativeLayout.LayoutParams lp2=new RelativeLayout.LayoutParams(60*w/1080,60*h/1920);
        lp2.setMargins(30*w/1080,0,0,0);
        play_pause.setLayoutParams(lp2);

        RelativeLayout.LayoutParams lp3=new RelativeLayout.LayoutParams(305*w/1080,95*h/1920);
        lp3.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp3.setMargins(0,30*h/1920,0,0);

        add_audio.setLayoutParams(lp3);
        add_overlay.setLayoutParams(lp3);
        remove_audio.setLayoutParams(lp3);


        RelativeLayout.LayoutParams lp4=new RelativeLayout.LayoutParams(1010*w/1080,90*h/1920);
        lp4.addRule(RelativeLayout.CENTER_IN_PARENT);
        searchlay.setLayoutParams(lp4);

        RelativeLayout.LayoutParams lp5=new RelativeLayout.LayoutParams(39*w/1080,39*h/1920);
        lp5.addRule(RelativeLayout.CENTER_IN_PARENT);
        search_img.setLayoutParams(lp5);

        RelativeLayout.LayoutParams lp6=new RelativeLayout.LayoutParams(55*w/1080,55*h/1920);
        lp6.addRule(RelativeLayout.CENTER_IN_PARENT);
        close_img.setLayoutParams(lp6);


        // The thumb bitmap is resized with the full screen width and height as arguments before it
        // is set on the seek bar.
        Drawable myDrawable = new BitmapDrawable(getResources(), FileUtils.bitmapResize(BitmapFactory.decodeResource(getResources(), R.drawable.thumb),w,h));
        player_seek.setThumb(myDrawable);
    }
    @Override
    protected void onResume() {
        // Runs after onCreate and after every return to this screen, including right after
        // onActivityResult, so the music player is rebuilt on each resume.
        setPlayer();
        super.onResume();
    }

    /**
     * Refreshes the seek bar and the time labels, then reposts itself through run every 10 ms. The
     * chain runs until its callbacks are removed from seekHandler, at the latest in onDestroy.
     */
    public void seekUpdation() {
        player_seek.setMax(bg_video.getDuration());
        // Splits milliseconds into minutes and leftover seconds. For example, 125000 ms gives 2
        // minutes, and 125 - 120 = 5 seconds, shown as "02:05".
        start_time.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(bg_video.getCurrentPosition()), TimeUnit.MILLISECONDS.toSeconds(bg_video.getCurrentPosition()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(bg_video.getCurrentPosition()))));
        end_time.setText(String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(bg_video.getDuration()), TimeUnit.MILLISECONDS.toSeconds(bg_video.getDuration()) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(bg_video.getDuration()))));
        player_seek.setProgress(bg_video.getCurrentPosition());
        seekHandler.postDelayed(run, 10);
    }

    @Override
    protected void onDestroy() {
        // Ends the seek-update loop with the screen.
        seekHandler.removeCallbacks(run);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (music_lay.getVisibility() == View.VISIBLE) {
            close_img.performClick();
            music_lay.setVisibility(View.GONE);
        } else {
            bg_video.stopPlayback();

            super.onBackPressed();
        }
    }


    // Recursively collects .mp3 files below the given directory
    void checkDirectory(File dir) {
        // listFiles returns null for unreadable folders, and those folders are skipped.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File sF : files) {
            if (sF.isDirectory()) {
                checkDirectory(sF);
            } else if (sF.isFile() || sF.canRead() || sF.getTotalSpace() > 0) {
                if (sF.getName().endsWith(".mp3")) {
                    songs.add(new Songs(sF.getName(), sF.getAbsolutePath()));
                }
            }
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both the MusicEdit and the Record_Edit results arrive here, and in both cases the new
        // music path is read from Utils.music_url.
        if (requestCode == SELECT_SONG && resultCode == RESULT_OK) {
            music_path = Utils.music_url;
            music_lay.setVisibility(View.GONE);
            Log.e("tk", ":---------inonactivityresult");
            setPlayer();
            // When the video is next prepared, its own sound is set to volume 0, so only the
            // chosen music is heard.
            bg_video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setVolume(0,0);
                }
            });
        }
    }

    /**
     * Builds the output path temp11.mp4 in folder_path and passes AddAudio the video length in
     * whole seconds, truncated; for example, a max of 65432 ms is sent as "65".
     */
    public void add_audio() {
        File targetDir = new File(folder_path);
        String output = targetDir.getAbsolutePath() + File.separator + "temp11.mp4";
        new AddAudio(this, "0", "" + max / 1000, Utils.video_url, "0", music_path, max / 1000 + "", output).execute();
    }

    public void setVideo() {
        // Points the VideoView at the current Utils.video_url, then starts it and updates the play
        // icon to match.
        bg_video.setVideoPath(Utils.video_url);
        bg_video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // As in onCreate: the music stops with the video.
                if(player!=null) {
                    player.pause();
                }
                play_pause.setImageResource(R.drawable.play);
                player_seek.setProgress(0);
                playercomplete = false;
            }
        });
        bg_video.start();
        // Removing pending callbacks before calling seekUpdation keeps a single update chain
        // running, instead of adding a second one.
        seekHandler.removeCallbacks(run);
        seekUpdation();
        play_pause.setImageResource(R.drawable.pause);

    }

    /**
     * Copies the file in 1 KB chunks until read returns -1 at end of stream. Utils.video_url is
     * moved to dst only if the loop finishes, and both streams are closed whether or not the copy
     * throws.
     */
    public static void copyFile(File src, File dst) throws IOException {
        FileInputStream inputStream = new FileInputStream(src);
        FileOutputStream outputStream = new FileOutputStream(dst);
        try {
            byte[] buff = new byte[1024];
            int len;
            while ((len = inputStream.read(buff)) > 0) {
                outputStream.write(buff, 0, len);
            }
            Utils.video_url = dst.getAbsolutePath();
        } finally {
            inputStream.close();
            outputStream.close();
        }
    }

    ArrayList<Songs> songs = new ArrayList<>();

    /**
     * Orders songs by title, one character at a time, using each character's index in ASSORDER.
     * For example, for "Zoo" and "apple", 'Z' is 35 and 'a' is 36, so "Zoo" sorts first.
     * Characters outside ASSORDER all map to -1 and compare equal to each other.
     */
    class NameASS implements Comparator<Songs> {
        @Override
        public int compare(Songs left, Songs right) {
            int ix = 0;
            int x = 0;
            int y = 0;
            // The loop stops at the first position where the ranks differ; x and y then hold those
            // ranks.
            while (ix < Math.min(left.getTitle().length(), right.getTitle().length()) && x == y) {
                //under this, it will help to check every character seperately for ascending order
                x = ASSORDER.indexOf(left.getTitle().charAt(ix));
                y = ASSORDER.indexOf(right.getTitle().charAt(ix));
                ix++;
            }
            // When one title is a prefix of the other, the shorter title comes first. For example,
            // "ab" against "abc" returns 2 - 3 = -1.
            if (x == y && left.getTitle().length() != right.getTitle().length())
                return left.getTitle().length() - right.getTitle().length();
            return x - y;
        }
    }

    /**
     * Copies the current video into the app folder off the main thread, then dismisses the dialog
     * and opens Save_Video whether or not the copy succeeded.
     */
    class CopyFile extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(String s) {
            progress.dismiss();
            startActivity(new Intent(getApplicationContext(), Save_Video.class));
            finish();
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... strings) {
            File folder = new File(folder_path);
            if(!folder.exists()){
                folder.mkdir();
            }
            try {
                // On success, copyFile also changes Utils.video_url to the new temp4.mp4 path.
                copyFile(new File(Utils.video_url), new File(folder_path + File.separator + "temp4.mp4"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }

    /**
     * Builds a fresh player for music_path on every resume and after a song is chosen, releasing
     * the old one. Any failure, including an empty path, is caught here.
     */
    void setPlayer() {
        try {
            if(player!=null) {
                player.release();
            }
            // Any earlier player was released above, so each call leaves exactly one live player.
            player = new MediaPlayer();
            player.reset();
            Log.e("tk",":********************"+music_path);
            player.setDataSource(music_path);
            player.prepare();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    Log.e("tk", ":******---on compilite listner");
                    // Rewinds the music and marks it finished, so the play button will not restart
                    // it until the video completes.
                    player.seekTo(0);
                    playercomplete = true;
                }
            });
            // Starting and then pausing at once leaves the player prepared and paused, ready for
            // the play button to call start.
            player.start();
            player.pause();

        } catch (Exception e) {
            e.toString();
        }
    }

    void resetPlayer()
    {
        if(player!=null) {
            player.reset();
        }
    }
    /**
     * Fills songs by scanning the whole external storage on a background thread, then sorts the
     * list and binds it to the list view on the main thread.
     */
    class SongFinder extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            // Clears the list again, so running the task a second time does not add every song
            // twice.
            songs.clear();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(String s) {
            // Sorting happens only after the scan has finished, on the main thread, before the
            // adapter is created.
            Collections.sort(songs, new NameASS());
            progress.dismiss();
            songAdapter = new SongAdapter(Video_Edit.this, songs);
            list.setAdapter(songAdapter);

            // The watcher is attached only after songAdapter exists, so filter always has an adapter.
            search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    String text = search.getText().toString()
                            .toLowerCase(Locale.getDefault());
                    songAdapter.filter(text);

                }
            });
            super.onPostExecute(s);
        }

        @Override
        protected String doInBackground(String... strings) {
            // The scan walks every folder below the storage root through checkDirectory, which
            // recurses into each subfolder it can list.
            File f = Environment.getExternalStorageDirectory();
            checkDirectory(f);
            return null;
        }
    }
}
