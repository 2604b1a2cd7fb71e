/*
 * A videos response reduced to a list of items, each pairing a string id with its ContentDetails;
 * unlike YTData, the id here is a plain string, not an Id object.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VideoData {
    @SerializedName("items")
    @Expose
    public List<Item> items = null;

    public class Item {
        @SerializedName("id")
        @Expose
        public String id;
        @SerializedName("contentDetails")
        @Expose
        public ContentDetails contentDetails;
    }
}
