package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/**
 * The README's start command (not one of the tests: its name is outside Surefire's patterns):
 * starts the launcher screen under Robolectric against the stub server, lets the intro animation
 * run to the licence check, and prints what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchSplashScreen {

    @Test
    public void launch() {
        System.out.println("stub server: " + TestSupport.server().getBase());
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        System.out.println("screen: " + splash.getClass().getSimpleName());
        print(splash.getWindow().getDecorView());
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  text: " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
