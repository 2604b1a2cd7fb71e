package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility;

import android.content.Context;

public class Core {
    static{
        System.loadLibrary("Core");
    }
    public static native String ads( Context context, String type );
    public static native String decrypt( Context context, String data );
    public static native String signature( Context context, String cipherValue );
    public static native boolean app( Context context );
}
