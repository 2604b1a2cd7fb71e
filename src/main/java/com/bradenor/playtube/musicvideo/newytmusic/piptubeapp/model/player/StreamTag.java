package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StreamTag {

    @SerializedName("itag")
    @Expose
    public int itag = 0;
    @SerializedName("url")
    @Expose
    public String url;
    @SerializedName("type")
    @Expose
    public String type;
    @SerializedName("index")
    @Expose
    public String index;
    @SerializedName("init")
    @Expose
    public String init;
    @SerializedName("sp")
    @Expose
    public String sp;
    @SerializedName("s")
    @Expose
    public String s;
    @SerializedName("clen")
    @Expose
    public String clen;
    @SerializedName("lmt")
    @Expose
    public String lmt;
    @SerializedName("projection_type")
    @Expose
    public String projectionType;
    @SerializedName("quality")
    @Expose
    public String quality;
    @SerializedName("fps")
    @Expose
    public String fps;
    @SerializedName("quality_label")
    @Expose
    public String qualityLabel;
    @SerializedName("eotf")
    @Expose
    public String eotf;
    @SerializedName("primaries")
    @Expose
    public String primaries;
    @SerializedName("bitrate")
    @Expose
    public String bitrate;
    @SerializedName("audio_sample_rate")
    @Expose
    public String audioSampleRate;
    @SerializedName("xtags")
    @Expose
    public String xtags;
    @SerializedName("size")
    @Expose
    public String size;
}
