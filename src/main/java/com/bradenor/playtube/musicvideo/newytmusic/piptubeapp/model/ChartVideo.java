/*
 * One video chart: listType labels the list and videoViews holds its VideoView entries, which stay
 * null when the key is absent.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChartVideo {
    @SerializedName("listType")
    @Expose
    public String listType;
    @SerializedName("videoViews")
    @Expose
    public List<VideoView> videoViews = null;
}
