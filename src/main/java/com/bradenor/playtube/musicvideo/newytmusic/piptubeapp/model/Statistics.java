/*
 * Holds subscriber and video counts as primitive ints that start at 0, so a missing key leaves 0
 * rather than null.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Statistics {
    @SerializedName("subscriberCount")
    @Expose
    public int subscriberCount = 0;
    @SerializedName("videoCount")
    @Expose
    public int videoCount = 0;
}
