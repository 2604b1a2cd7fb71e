/*
 * Parses a page configuration object whose upper-case constant keys map to camelCase fields. It
 * covers client identity strings, the locale with its HL and GL codes, three boolean switches, and
 * the list of countries with launched charts.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CountryConfig {
    @SerializedName("INNERTUBE_API_KEY")
    @Expose
    public String innertubeApiKey;
    @SerializedName("INNERTUBE_CLIENT_VERSION")
    @Expose
    public String innertubeClientVersion;
    @SerializedName("INNERTUBE_CLIENT_THEME")
    @Expose
    public String innertubeClientTheme;
    @SerializedName("INNERTUBE_API_VERSION")
    @Expose
    public String innertubeApiVersion;
    @SerializedName("INNERTUBE_CLIENT_NAME")
    @Expose
    public String innertubeClientName;
    @SerializedName("LOCALE")
    @Expose
    public String locale;
    @SerializedName("HL")
    @Expose
    public String hl;
    @SerializedName("GL")
    @Expose
    public String gl;
    /**
     * These Boolean fields are boxed and stay null when their keys are missing.
     */
    @SerializedName("ENABLE_INSIGHTS")
    @Expose
    public Boolean enableInsights;
    @SerializedName("ENABLE_SHARING")
    @Expose
    public Boolean enableSharing;
    @SerializedName("DISABLE_YT_IMG_DELAY_LOADING")
    @Expose
    public Boolean disableYtImgDelayLoading;
    /**
     * Each LaunchedChartCountry pairs a display name with a gl code.
     */
    @SerializedName("LAUNCHED_CHART_COUNTRIES")
    @Expose
    public List<LaunchedChartCountry> launchedChartCountries = null;
}
