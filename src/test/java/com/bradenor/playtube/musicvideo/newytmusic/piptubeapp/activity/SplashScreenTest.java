package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.activity;

import static org.junit.Assert.assertEquals;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void refusedLicenceCheckShowsToastAndSplashStays() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(splash.getString(R.string.unauthorization), ShadowToast.getTextOfLatestToast());
        assertEquals(false, splash.isFinishing());
    }
}
