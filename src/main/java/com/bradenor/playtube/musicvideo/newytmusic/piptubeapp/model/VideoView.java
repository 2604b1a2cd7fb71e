/*
 * One video entry inside a chart list, combining artist, channel and video identity with a title,
 * a Thumbnail, a view count and a duration.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VideoView {
    @SerializedName("artistId")
    @Expose
    public String artistId;
    @SerializedName("artistName")
    @Expose
    public String artistName;
    @SerializedName("channelId")
    @Expose
    public String channelId;
    @SerializedName("channelName")
    @Expose
    public String channelName;
    @SerializedName("encryptedVideoId")
    @Expose
    public String encryptedVideoId;
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("title")
    @Expose
    public String title;
    @SerializedName("thumbnail")
    @Expose
    public Thumbnail thumbnail;
    /**
     * Starts at 0, so a missing key reads as 0, but an explicit JSON null still sets it to null.
     */
    @SerializedName("viewCount")
    @Expose
    public Integer viewCount = 0;
    @SerializedName("videoDuration")
    @Expose
    public Integer videoDuration = 0;
    @Expose
    public Boolean isAvailable;
}
