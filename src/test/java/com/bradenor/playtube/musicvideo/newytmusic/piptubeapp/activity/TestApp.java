package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.activity;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric uses this in place of App: Fresco's SoLoader has no native library directory there.
 */
public class TestApp extends App {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
