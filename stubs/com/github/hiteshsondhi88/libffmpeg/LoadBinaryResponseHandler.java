// Stand-in for the FFmpeg loader library's callback (see FFmpeg.java).
package com.github.hiteshsondhi88.libffmpeg;

public interface LoadBinaryResponseHandler {
    void onStart();

    void onFailure();

    void onSuccess();

    void onFinish();
}
