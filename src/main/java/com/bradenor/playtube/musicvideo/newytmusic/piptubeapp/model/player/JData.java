package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JData {
    @SerializedName("data")
    @Expose
    public Data data;

    public class Data {
        @SerializedName("swfcfg")
        @Expose
        public Swfcfg swfcfg;
    }
}
