/*
 * One country with launched charts: a display name and the gl code that CountryConfig lists.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LaunchedChartCountry {
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("gl")
    @Expose
    public String gl;
}
