/*
 * Describes one stream format record from JSON. It holds a numeric itag id, a sortOrder value, the
 * resolution, extension and bitrate as strings, and a streamType typed as Stream.StreamType from
 * the player package.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player.Stream;

public class Itag {
    @SerializedName("itagId")
    @Expose
    public Integer itagId;
    @SerializedName("sortOrder")
    @Expose
    public Integer sortOrder;
    @SerializedName("resolution")
    @Expose
    public String resolution;
    @SerializedName("streamType")
    @Expose
    public Stream.StreamType streamType;
    @SerializedName("ext")
    @Expose
    public String ext;
    @SerializedName("bitrate")
    @Expose
    public String bitrate;
}
