/*
 * Describes one channel's snippet parsed from JSON: title, description, owning channel, and links
 * to three thumbnail sizes held in the nested Thumbnails and Thumbnail classes.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChannelSnippet {
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("thumbnails")
    @Expose
    public ChannelSnippet.Thumbnails thumbnails;
    @SerializedName("channelTitle")
    @Expose
    public String channelTitle;
    @SerializedName("channelId")
    @Expose
    public String channelId;
    public Statistics statistics;

    public class Thumbnails {
        /**
         * The JSON key default is a Java keyword, so the field is named thumbDefault instead.
         */
        @SerializedName("default")
        @Expose
        public ChannelSnippet.Thumbnail thumbDefault;
        @SerializedName("medium")
        @Expose
        public ChannelSnippet.Thumbnail thumbMedium;
        @SerializedName("high")
        @Expose
        public ChannelSnippet.Thumbnail thumbHigh;

    }

    public class Thumbnail {
        @SerializedName("url")
        @Expose
        public String url;
    }
}
