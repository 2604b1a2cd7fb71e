/*
 * One artist chart: listType labels the list and artistViews holds its ArtistView entries, which
 * stay null when the key is absent.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChartArtist {
    @SerializedName("listType")
    @Expose
    public String listType;
    @SerializedName("artistViews")
    @Expose
    public List<ArtistView> artistViews = null;
}
