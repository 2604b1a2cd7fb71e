package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility;

import android.util.Base64;

import java.util.HashMap;

public class ApiConstants {

    public static String getOwnerName(){
        return "GOOGLE";
    }

    private static String decodeBase64(String base64) {
        try {
            byte[] data = Base64.decode(base64, Base64.DEFAULT);
            return new String(data);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String getFirstEncodedValue() {
        return decodeBase64("");
    }

    public static  String getSecondEncodedValue() {
        return decodeBase64("");
    }

    public static String getThirdEncodedValue() {
        return decodeBase64("");
    }

    public static  String getFourthEncodedValue() {
        return decodeBase64("");
    }

    public static String getFifthEncodedValue() {
        return decodeBase64("");
    }

    public static String getSixthEncodedValue() {
        return decodeBase64("");
    }

    public static String getSeventhEncodedValue() {
        return decodeBase64("");
    }

    public static HashMap<String, String> getProxyHeaders () {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Referer", "https://content.googleapis.com/static/proxy.html?usegapi=1");
        headers.put("X-Origin", "https://developers.google.com");
        headers.put("X-Referer", "https://developers.google.com");
        return headers;
    }
}
