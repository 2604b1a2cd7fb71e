/*
 * One track chart: listType labels the list and trackViews holds VideoView entries, not TrackView,
 * which stay null when the key is absent.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChartTrackType {
    @SerializedName("listType")
    @Expose
    public String listType;
    @SerializedName("trackViews")
    @Expose
    public List<VideoView> trackViews = null;
}
