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
import vintage.collection.videomeganabadle.Save_Video;
import vintage.collection.videomeganabadle.Utils;
import vintage.collection.videomeganabadle.Video_Edit;

/**
 * Runs ffmpeg to lay the track at audioPath under the video. The video stream is copied, the audio
 * is encoded to AAC, then Save_Video opens.
 */
public class AddAudio extends AsyncTask<Void, Void, Boolean> {

    Context mContext;
    String startVideo,vduration;
    String audioStart,audioPathName,videoEnd,inputFile,outputPath,folder_path;

    public AddAudio(Context mContext, String startVideo, String vduration, String inputFile,String audioStart,String audioPath,String videoEnd ,String outputPath) {
        this.mContext = mContext;
        this.startVideo = startVideo;
        this.vduration = vduration;
        this.audioStart = audioStart;
        this.audioPathName = audioPath;
        this.videoEnd = videoEnd;
        this.inputFile = inputFile;
        this.outputPath = outputPath;
        folder_path = Environment.getExternalStorageDirectory()+"/"+mContext.getResources().getString(R.string.app_name);
    }

    /**
     * destroy() is called even after a normal exit; on a process that has already ended it does
     * nothing.
     */
    public static void destroyProcess(Process process) {
        if (process != null) {
            process.destroy();
        }
    }

    /**
     * exitValue() throws IllegalThreadStateException while the process is running, so it works as
     * a check that does not block. A null process counts as finished.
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
        Video_Edit.progress.show();
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        File f=new File(outputPath);
        // The command has no -y, so an existing output file is removed first; otherwise ffmpeg
        // stops and asks before overwriting.
        if(f.exists()){
            f.delete();
        }

        Process process = null;

        try {
            // Order matters. -ss before the second -i seeks only the audio input, and -t before
            // the output caps the result at videoEnd.
            process = Runtime.getRuntime().exec(new String[]{getFFmpeg(mContext), "-i", inputFile,"-ss", audioStart, "-i",audioPathName,"-c:v","copy","-c:a","aac", "-strict", "experimental" ,"-t",videoEnd,"-preset", "ultrafast",outputPath});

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
        }

        // True only when ffmpeg ran and exited with 0.
        return process != null && process.exitValue() == 0;
    }

    @Override
    protected void onPostExecute(Boolean b) {
        // A failed run leaves the editor open on its video and says so.
        if (!b) {
            Video_Edit.progress.dismiss();
            Toast.makeText(mContext, "Failed", Toast.LENGTH_SHORT).show();
            return;
        }
        Utils.video_url = outputPath;
        Intent in = new Intent(mContext,Save_Video.class);
        // NEW_TASK lets startActivity work from a context that is not an Activity.
        in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(in);
        // The editor closes after Save_Video starts, so Back does not return to it.
        Video_Edit.mActivity.finish();
        Video_Edit.progress.dismiss();
        super.onPostExecute(b);
    }

    /**
     * Path of the FFmpeg binary in the app's files directory
     *
     * @param context
     * @return
     */
    public String getFFmpeg(Context context) {
        return getFilesDirectory(context).getAbsolutePath() + File.separator + "ffmpeg";
    }


    /**
     * Get the files directory where our FFmpeg binary resides
     *
     * @param context
     * @return
     */
    public File getFilesDirectory(Context context) {
        return context.getFilesDir();
    }

}
