/*
 * Trims and crops a video with ffmpeg on a background thread and writes temp1.mp4 in the app-named
 * folder on external storage. On success, it stores that path in Utils.video_url, starts
 * Video_Edit, finishes the activity held in Video_Crop.mActivity, and asks the context, which must
 * be a Video_Crop, to show an interstitial ad. Video_Crop's static progress and mActivity must be
 * set before the task runs.
 */
package vintage.collection.videomeganabadle.async;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import vintage.collection.videomeganabadle.R;
import vintage.collection.videomeganabadle.Utils;
import vintage.collection.videomeganabadle.Video_Crop;
import vintage.collection.videomeganabadle.Video_Edit;

public class VideoCrop extends AsyncTask<Void, Void, Boolean> {

    Context mContext;
    String start, duration, input,opath;
    /**
     * These are the sides and top-left corner of the crop rectangle, pasted as text into ffmpeg's
     * crop filter.
     */
    String w,h,x,y;

    /**
     * start is the start time and duration the length. Both go into the command unchanged.
     */
    public VideoCrop(Context context, String start, String duration, String input,String w,String h,String x,String y) {
        mContext = context;
        this.start = start;
        this.duration = duration;
        this.input = input;
        this.w = w;
        this.h = h;
        this.x = x;
        this.y = y;
    }

    @Override
    protected void onPreExecute() {
        Log.e("ERROR_","Start");
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        File folder = new File(Environment.getExternalStorageDirectory()+"/"+mContext.getResources().getString(R.string.app_name)).getAbsoluteFile();
        if(!folder.exists()){
            folder.mkdir();
        }
        // The old file is not deleted here because the command passes -y, which lets ffmpeg
        // overwrite it.
        opath = folder + File.separator + "temp1.mp4";

        Process process = null;

        // -ss and -t before -i read only the span that starts at start and runs for duration. The
        // filter string is built from the four values, so w=480, h=480, x=0, y=120 gives
        // "crop=w=480:h=480:x=0:y=120". The output is mpeg4 video at 15 fps and 256k with the
        // audio stream copied, and the final -ss 0 -t duration bound the output to the same
        // length.
        String[] command = new String[]{getFFmpeg(mContext), "-y", "-ss", start, "-t", duration, "-i", input, "-strict", "experimental", "-vf", "crop=w="+w+":h="+h+":x="+x+":y="+y, "-r", "15", "-ab", "128k", "-vcodec", "mpeg4", "-acodec", "copy","-b:v", "256k", "-sample_fmt", "s16",  "-ss", "0", "-t", duration, opath};


        try {
            process = Runtime.getRuntime().exec(command);

            // ffmpeg writes its log to stderr. Reading it to the end keeps a full pipe from
            // blocking ffmpeg, which would then never exit.
            while (process.getErrorStream().read() != -1) {
            }
            // busy-wait until ffmpeg exits
            do {
            } while (!isProcessCompleted(process));
        } catch (IOException e) {
            Log.e("ERROR_",""+e.toString());
        } finally {
            destroyProcess(process);
            // Closes the crop screen's dialog in every outcome, including after an IOException.
            Video_Crop.progress.dismiss();
        }

        // True only when ffmpeg ran and exited with 0.
        return process != null && process.exitValue() == 0;
    }

    @Override
    protected void onPostExecute(Boolean b) {
        Log.e("ERROR_","Complete");
        // A failed run leaves the crop screen open and says so.
        if (!b) {
            Toast.makeText(mContext, "Failed", Toast.LENGTH_SHORT).show();
            return;
        }
        Utils.video_url = opath;
        Intent in = new Intent(mContext,Video_Edit.class);
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(in);
        // The crop activity is closed only after the editor has been started, so the user lands in
        // Video_Edit.
        Video_Crop.mActivity.finish();
        Video_Crop.progress.dismiss();
        ((Video_Crop)mContext).showAdmobInterstitial();
        super.onPostExecute(b);
    }

    public static void destroyProcess(Process process) {
        if (process != null) {
            process.destroy();
        }
    }

    /**
     * Returns true for a null process or for one whose exit value can be read. If exitValue throws
     * IllegalThreadStateException, ffmpeg is still running.
     */
    public static boolean isProcessCompleted(final Process process) {
        if (process == null)
            return true;

        try {
            process.exitValue();
            return true;
        } catch (IllegalThreadStateException e) {
            return false;
        }
    }

    /**
     * This is the same ffmpeg binary path that the audio tasks use: the file named ffmpeg in the
     * app's files directory.
     */
    public String getFFmpeg(Context context) {
        return getFilesDirectory(context).getAbsolutePath() + File.separator + "ffmpeg";
    }
    public File getFilesDirectory(Context context) {
        return context.getFilesDir();
    }

}
