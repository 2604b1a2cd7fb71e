/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), a media player that no registry serves
 * here and that is not rebuilt: only the members LocalPlayer and ViewVideo call, under their real
 * names. It decodes and renders nothing.
 */
package com.google.android.exoplayer2.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.android.exoplayer2.Player;

/** A plain FrameLayout that holds the player and shows the default artwork; it draws no video. */
public class PlayerView extends FrameLayout {

    public PlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Nothing to render: the stand-in player has no video output. */
    public void setPlayer(Player player) {
    }

    public void setControllerHideOnTouch(boolean hideOnTouch) {
    }

    public void setControllerShowTimeoutMs(int timeoutMs) {
    }

    public void setDefaultArtwork(Drawable artwork) {
        setForeground(artwork);
    }
}
