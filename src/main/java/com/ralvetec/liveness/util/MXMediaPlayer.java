/*
 * Plays one asset sound at a time, optionally looping. Each new source releases the previous
 * player first. A load or start failure is logged, and the player is freed and left null.
 */
package com.ralvetec.liveness.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/** Plays a prompt sound from the assets; one at a time. */
public class MXMediaPlayer {
    private MediaPlayer mPlayer;

    public void setMediaSource(Context context, String assetName, boolean loop) {
        // Releasing first keeps at most one player alive. A call made while a sound plays replaces
        // that sound.
        release();
        try (AssetFileDescriptor fd = context.getAssets().openFd(assetName)) {
            mPlayer = new MediaPlayer();
            mPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
            mPlayer.setLooping(loop);
            mPlayer.prepare();
            mPlayer.start();
        } catch (IOException | RuntimeException e) {
            MXSensorManager.MXLog.e("MXMediaPlayer", e.getMessage(), e);
            // After a failure mPlayer is null, so stop and release do nothing until the next
            // successful call.
            release();
        }
    }

    public void stop() {
        // stop only halts playback and keeps the player allocated; release is still needed to free
        // it.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    public void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }
}
