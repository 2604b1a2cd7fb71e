/*
 * Wraps the videoId key that YTData items and Snippet carry in their id object.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Id {
    @SerializedName("videoId")
    @Expose
    public String videoId;
}
