/*
 * Previews one video and lets the user choose a time range on a slice seek bar and a rectangle on
 * a crop overlay, then hands both to VideoCrop as strings. The crop button shows a progress
 * dialog, pauses playback, maps the overlay rectangle from view pixels to video pixels in
 * setRealPosition, and runs CompressTask, which turns that rectangle into a size and offset and
 * calls make. A shared VideoPlayerState carries the playback position, range start and stop across
 * pauses and configuration changes. A Handler subclass polls the player every 50 ms so the seek
 * bar follows playback and stops it at the right thumb. Two interstitial ad libraries are loaded
 * alongside, with an overlay that hides once an ad loads or fails, or after a timeout.
 */
package vintage.collection.videomeganabadle;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.io.File;

import vintage.collection.videomeganabadle.async.VideoCrop;
import vintage.collection.videomeganabadle.cropper.CropImageView;
import vintage.collection.videomeganabadle.model.VideoPlayerState;
import vintage.collection.videomeganabadle.view.VideoSliceSeekBarH;

/**
 * Screen for choosing the crop rectangle and time range of the video named by Utils.video_url.
 */
public class Video_Crop extends Activity {

    /**
     * Static reference to the most recently created instance, assigned at the end of onCreate.
     */
    public static Activity mActivity;
    CropImageView cropView;
    VideoView videoView;
    ImageView videoControlBtn, ivScreen;
    private com.google.android.gms.ads.InterstitialAd mInterstitialAd;

    /**
     * Created non-cancelable in onCreate and shown by the create button just before cropping
     * starts.
     */
    public static ProgressDialog progress;
    /**
     * Set inside CompressTask from FileUtils.getTargetFileName, which is applied twice in a row.
     */
    String outputfile;
    String path;
    /**
     * Read from the file's metadata; 90 or 270 makes both the view sizing and setRealPosition swap
     * the stored width and height.
     */
    int rotationDegree;

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected void onResume() {
        // Restores the position saved in onPause, or the one held by a state object carried over
        // from a configuration change.
        videoView.seekTo(videoPlayerState.getCurrentTime());
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts each visit as not cropped; make sets the flag to true once a crop is launched.
        Utils.cropped = false;
        progress = new ProgressDialog(this);
        progress.setMessage("Loading...");
        progress.setCancelable(false);

        path = Utils.video_url;
        Log.e("tk", ":----------" + path);

        // The interstitial is prepared here so continue_crop can show it if it has loaded by then.
        initAdmobInterstitial(Video_Crop.this);
        loadAdmobInterstitial();

        File mediaFile = new File(Utils.video_url);
        // Only the file name, without its folder, is shown in the toolbar by FindByID.
        video_name = mediaFile.getName();
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.video_crop);

