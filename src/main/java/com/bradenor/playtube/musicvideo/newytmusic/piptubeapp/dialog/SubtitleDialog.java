/*
 * A list dialog of caption tracks given through setCaptionTracks, with one last extra row for
 * turning subtitles off. A pick reaches the listener either as the chosen track or as an off call.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.dialog;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player.CaptionTrack;

import java.util.List;

/**
 * Lists the video's caption tracks by name, then an "off" choice.
 */
public class SubtitleDialog {

    public interface SubtitleListener {
        void onSubtitleSelected(CaptionTrack captionTrack);

        void onSubtitleOff();
    }

    private final Activity activity;
    private final SubtitleListener listener;
    /**
     * show reads this without a null check, so it must be set before show is called.
     */
    private List<CaptionTrack> captionTracks;

    public SubtitleDialog(Activity activity, SubtitleListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public void setCaptionTracks(List<CaptionTrack> captionTracks) {
        this.captionTracks = captionTracks;
    }

    public List<CaptionTrack> getCaptionTracks() {
        return captionTracks;
    }

    public void show() {
        String[] names = new String[captionTracks.size() + 1];
        for (int i = 0; i < captionTracks.size(); i++) {
            CaptionTrack track = captionTracks.get(i);
            // Uses the track's display text and falls back to the language code when the name or
            // its text is missing.
            names[i] = track.name != null && track.name.simpleText != null ? track.name.simpleText : track.languageCode;
        }
        names[names.length - 1] = activity.getString(R.string.subtitle_off);
        new AlertDialog.Builder(activity)
                .setItems(names, (dialog, which) -> {
                    // With 3 tracks, indexes 0 to 2 pick a track and index 3, the last row, is the
                    // off choice.
                    if (which < captionTracks.size()) {
                        listener.onSubtitleSelected(captionTracks.get(which));
                    } else {
                        listener.onSubtitleOff();
                    }
                })
                .show();
    }
}
