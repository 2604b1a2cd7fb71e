package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player;

public class Track {

    public String video, audio, subtitle, title;

}
