package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.dialog;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player.Stream;

import org.apache.commons.lang3.StringUtils;

/**
 * Offers what can be done with a stream: 0 download, 1 copy link, 2 share, 3 open with. The
 * picked item id goes to the listener; the title names the stream type.
 */
public class StreamTypeDialog {

    public interface OnStreamActionListener {
        void onAction(int itemId);
    }

    private final Activity activity;
    private final Stream.StreamType streamType;
    private final OnStreamActionListener listener;

    public StreamTypeDialog(Activity activity, Stream.StreamType streamType, OnStreamActionListener listener) {
        this.activity = activity;
        this.streamType = streamType;
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(StringUtils.capitalize(streamType.name().toLowerCase().replace('_', ' ')))
                .setItems(R.array.stream_actions, (dialog, which) -> listener.onAction(which))
                .show();
    }
}
