/*
 * Holds an id and a title, with no JSON name mappings.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model;

public class ArtistData {
    public String id;
    public String title;
}
