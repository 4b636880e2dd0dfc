/*
 * Strips the audio from a video with ffmpeg on a background thread and writes the result to
 * temp3.mp4 in the app-named folder on external storage. On success, the path goes into
 * Utils.video_url and add_audio is called on the context, which must be a Video_Edit. On failure,
 * it only shows a toast. Video_Edit's progress dialog is closed in doInBackground's finally block,
 * not in onPostExecute.
 */
package vintage.collection.videomeganabadle.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

import vintage.collection.videomeganabadle.R;
import vintage.collection.videomeganabadle.Utils;
import vintage.collection.videomeganabadle.Video_Edit;

public class RemoveAudio2 extends AsyncTask<Void,Void,Boolean> {

    Context mContext;
    /**
     * opath is filled in doInBackground and read only by onPostExecute after success.
     */
    String input,opath;
    public RemoveAudio2(Context mContext, String input) {
        this.mContext = mContext;
        this.input = input;
    }

    public static void destroyProcess(Process process) {
        if (process != null) {
            process.destroy();
        }
    }

    /**
     * A null process counts as finished. Otherwise, IllegalThreadStateException from exitValue
     * means ffmpeg is still running.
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

    @Override
    protected void onPreExecute() {
        Log.e("ERROR_","Start");
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // mkdir creates only the last folder level.
        File folder = new File(Environment.getExternalStorageDirectory()+"/"+mContext.getResources().getString(R.string.app_name)).getAbsoluteFile();
        if(!folder.exists()){
            folder.mkdir();
        }
        // This file name differs from the temp2.mp4 that RemoveAudio writes, so the two tasks do
        // not overwrite each other's output.
        opath = folder + File.separator + "temp3.mp4";
        File f=new File(opath);
        // The stale output is removed before ffmpeg writes the new one.
        if(f.exists()){
            f.delete();
        }
        Process process = null;

        try {
            // Streams are copied without re-encoding, and -an drops the audio.
            process = Runtime.getRuntime().exec(new String[]{getFFmpeg(mContext), "-i", input,"-c","copy","-an",opath});

            // ffmpeg writes its log to stderr. Reading it to the end keeps a full pipe from
            // blocking ffmpeg, which would then never exit.
            while (process.getErrorStream().read() != -1) {
            }
            // busy-wait until ffmpeg exits
            do {
            } while (!isProcessCompleted(process));
        } catch (IOException e) {
            Log.e("ERROR_","" + e.toString());
        } finally {
            destroyProcess(process);
            // The dialog is closed here whatever the outcome, including after an IOException.
            Video_Edit.progress.dismiss();
        }

        // True only when ffmpeg ran and exited with 0.
        return process != null && process.exitValue() == 0;
    }

    @Override
    protected void onPostExecute(Boolean b) {
        Log.e("ERROR_","Complete");
        // From here on, Utils.video_url points at temp3.mp4. A failed run stops here and says so.
        if (!b) {
            Toast.makeText(mContext, "Failed", Toast.LENGTH_SHORT).show();
            return;
        }
        // add_audio runs only after the silent copy exists and Utils.video_url names it.
        Utils.video_url = opath;
        ((Video_Edit)mContext).add_audio();

        super.onPostExecute(b);
    }

    /**
     * This is the ffmpeg binary expected in the app's files directory.
     */
    public String getFFmpeg(Context context) {
        return getFilesDirectory(context).getAbsolutePath() + File.separator + "ffmpeg";
    }
    public File getFilesDirectory(Context context) {
        return context.getFilesDir();
    }
}
