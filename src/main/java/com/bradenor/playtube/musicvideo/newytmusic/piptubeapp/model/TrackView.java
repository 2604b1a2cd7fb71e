/*
 * One chart track entry: artist id and name, encrypted video id, id, name, a single Thumbnail, the
 * view count as text and the duration as a boxed Integer.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TrackView {
    @SerializedName("artistId")
    @Expose
    public String artistId;
    @SerializedName("artistName")
    @Expose
    public String artistName;
    @SerializedName("encryptedVideoId")
    @Expose
    public String encryptedVideoId;
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("thumbnail")
    @Expose
    public Thumbnail thumbnail;
    @SerializedName("viewCount")
    @Expose
    public String viewCount;
    /**
     * Stays null when absent, unlike VideoView's duration, which defaults to 0.
     */
    @SerializedName("videoDuration")
    @Expose
    public Integer videoDuration;
}
