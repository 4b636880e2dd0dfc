/*
 * Runs the ffmpeg binary in the app's files directory on a background thread. It copies the input
 * video's streams, without audio, into temp2.mp4 in a folder named after the app on external
 * storage. On success, onPostExecute points Utils.video_url at that copy. Whatever the outcome, it
 * then calls setVideo on the context, which must be a Video_Edit, and closes Video_Edit's shared
 * progress dialog.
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

public class RemoveAudio extends AsyncTask<Void,Void,Boolean> {

    Context mContext;
    /**
     * opath is set in doInBackground and read in onPostExecute, which AsyncTask runs afterwards.
     */
    String input,opath;

    public RemoveAudio(Context mContext, String input) {
        this.mContext = mContext;
        this.input = input;
    }

    public static void destroyProcess(Process process) {
        if (process != null) {
            process.destroy();
        }
    }

    /**
     * exitValue throws IllegalThreadStateException while the process is still running, so a throw
     * means not finished. A null process counts as finished.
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
        // mkdir creates only the last folder level. The output path is built inside this folder.
        File folder = new File(Environment.getExternalStorageDirectory()+"/"+mContext.getResources().getString(R.string.app_name)).getAbsoluteFile();
        if(!folder.exists()){
            folder.mkdir();
        }
        opath = folder + File.separator + "temp2.mp4";
        File f=new File(opath);
        // A file left from an earlier run is deleted, so ffmpeg finds no existing output.
        if(f.exists()){
            f.delete();
        }
        Process process = null;

        try {
            // -c copy copies the streams without re-encoding, and -an leaves out every audio
            // stream.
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
            // This runs even after an IOException, so the dialog closes on failure too.
            Video_Edit.progress.dismiss();
        }

        // True only when ffmpeg ran and exited with 0.
        return process != null && process.exitValue() == 0;
    }

    @Override
    protected void onPostExecute(Boolean b) {
        Log.e("ERROR_","Complete");
        // From here on, Utils.video_url points at the silent copy. A failed run keeps the video
        // as it was and says so.
        if (b) {
            // Later edits read the video from Utils.video_url, so they now work on the silent
            // copy.
            Utils.video_url = opath;
        } else {
            Toast.makeText(mContext, "Failed", Toast.LENGTH_SHORT).show();
        }
        ((Video_Edit)mContext).setVideo();
        Video_Edit.progress.dismiss();
        super.onPostExecute(b);
    }

    /**
     * This points to the binary named ffmpeg in the app's private files directory.
     */
    public String getFFmpeg(Context context) {
        return getFilesDirectory(context).getAbsolutePath() + File.separator + "ffmpeg";
    }
    public File getFilesDirectory(Context context) {
        return context.getFilesDir();
    }
}
