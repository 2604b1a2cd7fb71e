package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CountryConfig {
    @SerializedName("INNERTUBE_API_KEY")
    @Expose
    public String INNERTUBEAPIKEY;
    @SerializedName("INNERTUBE_CLIENT_VERSION")
    @Expose
    public String INNERTUBECLIENTVERSION;
    @SerializedName("INNERTUBE_CLIENT_THEME")
    @Expose
    public String INNERTUBECLIENTTHEME;
    @SerializedName("INNERTUBE_API_VERSION")
    @Expose
    public String INNERTUBEAPIVERSION;
    @SerializedName("INNERTUBE_CLIENT_NAME")
    @Expose
    public String INNERTUBECLIENTNAME;
    @SerializedName("LOCALE")
    @Expose
    public String lOCALE;
    @SerializedName("HL")
    @Expose
    public String hL;
    @SerializedName("GL")
    @Expose
    public String gl;
    /**
     * Boxed Booleans; a missing flag is null, not false.
     */
    @SerializedName("ENABLE_INSIGHTS")
    @Expose
    public Boolean ENABLEINSIGHTS;
    @SerializedName("ENABLE_SHARING")
    @Expose
    public Boolean ENABLESHARING;
    @SerializedName("DISABLE_YT_IMG_DELAY_LOADING")
    @Expose
    public Boolean DISABLEYTIMGDELAYLOADING;
    /**
     * Chart countries, each a display name and gl code; null when the key is absent.
     */
    @SerializedName("LAUNCHED_CHART_COUNTRIES")
    @Expose
    public List<LAUNCHEDCHARTCOUNTRY> LAUNCHEDCHARTCOUNTRIES = null;
}