        // show the ad progress overlay, hidden after 5 seconds at the latest
        ll_Ad_Progress = findViewById(R.id.ll_Ad_Progress);
        ll_Ad_Progress.setVisibility(View.VISIBLE);
        (new Handler()).postDelayed(new Runnable() {
            @Override
            public void run() {
                ll_Ad_Progress.setVisibility(View.GONE);
            }
        }, 5000L);
        // Starts loading the com.facebook.ads interstitial, which hides the overlay and shows
        // itself once loaded.
        showFbFullAd();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        RelativeLayout v = findViewById(R.id.rl_container);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) v.getLayoutParams();
        // The container becomes a square of screen width; screenWidth is stored here because
        // initVideoView sizes the crop view from it, so this must run first.
        screenWidth = vintage.collection.videomeganabadle.utils.Utils.getScreenWidth();
        params.width = screenWidth;
        params.height = screenWidth;
        v.setLayoutParams(params);

        // cropView and the views found by FindByID must exist before initVideoView, which reads
        // their layout params and wires listeners to them.
        cropView = findViewById(R.id.cropperView);
        FindByID();
        initVideoView();
        mActivity = this;

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        Log.e("Focus debug", "Focus changed !");

        // When the window loses focus, ACTION_CLOSE_SYSTEM_DIALOGS is broadcast to ask the system
        // to close its dialogs, such as the notification shade.
        if (!hasFocus) {
            Log.e("Focus debug", "Lost focus !");

            Intent closeDialog = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
            sendBroadcast(closeDialog);
        }
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Hands the state to the next instance after a configuration change, where FindByID picks it
     * up through getLastNonConfigurationInstance.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        return videoPlayerState;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves the position so onResume can seek back to it.
        videoPlayerState.setCurrentTime(videoView.getCurrentPosition());
    }

    /**
     * Polling loop on the main thread: each message updates the seek bar's play marker and, while
     * playing and before the right thumb, schedules itself again 50 ms later.
     */
    private class StateObserver extends Handler {
        /**
         * Guards against queueing a second message while one is pending; handleMessage clears it
         * before deciding whether to post again.
         */
        private boolean alreadyStarted = false;
        private Runnable observerWork = new Runnable() {
            public void run() {
                startVideoProgressObserving();
            }
        };

        private void startVideoProgressObserving() {
            if (!alreadyStarted) {
                alreadyStarted = true;
                sendEmptyMessage(0);
            }
        }

        @Override
        public void handleMessage(Message msg) {
            alreadyStarted = false;
            videoSliceSeekBar.videoPlayingProgress(videoView.getCurrentPosition());
            // Example: with the right thumb at 8000 ms, a position of 7990 posts another tick,
            // while 8010 pauses playback and restores the play icon.
            if (videoView.isPlaying() && videoView.getCurrentPosition() < videoSliceSeekBar.getRightProgress()) {
                postDelayed(observerWork, 50);
            } else {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    videoControlBtn.setImageResource(R.drawable.play);
                    ivScreen.setVisibility(View.VISIBLE);
                }
                // Reached both at the range end and when playback stopped by itself, so the slice
                // is always unblocked and the marker removed.
                videoSliceSeekBar.setSliceBlocked(false);
                videoSliceSeekBar.removeVideoStatusThumb();
            }
        }
    }

    private void FindByID() {
        tv_videoName = findViewById(R.id.tv_videoName);
        tv_videoName.setText(video_name);
        ImageView imb_back = findViewById(R.id.btn_back);
        imb_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        textViewLeft = findViewById(R.id.left_pointer);
        textViewRight = findViewById(R.id.right_pointer);
        videoSliceSeekBar = findViewById(R.id.seek_bar);

        Typeface type = Typeface.createFromAsset(getAssets(), "Montserrat-Regular_0.otf");
        tv_videoName.setTypeface(type);
        textViewLeft.setTypeface(type);
        textViewRight.setTypeface(type);

        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setTypeface(type);

        ivScreen = findViewById(R.id.ivScreen);
        videoControlBtn = findViewById(R.id.buttonply);
        videoControlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon shows the state after the toggle, so it is set from isPlaying before
                // performVideoViewClick flips playback.
                if (videoView != null && videoView.isPlaying()) {
                    ivScreen.setVisibility(View.VISIBLE);
                    videoControlBtn.setImageResource(R.drawable.play);
                } else {
                    videoControlBtn.setImageResource(R.drawable.pause);
                    ivScreen.setVisibility(View.GONE);
                }
                performVideoViewClick();
            }
        });

        Object lastState = getLastNonConfigurationInstance();
        if (lastState != null) {
            // After a configuration change the old start, stop and position are reused instead of
            // a fresh state.
            videoPlayerState = (VideoPlayerState) lastState;
        } else {
            // A fresh state only learns the file name; times start at whatever VideoPlayerState
            // defaults to.
            this.videoPlayerState.setFilename(this.path);
        }

        ImageView btn_createvideo = findViewById(R.id.btn_createvideo);
        btn_createvideo.setOnClickListener(onclickCreate);

        ImageView imbtn_custom = findViewById(R.id.imbtn_custom);
        // Each ratio button gets its own listener from a factory method below.
        imbtn_custom.setOnClickListener(setRatioOriginal());

        ImageView imgbtn_square = findViewById(R.id.imgbtn_square);
        imgbtn_square.setOnClickListener(setRatioSqaure());

        ImageView imgbtn_port = findViewById(R.id.imgbtn_port);
        imgbtn_port.setOnClickListener(setRatioPort());

        ImageView imgbtn_land = findViewById(R.id.imgbtn_land);
        imgbtn_land.setOnClickListener(setRatioLand());

        ImageView imgbtn_three = findViewById(R.id.imgbtn_three);
        imgbtn_three.setOnClickListener(setRatioThree());

        ImageView imgbtn_five = findViewById(R.id.imgbtn_five);
        imgbtn_five.setOnClickListener(setRatioFive());

        ImageView imgbtn_seven = findViewById(R.id.imgbtn_seven);
        imgbtn_seven.setOnClickListener(setRatioSeven());

        ImageView imgbtn_eight = findViewById(R.id.imgbtn_eight);
        imgbtn_eight.setOnClickListener(setRatioEight());

        ImageView cont_without_crop = findViewById(R.id.cont_without_crop);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;


        // Sizes are scaled from a 1080x1920 reference; on a 720x1280 screen the back button
        // becomes 720*95/1080 = 63 by 1280*95/1920 = 63 pixels.
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(screenWidth * 95 / 1080, screenHeight * 95 / 1920);
        backParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // Left margin of 40 reference pixels, scaled the same way as the size.
        backParams.setMargins(screenWidth * 40 / 1080, 0, 0, 0);
        imb_back.setLayoutParams(backParams);

        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(screenWidth * 306 / 1080, screenHeight * 95 / 1920);
        buttonParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        btn_createvideo.setLayoutParams(buttonParams);

        // Both centred buttons share one params object, so they get the same size and centering.
        cont_without_crop.setLayoutParams(buttonParams);

        // On a 1080-wide screen the play button stays 75 by 75 pixels; smaller screens shrink it
        // proportionally.
        LinearLayout.LayoutParams playParams = new LinearLayout.LayoutParams(screenWidth * 75 / 1080, screenHeight * 75 / 1920);
        playParams.gravity = Gravity.CENTER_VERTICAL;
        videoControlBtn.setLayoutParams(playParams);

    }

    /**
     * Skips cropping: clears the flag, opens Video_Edit in a new task, shows the loaded
     * interstitial if any, and closes this screen.
     */
    public void continue_crop(View v) {
        Utils.cropped = false;
        Intent intmp = new Intent(getApplicationContext(), Video_Edit.class);
        intmp.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intmp);
        showAdmobInterstitial();
        finish();
    }

    /**
     * Loads the video, reads its size and rotation, fits the crop view to the screen width with
     * the video's aspect ratio, loads a thumbnail, and wires the seek bar once the player is
     * prepared; any exception stops the setup at that point.
     */
    private void initVideoView() {
        try {
            videoView = findViewById(R.id.videoview);
            videoView.setVideoPath(path);
            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    videoControlBtn.setImageResource(R.drawable.play);
                }
            });

            // Provisional value; onPrepared overwrites endTime with the prepared player's
            // duration.
            endTime = getTimeForTrackFormat(videoView.getDuration(), true);
            MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
            metaRetriever.setDataSource(path);
            // extractMetadata returns null for a missing key, which makes Integer.valueOf throw
            // and the outer catch skip everything after it.
            oVWidth = Integer.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            oVHeight = Integer.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            // The rotation key only exists from API 17, the first level above JELLY_BEAN; older
            // devices are treated as unrotated.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                rotationDegree = Integer.valueOf(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            } else {
                rotationDegree = 0;
            }
            metaRetriever.release();

            int cropWidth = 0;
            int cropHeight = 0;
            RelativeLayout.LayoutParams cropLayoutParams = (RelativeLayout.LayoutParams) cropView.getLayoutParams();
            // Rotated videos are laid out with their stored width as the view height. Each branch
            // sets the longer displayed side to screenWidth and scales the other; both inner
            // branches give the same ratio. Example: 1920x1080 at 90 degrees on a 1080 screen
            // gives height 1080 and width 1080/(1920/1080) = 607.
            if (rotationDegree == 90 || rotationDegree == 270) {
                if (oVWidth >= oVHeight) {
                    if (oVWidth >= screenWidth) {
                        cropWidth = cropHeight = screenWidth;
                        cropLayoutParams.height = cropWidth;
                        cropLayoutParams.width = (int) ((float) cropWidth / ((float) oVWidth / (float) oVHeight));
                    } else {
                        cropWidth = cropHeight = screenWidth;
                        cropLayoutParams.height = cropWidth;
                        cropLayoutParams.width = (int) (((float) cropWidth / (float) oVWidth) * oVHeight);
                    }
                } else {
                    if (oVHeight >= screenWidth) {
                        cropWidth = cropHeight = screenWidth;
                        cropLayoutParams.width = cropWidth;
                        cropLayoutParams.height = (int) ((float) cropWidth / ((float) oVHeight / (float) oVWidth));
                    } else {
                        cropWidth = cropHeight = screenWidth;
                        cropLayoutParams.width = cropWidth;
                        cropLayoutParams.height = (int) (((float) cropWidth / (float) oVHeight) * oVWidth);
                    }
                }
            } else {
                // Unrotated case. Example: 1920x1080 on a 1080 screen gives width 1080 and height
                // 607; a 720x1280 video gives height 1080 and width 607.
                if (oVWidth >= oVHeight) {
                    if (oVWidth >= screenWidth) {
                        cropWidth = cropHeight = screenWidth;
                        cropLayoutParams.width = cropWidth;
                        cropLayoutParams.height = (int) ((float) cropWidth / ((float) oVWidth / (float) oVHeight));
                    } else {
                        cropWidth = cropHeight = screenWidth;
                        cropLayoutParams.width = cropWidth;
                        cropLayoutParams.height = (int) (((float) cropWidth / (float) oVWidth) * oVHeight);
                    }
                } else {
                    if (oVHeight >= screenWidth) {
                        cropWidth = cropHeight = screenWidth;
                        cropLayoutParams.height = cropWidth;
                        cropLayoutParams.width = (int) ((float) cropWidth / ((float) oVHeight / (float) oVWidth));
                    } else {
                        cropWidth = cropHeight = screenWidth;
                        cropLayoutParams.height = cropWidth;
                        cropLayoutParams.width = (int) (((float) cropWidth / (float) oVHeight) * oVWidth);
                    }
                }
            }
            cropView.setLayoutParams(cropLayoutParams);

            // An empty bitmap of exactly the computed size gives the crop overlay its bounds; the
            // real frame is shown beneath it in ivScreen.
            Bitmap original = Bitmap.createBitmap(cropLayoutParams.width, cropLayoutParams.height, Bitmap.Config.ARGB_8888);
            cropView.setImageBitmap(original);
            // A failed thumbnail lookup is ignored and only leaves the preview image empty.
            try {
                SearchVideo(getApplicationContext(), path, cropLayoutParams.width, cropLayoutParams.height);
            } catch (Exception e) {
            }
            // Seek bar wiring waits for preparation, because only then is the duration known.
            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoSliceSeekBar.setSeekBarChangeListener(new VideoSliceSeekBarH.SeekBarChangeListener() {
                        @Override
                        public void SeekBarValueChanged(int leftThumb, int rightThumb) {
                            // Only dragging the left thumb seeks the preview.
                            if (videoSliceSeekBar.getSelectedThumb() == VideoSliceSeekBarH.SELECT_THUMB_LEFT) {
                                videoView.seekTo(videoSliceSeekBar.getLeftProgress());
                            }
                            textViewLeft.setText(getTimeForTrackFormat(leftThumb, true));
                            textViewRight.setText(getTimeForTrackFormat(rightThumb, true));

                            // Start and stop are kept in milliseconds in videoPlayerState;
                            // CompressTask later reads getStart and getDuration from the same
                            // object.
                            startTime = getTimeForTrackFormat(leftThumb, true);
                            videoPlayerState.setStart(leftThumb);

                            endTime = getTimeForTrackFormat(rightThumb, true);
                            videoPlayerState.setStop(rightThumb);
                        }
                    });

                    endTime = getTimeForTrackFormat(mp.getDuration(), true);
                    // The slice initially covers the whole video, and a minimum difference of 0
                    // lets both thumbs meet.
                    videoSliceSeekBar.setMaxValue(mp.getDuration());
                    videoSliceSeekBar.setLeftProgress(0);
                    videoSliceSeekBar.setRightProgress(mp.getDuration());
                    videoSliceSeekBar.setProgressMinDiff(0);
                }
            });
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Example: 125000 ms gives min 2 and sec 5, so "02:05" is returned, or "2:05" when
     * padMinutes is false.
     */
    public static String getTimeForTrackFormat(int timeInMills, boolean padMinutes) {
        // Minutes wrap at 60 and hours are dropped: 3725000 ms gives min 62, printed as 2:05 since
        // no pad is added from ten minutes up.
        int min = (timeInMills / 60000);
        int sec = ((timeInMills - min * 60 * 1000) / 1000);
        String timeStr = (((min < 10) && padMinutes) ? "0" : "") + (min % 60) + ":";
        if (sec < 10) {
            timeStr += "0" + sec;
        } else {
            timeStr += sec;
        }
        Log.e("", "Display Result" + timeStr);
        return timeStr;
    }

    /**
     * Formatted labels of the current range; endTime is first set in initVideoView.
     */
    String startTime = "00";
    String endTime;

    /**
     * Pausing keeps the position, but starting always seeks back to the left thumb, so play
     * replays the selected range from its start, e.g. from 4000 ms if the left thumb sits there.
     */
    private void performVideoViewClick() {
        if (videoView.isPlaying()) {
            videoView.pause();
            videoSliceSeekBar.setSliceBlocked(false);
            videoSliceSeekBar.removeVideoStatusThumb();
        } else {
            videoView.seekTo(videoSliceSeekBar.getLeftProgress());
            videoView.start();
            videoSliceSeekBar.videoPlayingProgress(videoSliceSeekBar.getLeftProgress());
            // Playback progress is tracked only by the StateObserver loop; without this call the
            // player would run past the right thumb.
            videoStateObserver.startVideoProgressObserving();
        }
    }

    /**
     * Runs off the main thread but only reads fields set by setRealPosition beforehand on the main
     * thread, builds an output name, and calls make.
     */
    @SuppressLint("NewApi")
    private class CompressTask extends AsyncTask<Void, Void, Void> {
        String inputFileName;
        private String outputformat;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(final Void... params) {
            int crop_width;
            int crop_height;

            // The four corners come from the mapped rectangle, so width is right minus left and
            // height is bottom minus top. Example: left 100, right 740, top 50, bottom 410 gives a
            // 640x360 crop at offset 100,50.
            leftTopX = tempLeft;
            leftTopY = tempTop;
            rightTopX = tempRight;
            rightTopY = tempTop;

            leftBottomX = tempLeft;
            leftBottomY = tempBottom;
            rightBottomX = tempRight;
            rightBottomY = tempBottom;

            crop_width = rightTopX - leftTopX;
            crop_height = leftBottomY - leftTopY;


            Log.i(" create width", crop_width + " " + crop_height);
            // Milliseconds become whole seconds by integer division, so 12500 ms becomes "12".
            String starttime = String.valueOf(videoPlayerState.getStart() / 1000);
            String duration = String.valueOf(videoPlayerState.getDuration() / 1000);
            inputFileName = path;

            try {
                // The last three characters of the path are replaced by .mp4; a path shorter than
                // three characters throws and is only logged.
                StringBuilder sb = new StringBuilder(inputFileName);
                sb.replace(sb.length() - 3, sb.length(), ".mp4");

                String filepathFromSB = sb.toString();

                String targetFileName = vintage.collection.videomeganabadle.util.FileUtils.getTargetFileName(filepathFromSB);
                Log.d("ERROR_PATHHHH", targetFileName);
                outputfile = vintage.collection.videomeganabadle.util.FileUtils.getTargetFileName(targetFileName);
            } catch (Exception e) {
                Log.i("ERROR_", inputFileName + "    \n" + e.toString());
            }
            try {
                // All numbers travel to make as decimal strings.
                make(starttime, duration, inputFileName, outputfile, "" + crop_width, "" + crop_height,
                        "" + leftTopX, "" + leftTopY);
            } catch (Exception e) {
                e.toString();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
        }

        @Override
        protected void onProgressUpdate(Void... values) {

        }
    }

    /**
     * Marks the screen as cropped, makes sure the VideoCroppre folder exists on external storage,
     * and starts VideoCrop with the start, duration, source path, crop size and offset.
     */
    void make(String startTime, String duration, String filePath, String outputFilePath, String outputFileWidth, String outputFileHeight, String leftTopX, String leftTopY) {
        Utils.cropped = true;

        File outCrop = new File(Environment.getExternalStorageDirectory() + "/VideoCroppre").getAbsoluteFile();
        // mkdir creates only this one folder level and its result is not checked.
        if (!outCrop.exists()) {
            outCrop.mkdir();
        }
        new VideoCrop(this, startTime, duration, filePath, outputFileWidth, outputFileHeight, leftTopX, leftTopY).execute();
    }

    // maps the crop rectangle from view coordinates to video pixel coordinates
    private void setRealPosition() {
        // CropImageView.left, right, top and bottom are view pixels; each is scaled by video size
        // over the laid-out view size. Rotated videos use the stored height as width. Example:
        // view 1080 wide, video 1920 wide, left 270 gives 270*1920/1080 = 480.
        if (rotationDegree == 90 || rotationDegree == 270) {
            float videoWidth = oVHeight;
            float videoHeight = oVWidth;

            float viewWidth = cropView.getWidth();
            float viewHeight = cropView.getHeight();

            tempLeft = (int) ((CropImageView.left * videoWidth) / viewWidth);
            tempRight = (int) ((CropImageView.right * videoWidth) / viewWidth);
            tempTop = (int) ((CropImageView.top * videoHeight) / viewHeight);
            tempBottom = (int) ((CropImageView.bottom * videoHeight) / viewHeight);
        } else {
            float videoWidth = oVWidth;
            float videoHeight = oVHeight;

            float viewWidth = cropView.getWidth();
            float viewHeight = cropView.getHeight();

            tempLeft = (int) ((CropImageView.left * videoWidth) / viewWidth);
            tempRight = (int) ((CropImageView.right * videoWidth) / viewWidth);
            tempTop = (int) ((CropImageView.top * videoHeight) / viewHeight);
            tempBottom = (int) ((CropImageView.bottom * videoHeight) / viewHeight);
        }
    }

    /**
     * Crop rectangle in video pixels, written by setRealPosition and read by CompressTask.
     */
    int tempLeft, tempRight, tempTop, tempBottom;
    int leftTopX, leftTopY, rightTopX, rightTopY, leftBottomX, leftBottomY, rightBottomX, rightBottomY;
    /**
     * Frame size as stored in the file, before rotation is applied.
     */
    int oVWidth, oVHeight;
    private TextView tv_videoName;
    String video_name;
    private TextView textViewLeft, textViewRight;
    VideoSliceSeekBarH videoSliceSeekBar;
    /**
     * Set in onCreate from the shared Utils helper and used by initVideoView for sizing.
     */
    int screenWidth;

    /**
     * Unlocks the ratio so the rectangle can be dragged freely; the factories below lock it and
     * pass a width:height pair to the crop view.
     */
    public View.OnClickListener setRatioOriginal() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(false);
            }
        };
    }

    /**
     * Locks the rectangle to a 9:16 ratio.
     */
    public View.OnClickListener setRatioSqaure() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(9, 16);
            }
        };
    }

    /**
     * Locks the rectangle to an 8:16 ratio.
     */
    public View.OnClickListener setRatioPort() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(8, 16);
            }
        };
    }

    /**
     * Locks the rectangle to a 16:8 ratio.
     */
    public View.OnClickListener setRatioLand() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(16, 8);
            }
        };
    }

    public View.OnClickListener setRatioThree() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(3, 2);
            }
        };
    }

    public View.OnClickListener setRatioFive() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(5, 4);
            }
        };
    }

    public View.OnClickListener setRatioSeven() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(7, 5);
            }
        };
    }

    /**
     * Locks the rectangle to a 16:9 ratio.
     */
    public View.OnClickListener setRatioEight() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropView.setFixedAspectRatio(true);
                cropView.setAspectRatio(16, 9);
            }
        };
    }

    /**
     * Shows the progress dialog, then after 100 ms on the main thread pauses playback, maps the
     * rectangle and starts CompressTask; setRealPosition must run before execute because the task
     * reads its results.
     */
    View.OnClickListener onclickCreate = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            progress.show();
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (videoView != null && videoView.isPlaying()) {
                        videoView.pause();
                    }
                    setRealPosition();
                    new CompressTask().execute();
                }
            }, 100);

        }

    };
    /**
     * Created with the activity so onResume, onPause and FindByID never see null; FindByID may
     * replace it with a retained instance.
     */
    private VideoPlayerState videoPlayerState = new VideoPlayerState();

    /**
     * Finds MediaStore video rows whose DATA column contains loc, newest _ID first, and shows the
     * first row's MINI_KIND thumbnail in ivScreen sized to width by height; with no match ivScreen
     * is left unchanged.
     */
    public void SearchVideo(Context context, String loc, int width, int height) {
        Cursor c = managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.MediaColumns.DATA, MediaStore.Video.Media._ID}, MediaStore.MediaColumns.DATA
                + " " + " like ?", new String[]{"%" + loc + "%"}, " " + MediaStore.MediaColumns._ID + " DESC");

        int count = c.getCount();
        Log.e("", "count" + count);
        Bitmap bmp;
        if (count > 0) {
            c.moveToFirst();

            int id = c.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
            long imageId = c.getLong(id);
            bmp = MediaStore.Video.Thumbnails.getThumbnail(getContentResolver(), imageId, MediaStore.Video.Thumbnails.MINI_KIND, null);
            ViewGroup.LayoutParams params = ivScreen.getLayoutParams();
            params.width = width;
            params.height = height;
            ivScreen.setLayoutParams(params);
            ivScreen.setImageBitmap(bmp);
            c.moveToNext();
        }
    }

    /**
     * Created during construction, so its Handler is bound to the main thread's looper.
     */
    private StateObserver videoStateObserver = new StateObserver();

    private void initAdmobInterstitial(Context ctx) {
        // Prepare the Interstitial Ad
        mInterstitialAd = new com.google.android.gms.ads.InterstitialAd(ctx);
        // The ad unit id comes from resources; the listener reloads after each close so a later
        // show has an ad ready.
        mInterstitialAd.setAdUnitId(ctx.getResources().getString(R.string.admob_inter));

        // Prepare an Interstitial Ad Listener
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Load the interstitial ad
                loadAdmobInterstitial();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
    }

    /**
     * Safe to call repeatedly; it only requests when the ad object exists.
     */
    private void loadAdmobInterstitial() {
        // Initiate a request to load an ad.
        if (mInterstitialAd != null) {
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Does nothing if the ad has not finished loading.
     */
    public void showAdmobInterstitial() {
        if (mInterstitialAd != null) {
            if (mInterstitialAd.isLoaded())
                mInterstitialAd.show();
        }
    }

    private InterstitialAd interstitialAd, interstitialAdOld;
    private RelativeLayout ll_Ad_Progress;

    /**
     * Loads the com.facebook.ads interstitial; on load it hides the overlay and shows the ad, on
     * error it hides the overlay after 2 seconds, and onCreate's 5 second timer hides it
     * regardless.
     */
    private void showFbFullAd() {
        interstitialAd = new InterstitialAd(Video_Crop.this, getString(R.string.fb_inter));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {


            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ll_Ad_Progress.setVisibility(View.GONE);
                    }
                }, 2000L);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    ll_Ad_Progress.setVisibility(View.GONE);
                    interstitialAd.show();
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        interstitialAd.loadAd();
    }


}
