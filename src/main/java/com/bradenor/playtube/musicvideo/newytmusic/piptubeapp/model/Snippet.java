/*
 * Holds one item's snippet from JSON. The video id can arrive through resourceId or through the
 * nested id object, and contentDetails adds the definition and duration.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Snippet {
    @SerializedName("publishedAt")
    @Expose
    public String publishedAt;
    @SerializedName("channelId")
    @Expose
    public String channelId;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("description")
    @Expose
    public String description;
    @SerializedName("resourceId")
    @Expose
    public ResourceId resourceId;
    @SerializedName("channelTitle")
    @Expose
    public String channelTitle;
    @SerializedName("id")
    @Expose
    public Id id;
    public String videoId;
    @SerializedName("contentDetails")
    @Expose
    public ContentDetails contentDetails;

    public class ResourceId {
        @SerializedName("videoId")
        @Expose
        public String videoId;
    }

}
