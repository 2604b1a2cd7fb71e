/*
 * Holds a message and a url read from the JSON keys msg and url.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Update {
    @SerializedName("msg")
    @Expose
    public String msg;
    @SerializedName("url")
    @Expose
    public String url;
}
