package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Captions {

    @SerializedName("playerCaptionsTracklistRenderer")
    @Expose
    public PlayerCaptionsTracklistRenderer playerCaptionsTracklistRenderer;

    public class PlayerCaptionsTracklistRenderer {

        @SerializedName("captionTracks")
        @Expose
        public List<CaptionTrack> captionTracks = null;

    }
}
