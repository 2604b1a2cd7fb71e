/*
 * Holds a configuration document whose snake_case JSON keys map to camelCase fields. It covers API
 * and web endpoints, keys and flags, ad unit ids grouped under the nested Admob and Facebook
 * classes, and three integer random settings.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Configuration {
    @SerializedName("api_key")
    @Expose
    public String apiKey;
    @SerializedName("api_host")
    @Expose
    public String apiHost;
    @SerializedName("web_url")
    @Expose
    public String webUrl;
    @SerializedName("web_ua")
    @Expose
    public String webUa;
    @SerializedName("args_url")
    @Expose
    public String argsUrl;
    /**
     * This is a boxed Boolean, so it is null rather than false when the key is missing, and
     * callers need a null check before unboxing it.
     */
    @SerializedName("is_ghost")
    @Expose
    public Boolean isGhost;
    @SerializedName("charts_browse")
    @Expose
    public String chartsBrowse;
    @SerializedName("player_key")
    @Expose
    public String playerKey;
    @SerializedName("ip")
    @Expose
    public String ip;
    @SerializedName("facebook")
    @Expose
    public Facebook facebook;
    @SerializedName("admob")
    @Expose
    public Admob admob;
    /**
     * The random_* values are boxed Integers left null when absent, so unboxing a missing one
     * throws a NullPointerException.
     */
    @SerializedName("random_selected")
    @Expose
    public Integer randomSelected;
    @SerializedName("random_start")
    @Expose
    public Integer randomStart;
    @SerializedName("random_finish")
    @Expose
    public Integer randomFinish;

    public class Admob {
        @SerializedName("app_id")
        @Expose
        public String appId;
        @SerializedName("banner_id")
        @Expose
        public String bannerId;
        @SerializedName("interstitial_id")
        @Expose
        public String interstitialId;
    }

    public class Facebook {
        @SerializedName("banner_id")
        @Expose
        public String bannerId;
    }
}
