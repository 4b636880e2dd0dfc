// Stand-in for the FFmpeg loader library: the served Android build ships only 32-bit Android
// executables, which cannot run on this host. loadBinary puts the machine's own ffmpeg (found on the
// PATH) at <filesDir>/ffmpeg, so the app's ffmpeg commands run for real.
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;

public class FFmpeg {
    private final Context context;

    private FFmpeg(Context context) {
        this.context = context.getApplicationContext();
    }

    // A new loader each time, so that the binary goes to the files folder of the given context.
    public static FFmpeg getInstance(Context context) {
        return new FFmpeg(context);
    }

    /**
     * Runs and reports synchronously on the calling thread. The real library copies its bundled
     * binary in a background task and throws FFmpegNotSupportedException on an unsupported CPU.
     */
    public void loadBinary(LoadBinaryResponseHandler handler) {
        handler.onStart();
        File target = new File(context.getFilesDir(), "ffmpeg");
        File source = null;
        for (String dir : System.getenv("PATH").split(File.pathSeparator)) {
            File candidate = new File(dir, "ffmpeg");
            if (candidate.canExecute()) {
                source = candidate;
                break;
            }
        }
        try {
            if (source == null) {
                throw new java.io.IOException("no ffmpeg on the PATH");
            }
            target.getParentFile().mkdirs();
            if (!target.canExecute()) {
                target.delete();
                Files.createSymbolicLink(target.toPath(), source.toPath());
            }
            handler.onSuccess();
        } catch (Exception e) {
            handler.onFailure();
        }
        handler.onFinish();
    }
}
