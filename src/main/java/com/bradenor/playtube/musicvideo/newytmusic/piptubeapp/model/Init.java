/*
 * Bundles an Activity with its Context, its Resources and a SettingsStore, all derived from that
 * one Activity in the constructor.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.SettingsStore;

public class Init {
    public Activity activity;
    public Context context;
    public SettingsStore config;
    public Resources resources;

    public Init(Activity activity) {
        this.activity = activity;
        // The same object serves as the Context, because an Activity is a Context.
        context = activity;
        resources = activity.getResources();
        config = new SettingsStore(activity);
    }
}
