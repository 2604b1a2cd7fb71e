/*
 * Mirrors the nested renderer JSON of a charts response: contents, then sectionListRenderer, then
 * a list of Content sections, each wrapping a musicAnalyticsSectionRenderer whose MusicContent
 * holds the track, artist and video chart lists. Every level starts as null and stays null when
 * its key is missing, so a caller walking this path must null-check each step.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Chart {
    @SerializedName("contents")
    @Expose
    public Contents contents = null;

    public class Contents {
        @SerializedName("sectionListRenderer")
        @Expose
        public Chart.SectionListRenderer sectionListRenderer = null;
    }

    public class SectionListRenderer {
        @SerializedName("contents")
        @Expose
        public List<Chart.Content> contents = null;
    }

    public class Content {
        @SerializedName("musicAnalyticsSectionRenderer")
        @Expose
        public Chart.MusicAnalyticsSectionRenderer musicAnalyticsSectionRenderer = null;
    }

    public class MusicAnalyticsSectionRenderer {
        @SerializedName("content")
        @Expose
        public Chart.MusicContent content = null;
    }

    public class MusicContent {
        @SerializedName("trackTypes")
        @Expose
        public List<ChartTrackType> trackTypes = null;
        @SerializedName("artists")
        @Expose
        public List<ChartArtist> artists = null;
        @SerializedName("videos")
        @Expose
        public List<ChartVideo> videos = null;
    }
}
