/*
 * Holds a video's definition and duration exactly as the JSON strings give them, with no parsing
 * into numbers.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContentDetails {
    @SerializedName("definition")
    @Expose
    public String definition;
    @SerializedName("duration")
    @Expose
    public String duration;
}
