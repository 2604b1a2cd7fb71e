package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.dialog;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.CommonUtils;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.SettingsStore;

/**
 * The rating prompt. It shows itself on creation while the prompt is on and at least two days
 * have passed since the stored rate time: rating opens the app's store page and turns the prompt
 * off, "later" restarts the wait, "never" turns it off.
 */
public class PromptDialog {

    private static final long RATE_INTERVAL_MS = 2L * 24 * 60 * 60 * 1000;

    public PromptDialog(Activity activity) {
        SettingsStore settings = new SettingsStore(activity);
        if (!settings.getRateShow() || System.currentTimeMillis() - settings.getRateTime() < RATE_INTERVAL_MS) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate_now, (dialog, which) -> {
                    settings.setRateShow(false);
                    CommonUtils.openAppPage(activity);
                })
                .setNeutralButton(R.string.rate_later, (dialog, which) -> settings.updateRateTime())
                .setNegativeButton(R.string.rate_never, (dialog, which) -> settings.setRateShow(false))
                .show();
    }
}
