/*
 * Process-wide setup: attachBaseContext installs MultiDex so classes in secondary dex files load,
 * then onCreate initializes the networking library and Fresco, which backs the adapters'
 * SimpleDraweeViews.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.activity;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.androidnetworking.AndroidNetworking;
import com.facebook.drawee.backends.pipeline.Fresco;

public class App
        extends Application {



    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        AndroidNetworking.initialize(getApplicationContext());

        Fresco.initialize(this);

    }
}
