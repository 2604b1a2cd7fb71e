package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Swfcfg {

    @SerializedName("args")
    @Expose
    public Args args;
    @SerializedName("assets")
    @Expose
    public Assets assets;
    @SerializedName("sts")
    @Expose
    public Integer sts;
}
