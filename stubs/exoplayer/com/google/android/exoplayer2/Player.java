/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), a media player that no registry serves
 * here and that is not rebuilt: only the members LocalPlayer and ViewVideo call, under their real
 * names. It decodes and renders nothing.
 */
package com.google.android.exoplayer2;

public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    interface EventListener {
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }
    }
}
