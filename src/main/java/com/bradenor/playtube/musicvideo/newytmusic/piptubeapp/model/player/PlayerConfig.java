package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlayerConfig {

    @SerializedName("assets")
    @Expose
    public Assets assets;
    @SerializedName("args")
    @Expose
    public Args args;
}
