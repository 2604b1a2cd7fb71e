/*
 * A quality picker dialog: the caller stores the tracks with setTracks, then show lists their
 * titles and hands the tapped Track to the listener.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.dialog;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player.Track;

import java.util.List;

/**
 * The quality picker: lists the video's tracks by title and hands the picked one to the listener.
 * With no tracks set it shows nothing.
 */
public class SettingsDialog {

    public interface OnTrackSelectedListener {
        void onTrackSelected(Track track);
    }

    private final Activity activity;
    private final OnTrackSelectedListener listener;
    /**
     * Null until setTracks is called; show does nothing while it is null or empty.
     */
    private List<Track> tracks;

    public SettingsDialog(Activity activity, OnTrackSelectedListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setTracks(List<Track> tracks) {
        this.tracks = tracks;
    }

    public void show() {
        if (tracks == null || tracks.isEmpty()) {
            return;
        }
        String[] titles = new String[tracks.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = tracks.get(i).title;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.quality)
                .setItems(titles, (dialog, which) -> listener.onTrackSelected(tracks.get(which)))
                .show();
    }
}
