/*
 * One page of list results: each item pairs an Id holding the videoId with a Snippet, and
 * nextPageToken carries the cursor for the following page.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class YTData {
    @SerializedName("items")
    @Expose
    public List<Item> items = null;
    @SerializedName("nextPageToken")
    @Expose
    public String nextPageToken;

    public class Item {
        @SerializedName("id")
        @Expose
        public Id id;
        @SerializedName("snippet")
        @Expose
        public Snippet snippet;
    }
}
