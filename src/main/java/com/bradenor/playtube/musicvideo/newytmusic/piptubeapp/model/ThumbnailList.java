/*
 * Wraps a thumbnails list of Thumbnail entries; the list stays null when the key is absent.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ThumbnailList {
    @SerializedName("thumbnails")
    @Expose
    public List<Thumbnail> thumbnails = null;
}
