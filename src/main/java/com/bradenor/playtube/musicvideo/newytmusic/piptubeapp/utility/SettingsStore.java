package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.database.ChartCountrySaver;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.Configuration;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.CountryConfig;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.LaunchedChartCountry;

import java.util.List;
import java.util.Map;

public class SettingsStore {
    private final SharedPreferences.Editor editor;
    private final SharedPreferences sharedPref;
    private final Context context;

    public SettingsStore(Context context) {
        this.context = context;
        sharedPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        sharedPref.getAll();
        editor = sharedPref.edit();

        if (!sharedPref.contains("ghost")) {
            editor.putBoolean("ghost", false);
        }
        if (!sharedPref.contains("rateshow")) {
            editor.putBoolean("rateshow", true);
        }
        if (!sharedPref.contains("ratetime")) {
            editor.putLong("ratetime", System.currentTimeMillis());
        }
        if (!sharedPref.contains("tos")) {
            editor.putInt("tos", 0);
        }
        if (!sharedPref.contains("savefolder")) {
            editor.putString("savefolder", "");
        }

        editor.apply();
    }

    public int getRandomStart () {
        return sharedPref.getInt("random_start", 1);
    }

    public void saveTos(int value) {
        editor.putInt("tos", value);
        editor.apply();
    }

    public void saveConfiguration(Configuration settings) {
        editor.putInt("random_start", settings.randomStart);
        editor.putInt("random_finish", settings.randomFinish);
        editor.putInt("random_selected", settings.randomSelected);

        if (settings.admob != null) {
            editor.putString("app_id", settings.admob.appId);
            editor.putString("banner_id", settings.admob.bannerId);
            editor.putString("interstitial_id", settings.admob.interstitialId);
        }

        if (settings.facebook != null) {
            editor.putString("fbbanner", settings.facebook.bannerId);
        }

        editor.putString("ip", settings.ip);
        editor.putBoolean("ghost", settings.isGhost);
        editor.putString("api_host", settings.apiHost);
        editor.putString("player_key", settings.playerKey);
        editor.putString("api_key", settings.apiKey);
        editor.putString("args_url", settings.argsUrl);
        editor.putString("web_url", settings.webUrl);
        editor.putString("charts_browse", settings.chartsBrowse);
        editor.putString("web_ua", settings.webUa);
        editor.apply();
    }

    public void saveCountryConfig(CountryConfig settings) {
        editor.putString("INNERTUBE_API_KEY", settings.innertubeApiKey);
        editor.putString("INNERTUBE_CLIENT_NAME", settings.innertubeClientName);
        editor.putString("INNERTUBE_CLIENT_VERSION", settings.innertubeClientVersion);
        editor.putString("INNERTUBE_CLIENT_THEME", settings.innertubeClientTheme);
        List<LaunchedChartCountry> countries = settings.launchedChartCountries;
        new ChartCountrySaver(context).insertCountries(countries);
        editor.putString("GL", settings.gl);
        editor.apply();
    }

    public void setRateShow(Boolean rateShow) {
        editor.putBoolean("rateshow", rateShow);
        editor.apply();
    }

    public void setSaveFolder(String path) {
        editor.putString("savefolder", path);
        editor.apply();
    }

    public int getRandomFinish() {
        return sharedPref.getInt("random_finish", 3);
    }

    public int getRandomSelected() {
        return sharedPref.getInt("random_selected", 2);
    }

    public String getAppId() {
        return sharedPref.getString("app_id", null);
    }

    public String getBannerId() {
        return sharedPref.getString("banner_id", null);
    }

    public String getInterstitialId() {
        return sharedPref.getString("interstitial_id", null);
    }

    public String getFbBannerId() {
        return sharedPref.getString("fbbanner", null);
    }

    public boolean isGhost() {
        return sharedPref.getBoolean("ghost", false);
    }

    public String getApiHost() {
        return sharedPref.getString("api_host", "");
    }

    public String getApiKey() {
        return sharedPref.getString("api_key", "");
    }

    public String getArgsUrl() {
        return sharedPref.getString("args_url", "");
    }
    public String getWebUrl() {
        return sharedPref.getString("web_url", "");
    }

    public String getChartsBrowse() {
        return sharedPref.getString("charts_browse", "");
    }

    public String getWebUa() {
        return sharedPref.getString("web_ua", "");
    }

    public int getTos() {
        return sharedPref.getInt("tos", 0);
    }

    public void updateRateTime() {
        editor.putLong("ratetime", System.currentTimeMillis());
        editor.apply();
    }

    public Long getRateTime () {
        return sharedPref.getLong("ratetime", System.currentTimeMillis());
    }

    public Boolean getRateShow () {
        return sharedPref.getBoolean("rateshow", true);
    }

    public String getSaveFolder () {
        return sharedPref.getString("savefolder", "");
    }

    public String getInnertubeApiKey () {
        return sharedPref.getString("INNERTUBE_API_KEY","");
    }
    public String getInnertubeClientName () {
        return sharedPref.getString("INNERTUBE_CLIENT_NAME","");
    }

    public String getInnertubeClientVersion () {
        return sharedPref.getString("INNERTUBE_CLIENT_VERSION","");
    }

    public String getInnertubeClientTheme () {
        return sharedPref.getString("INNERTUBE_CLIENT_THEME","");
    }

    public Map<String, String> getRequestHeaders() {
        return CommonUtils.getRequestHeaders(context);
    }

    public String getGl () {
        return sharedPref.getString("GL","");
    }
}
