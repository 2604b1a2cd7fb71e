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

    /** The app server's address: the system property api.server, this machine by default. */
    private static String getServer() {
        return System.getProperty("api.server", "http://127.0.0.1:8080");
    }

    public static String getUpdateUrl() {
        return getServer() + "/app/update/";
    }

    public static String getConfigUrl() {
        return getServer() + "/app/config";
    }

    public static String getCountryConfigUrl() {
        return getServer() + "/app/country";
    }

    public static String getItagUrl() {
        return getServer() + "/app/itags";
    }

    public static String getServerUrl() {
        return getServer() + "/app/player";
    }

    public static String getSuggestionUrl() {
        return getServer() + "/app/suggest?q=";
    }

    public static String getArtistSearchUrl() {
        return getServer() + "/app/artists?q=";
    }

    public static HashMap<String, String> getProxyHeaders () {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("Referer", "https://content.googleapis.com/static/proxy.html?usegapi=1");
        headers.put("X-Origin", "https://developers.google.com");
        headers.put("X-Referer", "https://developers.google.com");
        return headers;
    }
}
