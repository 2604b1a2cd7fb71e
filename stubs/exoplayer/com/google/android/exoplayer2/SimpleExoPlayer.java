/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), a media player that no registry serves
 * here and that is not rebuilt: only the members LocalPlayer and ViewVideo call, under their real
 * names. It decodes and renders nothing.
 */
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the player's state: prepare moves to BUFFERING and then READY, telling the listeners on the
 * main looper; play-when-ready, seek position, stop and release are kept as set.
 */
public class SimpleExoPlayer implements Player {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new ArrayList<>();
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int playbackState = STATE_IDLE;
    private long position;

    SimpleExoPlayer() {
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource source) {
        mediaSource = source;
        position = 0;
        setState(STATE_BUFFERING);
        mainHandler.post(() -> {
            if (mediaSource == source) {
                setState(STATE_READY);
            }
        });
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public int getPlaybackState() {
        return playbackState;
    }

    public void seekTo(long positionMs) {
        position = positionMs;
    }

    public long getCurrentPosition() {
        return position;
    }

    public void stop() {
        mediaSource = null;
        setState(STATE_IDLE);
    }

    public void release() {
        stop();
        listeners.clear();
    }

    private void setState(int state) {
        playbackState = state;
        mainHandler.post(() -> {
            for (EventListener listener : new ArrayList<>(listeners)) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        });
    }
}
