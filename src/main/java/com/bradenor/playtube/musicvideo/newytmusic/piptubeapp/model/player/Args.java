package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Args {

    @SerializedName("author")
    @Expose
    public String author;
    @SerializedName("adaptive_fmts")
    @Expose
    public String adaptiveFmts;
    @SerializedName("player_response")
    @Expose
    public String playerResponseStr;
    @SerializedName("video_id")
    @Expose
    public String videoId;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("url_encoded_fmt_stream_map")
    @Expose
    public String urlEncodedFmtStreamMap;
    @SerializedName("length_seconds")
    @Expose
    public String lengthSeconds;
    @SerializedName("thumbnail_url")
    @Expose
    public String thumbnailUrl;
}
