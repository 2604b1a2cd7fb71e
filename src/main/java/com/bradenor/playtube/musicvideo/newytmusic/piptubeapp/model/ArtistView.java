/*
 * Maps one artist entry from JSON: an id, a name, a view count kept as text, and a thumbnail list
 * nested as ThumbnailList.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ArtistView {
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("thumbnail")
    @Expose
    public ThumbnailList thumbnail;
    @SerializedName("viewCount")
    @Expose
    public String viewCount;
}
