/*
 * One page of channel results: each item wraps a ChannelSnippet, and nextPageToken carries the
 * cursor for requesting the following page.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChannelList {
    @SerializedName("nextPageToken")
    @Expose
    public String nextPageToken;
    @SerializedName("items")
    @Expose
    public List<ChannelList.Item> items = null;

    public class Item {
        @SerializedName("snippet")
        @Expose
        public ChannelSnippet snippet;
    }
}
