package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CaptionTrack {
    @SerializedName("baseUrl")
    @Expose
    public String baseUrl;
    @SerializedName("name")
    @Expose
    public Name name;
    @SerializedName("vssId")
    @Expose
    public String vssId;
    @SerializedName("languageCode")
    @Expose
    public String languageCode;
    @SerializedName("kind")
    @Expose
    public String kind;
    @SerializedName("isTranslatable")
    @Expose
    public Boolean isTranslatable;

    public class Name {
        @SerializedName("simpleText")
        @Expose
        public String simpleText;

    }
}
