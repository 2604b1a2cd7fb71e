/*
 * Stand-in for ExoPlayer 2 (com.google.android.exoplayer2), a media player that no registry serves
 * here and that is not rebuilt: only the members LocalPlayer and ViewVideo call, under their real
 * names. It decodes and renders nothing.
 */
package com.google.android.exoplayer2;

public final class Format {
    public final String id;
    public final String sampleMimeType;
    public final int selectionFlags;
    public final String language;

    private Format(String id, String sampleMimeType, int selectionFlags, String language) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.selectionFlags = selectionFlags;
        this.language = language;
    }

    public static Format createTextSampleFormat(String id, String sampleMimeType, int selectionFlags, String language) {
        return new Format(id, sampleMimeType, selectionFlags, language);
    }
}
