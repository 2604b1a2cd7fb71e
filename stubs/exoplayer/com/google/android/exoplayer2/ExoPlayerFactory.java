/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), a media player that no registry serves
 * here and that is not rebuilt: only the members LocalPlayer and ViewVideo call, under their real
 * names. It decodes and renders nothing.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultRenderersFactory renderersFactory,
                                                    DefaultTrackSelector trackSelector, DefaultLoadControl loadControl) {
        return new SimpleExoPlayer();
    }
}
