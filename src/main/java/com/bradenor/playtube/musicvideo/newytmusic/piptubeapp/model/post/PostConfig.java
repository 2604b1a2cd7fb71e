package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.post;

public class PostConfig {
    public String source;
    public int client_version;
    public String time;
    public String signature;
}
