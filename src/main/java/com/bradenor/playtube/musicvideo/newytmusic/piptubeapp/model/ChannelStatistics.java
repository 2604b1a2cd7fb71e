/*
 * Holds a statistics response as a list of items, each pairing an id with the Statistics
 * subscriber and video counts for it.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelStatistics {
    @SerializedName("items")
    @Expose
    public List<ChannelStatistics.Item> items = null;

    public class Item {
        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("statistics")
        @Expose
        public Statistics statistics;
    }
}
