package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.post;

public class PostChart {
    public Context context = new Context();
    public String query;
    private String browseId = "FEmusic_analytics";

    public class Client {
        private String hl = "en";
        public String clientName;
        public String clientVersion;
        public String gl;
        public String theme;
    }

    public class Context {
        public Client client = new Client();
    }

}
