package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class SpinnerAnimator {
    private final ImageView imageView;

    public SpinnerAnimator (ImageView imageView) {
        this.imageView = imageView;
    }

    private RotateAnimation createRotation(){
        RotateAnimation rotateAnimation= new RotateAnimation(
                0,
                360,
                Animation.RELATIVE_TO_SELF,
                0.5f,
                Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        return rotateAnimation;
    }

    public void hideSpinner () {
        imageView.clearAnimation();
        imageView.setVisibility(View.GONE);
    }

    public void showSpinner() {
        imageView.setVisibility(View.VISIBLE);
        imageView.startAnimation(createRotation());
    }
}
