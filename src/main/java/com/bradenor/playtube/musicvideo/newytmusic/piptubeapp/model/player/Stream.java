package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.Itag;

public class Stream {
    public String streamUrl;
    public String filename;
    public String mimeType = "", codec = "";
    public Itag itag;
    public Stream streamAudio;

    public enum StreamType {AUDIO, VIDEO, VIDEO_ONLY}

}
