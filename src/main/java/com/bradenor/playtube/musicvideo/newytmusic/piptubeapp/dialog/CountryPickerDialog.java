/*
 * Shows a list dialog of chart countries by name and hands the picked one to the listener. The
 * list given to the constructor is read twice: once when the names are built and again when a row
 * is tapped. It must keep its order between the two.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.dialog;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.LaunchedChartCountry;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.AdController;

import java.util.List;

/**
 * Lists the saved chart countries by name; a pick may show an interstitial and is handed to the
 * listener either way.
 */
public class CountryPickerDialog {

    public interface OnCountrySelectedListener {
        void onCountrySelected(LaunchedChartCountry country);
    }

    private final Activity activity;
    private final List<LaunchedChartCountry> countries;
    private final AdController adManager;
    private final OnCountrySelectedListener listener;

    public CountryPickerDialog(Activity activity, List<LaunchedChartCountry> countries, AdController adManager, OnCountrySelectedListener listener) {
        this.activity = activity;
        this.countries = countries;
        this.adManager = adManager;
        this.listener = listener;
    }

    public void show() {
        // The names keep the list's order, so the tapped index which maps straight back to
        // countries.get(which).
        String[] names = new String[countries.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = countries.get(i).name;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.country_pick)
                .setItems(names, (dialog, which) -> {
                    // The result of showInterstitial is ignored: the listener runs whether or not
                    // an ad appears.
                    adManager.showInterstitial();
                    listener.onCountrySelected(countries.get(which));
                })
                .show();
    }
}
