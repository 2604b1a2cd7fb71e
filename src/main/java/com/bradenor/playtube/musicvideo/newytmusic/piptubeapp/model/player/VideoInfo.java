package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player;

public class VideoInfo {
    public String videoId;
    public String title;
}
