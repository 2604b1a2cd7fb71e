/*
 * Runs the startup sequence that ends on MainPage. Logo and label animations play first. When the
 * version label finishes fading in, the code checks the app and the network, then chains terms,
 * update check, storage permissions, signed config download, download folder setup, country config
 * scrape and itag download, each started from the previous step's success callback. A failing step
 * shows a dialog through showMessageDialog whose type picks which step the Retry button restarts,
 * while its Exit button hands off to CommonUtils.restartApp. Only after the itag list is stored
 * does openMainPage launch MainPage and finish this activity.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.activity;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.database.ItagRepository;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.Configuration;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.CountryConfig;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.Init;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.Itag;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.Update;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.post.PostConfig;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.ApiConstants;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.CommonUtils;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.Core;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.SettingsStore;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.SpinnerAnimator;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public class SplashScreen extends AppCompatActivity {

    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult; a result with a
     * different code skips the denial scan there and goes straight to fetchConfig.
     */
    private static final int PERMISSION_REQUEST_CODE = 112;

    // global AppCompat setting, applied once when the class loads
    static {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Builds, but does not start, a 500 ms alpha animation from transparent to opaque that begins
     * after startDelay ms; e.g. a delay of 1700 makes the view fully visible at 2200 ms. Callers
     * call start() themselves, which lets onCreate attach a listener first.
     */
    private ObjectAnimator fadeIn(View view, int startDelay) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        objectAnimator.setStartDelay(startDelay);
        objectAnimator.setDuration(500);
        return objectAnimator;
    }

    private void retryItagFetch(DialogInterface dialog, int which) {
        fetchItags();
    }
    /**
     * type selects the positive button: 1 opens url, 2 reruns checkPermissions, 3 reruns
     * fetchConfig, 4 reruns fetchCountryConfig, 5 reruns fetchItags. Any other value, such as the
     * 0 used by prepareDownloadFolder, leaves only the Exit button. url is read only for type 1,
     * so callers pass null otherwise. The dialog cannot be cancelled or closed by touching outside
     * it, so the user must pick a button.
     */
    private void showMessageDialog(String message, int type, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(message);
        builder.setCancelable(false);
        // The key listener is onExitKey, which returns true for every key, so no key reaches the
        // dialog's default handling and only Back has an effect.
        builder.setOnKeyListener((dialog, keyCode, event) -> onExitKey(dialog, keyCode, event));
        builder.setNegativeButton(init.resources.getString(R.string.exit), (dialog, which) -> exitApp(dialog, which));
        switch (type) {
            case 1:
                builder.setPositiveButton(init.resources.getString(R.string.update), (dialog, which) -> openUrl(url, dialog, which));
                break;
            case 2:
                builder.setPositiveButton(init.resources.getString(R.string.retry), (dialog, which) -> retryPermissions(dialog, which));
                break;
            case 3:
                builder.setPositiveButton(init.resources.getString(R.string.retry), (dialog, which) -> retryConfigFetch(dialog, which));
                break;
            case 4:
                builder.setPositiveButton(init.resources.getString(R.string.retry), (dialog, which) -> retryCountryFetch(dialog, which));
                break;
            case 5:
                builder.setPositiveButton(init.resources.getString(R.string.retry), (dialog, which) -> retryItagFetch(dialog, which));
                break;
        }
        AlertDialog alertDialog = builder.create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
    }

    /**
     * Opens url in whatever app handles ACTION_VIEW; if none exists, the exception message is
     * shown as a toast. In both cases the startup chain does not continue from here.
     */
    private void openUrl(String url, DialogInterface dialog, int which) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException ex) {
            CommonUtils.showToast(init.context, ex.getMessage());
        }
    }

    /**
     * Consumes every key by returning true. Back dismisses the dialog before handing off to
     * restartApp, and other keys do nothing.
     */
    private boolean onExitKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            CommonUtils.restartApp(init.activity);
        }
        return true;
    }

    private void retryCountryFetch(DialogInterface dialog, int which) {
        fetchCountryConfig();
    }

    /**
     * Same key handling as onExitKey, attached to the terms dialog.
     */
    private boolean onTermsKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dialog.dismiss();
            CommonUtils.restartApp(init.activity);
        }
        return true;
    }

    private void retryConfigFetch(DialogInterface dialog, int which) {
        fetchConfig();
    }

    /**
     * Retry path for dialog type 2, which covers both a denied permission and a failed config
     * download. Going back through checkPermissions prompts again if permission is still missing
     * before fetchConfig runs.
     */
    private void retryPermissions(DialogInterface dialog, int which) {
        checkPermissions();
    }

    private void exitApp(DialogInterface dialog, int which) {
        CommonUtils.restartApp(init.activity);
    }

    private void exitAppFromTerms(DialogInterface dialog, int which) {
        CommonUtils.restartApp(init.activity);
    }

    /**
     * Stores 1 as the accepted flag so later launches skip the terms dialog, then continues the
     * chain with checkUpdate.
     */
    private void acceptTerms(DialogInterface dialog, int which) {
        preferences.saveTos(1);
        checkUpdate();
    }

    private void showTerms() {
        // A stored terms value of 0 means not yet accepted; any other value goes straight to
        // checkUpdate.
        boolean isTerms = (preferences.getTos() == 0);
        if (isTerms) {
            WebView wv = new WebView(this);
            wv.loadUrl("file:///android_res/raw/tos.html");
            wv.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if (url != null && url.startsWith("http://") || url != null && url.startsWith("https://")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(url));
                            init.context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(wv);
            builder.setPositiveButton(init.resources.getString(R.string.accept), (dialog, which) -> acceptTerms(dialog, which));
            builder.setNegativeButton(init.resources.getString(R.string.exit), (dialog, which) -> exitAppFromTerms(dialog, which));
            builder.setOnKeyListener((dialog, keyCode, event) -> onTermsKey(dialog, keyCode, event));
            builder.setCancelable(false);
            AlertDialog alertDialog = builder.create();
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } else {
            checkUpdate();
        }
    }

    private void checkUpdate() {
        // Asks the update endpoint, keyed by package name, whether a newer build exists. A failed
        // request does not block startup and moves on to checkPermissions.
        AndroidNetworking.get(ApiConstants.getUpdateUrl() + getPackageName())
                .addHeaders(CommonUtils.getRequestHeaders(this))
                .doNotCacheResponse()
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        checkPermissions();
                    }

                    @Override
                    public void onResponse(String response) {
                        // Any response containing "noupdate" in any letter case counts as no
                        // update. Otherwise the body is parsed as Update, and only if both msg and
                        // url are present is a type 1 dialog shown, which ends the chain there.
                        boolean noUpdate = StringUtils.containsIgnoreCase(response, "noupdate");
                        if (!noUpdate) {
                            Update update = gson.fromJson(response, Update.class);
                            if (update != null && update.msg != null && update.url != null) {
                                showMessageDialog(update.msg, 1, update.url);
                                return;
                            }
                        }
                        checkPermissions();
                    }
                });
    }

    private void checkPermissions() {
        // Runtime permissions are checked only on API 23 and up. PERMISSION_GRANTED is 0 and
        // PERMISSION_DENIED is -1, so the sum is 0 only when both are granted; one denial gives -1
        // and triggers the request. Without a request, fetchConfig runs directly; with one,
        // onRequestPermissionsResult continues the chain.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                + ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != 0)) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        } else {
            fetchConfig();
        }
    }

    private void fetchConfig() {
        // Unix time in whole seconds, e.g. 1234567890123 ms becomes "1234567890". The same string
        // is both signed and sent as time, so both must come from this one value.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        PostConfig postConfig = new PostConfig();
        postConfig.signature = Core.signature(this, timestamp);
        postConfig.time = timestamp;
        postConfig.client_version = 112218;
        postConfig.source = ApiConstants.getOwnerName();
        String json = gson.toJson(postConfig);

       // The package name goes both into the query and into the X-Client-Name header. Caching is
       // off, so each launch fetches fresh configuration.
       AndroidNetworking
                .post(ApiConstants.getConfigUrl() + "?client=" + getPackageName() + "&source=" + ApiConstants.getOwnerName())
                .addHeaders("X-Client-Name", getPackageName())
                .addHeaders(CommonUtils.getRequestHeaders(this))
                .doNotCacheResponse()
                .addStringBody(json)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        showMessageDialog(init.resources.getString(R.string.config_failed), 2, null);
                    }

                    @Override
                    public void onResponse(String response) {
                        // Success requires a body that parses and has a non-null admob field; the
                        // config is then saved before prepareDownloadFolder runs. An empty body
                        // makes fromJson return null, and the resulting NullPointerException is
                        // caught, so it also ends in the type 2 dialog.
                        boolean failed = true;
                        if (response != null) {
                            try {
                                Configuration config = gson.fromJson(response, Configuration.class);
                                if (config.admob != null) {
                                    failed = false;
                                    preferences.saveConfiguration(config);
                                    prepareDownloadFolder();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (failed) {
                            showMessageDialog(init.resources.getString(R.string.config_failed), 2, null);
                        }
                    }
                });
    }

    /**
     * Ensures a folder named after the package exists inside the public DCIM directory. mkdir
     * creates only the last path segment, so it fails if a parent is missing. Every failure shows
     * a type 0 dialog with Exit only, no Retry; success continues to fetchCountryConfig.
     */
    private void prepareDownloadFolder() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        boolean createError = false;
        String msgError = "";
        if (dir == null) {
            createError = true;
            msgError = init.resources.getString(R.string.folder_fail, "");
            showMessageDialog(msgError, 0, null);
        } else {
            if (!dir.exists()) {
                if (!dir.mkdir()) {
                    createError = true;
                    msgError = init.resources.getString(R.string.folder_fail, dir.getAbsolutePath());
                }
            }
            if (!createError) {
                File saveDir = new File(dir.getAbsolutePath() + "/" + getPackageName());
                if (saveDir.exists() || saveDir.mkdir()) {
                    // An existing stored save folder is kept, so the DCIM path becomes the save
                    // folder only when none is set yet.
                    if (preferences.getSaveFolder().isEmpty()) {
                        preferences.setSaveFolder(saveDir.getAbsolutePath());
                    }
                    fetchCountryConfig();
                } else {
                    msgError = init.resources.getString(R.string.folder_fail, saveDir.getAbsolutePath());
                    showMessageDialog(msgError, 0, null);
                }
            } else {
                showMessageDialog(msgError, 0, null);
            }
        }
    }
    private void fetchCountryConfig() {
       // The country config is scraped out of a page body rather than read as plain JSON, and the
       // request carries headers supplied by init.config.
       AndroidNetworking.get(ApiConstants.getCountryConfigUrl())
                .addHeaders(init.config.getRequestHeaders())
                .doNotCacheResponse()
                .build()
                .getAsString(new StringRequestListener()
                {
                    @Override
                    public void onError(ANError anError) {
                        showMessageDialog(init.resources.getString(R.string.config_country_error), 4, null);
                    }

                    @Override
                    public void onResponse(String response) {
                        boolean failed = true;
                        if (response != null) {
                            try {
                                // The non-greedy group captures from "ytcfg.set(" up to the first
                                // ");" after it, and find() uses only the first match; e.g.
                                // ytcfg.set({"gl":"US"}); yields {"gl":"US"}.
                                Pattern pattern = Pattern.compile("ytcfg.set\\((.*?)\\);");
                                Matcher matcher = pattern.matcher(response);
                                if (matcher.find()) {
                                    String configJson = matcher.group(1);
                                    if (configJson != null && !configJson.isEmpty()) {
                                        CountryConfig config = gson.fromJson(configJson, CountryConfig.class);
                                        // All three fields must be present; if any is null, the
                                        // type 4 retry dialog is shown and fetchItags is not
                                        // reached.
                                        if (config != null && config.innertubeApiKey != null
                                                && config.launchedChartCountries != null && config.gl != null) {
                                            failed = false;
                                            init.config.saveCountryConfig(config);
                                            fetchItags();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (failed) {
                            showMessageDialog(init.resources.getString(R.string.config_country_error), 4, null);
                        }
                    }
                });
    }

    private void fetchItags() {
        // Same signed request body as fetchConfig, sent to the itag endpoint. Each call, including
        // a retry, makes a fresh timestamp and signature.
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000L);
        PostConfig postConfig = new PostConfig();
        postConfig.signature = Core.signature(this, timestamp);
        postConfig.time = timestamp;
        postConfig.client_version = 112218;
        postConfig.source = ApiConstants.getOwnerName();
        String json = gson.toJson(postConfig);
        AndroidNetworking
                .post(ApiConstants.getItagUrl() + "?client=" + getPackageName() + "&source=" + ApiConstants
                        .getOwnerName())
                .addHeaders("X-Client-Name", getPackageName())
                .addHeaders(CommonUtils.getRequestHeaders(this))
                .doNotCacheResponse()
                .addStringBody(json)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        showMessageDialog(init.resources.getString(R.string.update_itag_failed), 5, null);
                    }

                    @Override
                    public void onResponse(String response) {
                        boolean failed = true;
                        if (response != null) {
                            try {
                                // Expects a JSON array of Itag. An empty body or a parse error
                                // shows the type 5 dialog, while "[]" parses to an empty array and
                                // still counts as success. The list is handed to itagStore before
                                // openMainPage runs.
                                if (!response.isEmpty()) {
                                    Itag[] list = gson.fromJson(response, Itag[].class);
                                    if (list != null) {
                                        failed = false;
                                        itagStore.insertItags(list);
                                        openMainPage();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (failed) {
                            showMessageDialog(init.resources.getString(R.string.update_itag_failed), 5, null);
                        }
                    }
                });
    }

    private void openMainPage() {
        startActivity(new Intent(SplashScreen.this, MainPage.class));
        overridePendingTransition(R.anim.from_right, R.anim.to_left);
        // finish removes the splash from the back stack, so Back from MainPage does not return
        // here.
        finish();
    }

    private int getSystemUiFlags() {
        // Immersive-sticky full screen: status and navigation bars are hidden, the layout extends
        // behind them, and a swipe shows them only briefly.
        return (View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
    private View decorView;
    /**
     * init supplies the context, activity and resources that the network callbacks and dialogs
     * use, so it must be set in onCreate before any step of the chain runs.
     */
    private Init init;
    /**
     * Holds the terms flag, the downloaded configuration and the save folder path.
     */
    private SettingsStore preferences;
    private Gson gson;
    private ItagRepository itagStore;

    @Override
    public void onBackPressed() {
        // Back on the splash never returns to an earlier screen; it hands off to restartApp like
        // the Exit buttons.
        CommonUtils.restartApp(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        init = new Init(this);
        decorView = getWindow().getDecorView();
        preferences = new SettingsStore(this);
        gson = new Gson();
        itagStore = new ItagRepository(this);
        Animation fadeoutImage = AnimationUtils.loadAnimation(this, R.anim.animation);
        ImageView imageView = findViewById(R.id.app_logo);
        // Alpha is reset to 1 so the logo is visible while the animation resource plays on it.
        imageView.setAlpha(1f);
        imageView.startAnimation(fadeoutImage);
        TextView appNameView = findViewById(R.id.app_name);
        ImageView loadingIcon = findViewById(R.id.loading);
        SpinnerAnimator spinningAnimator = new SpinnerAnimator(loadingIcon);
        spinningAnimator.showSpinner();
        TextView textView = findViewById(R.id.app_version);
        String version = init.resources.getString(R.string.version,
                init.resources.getString(R.string.app_name),
                "11.22.18");
        textView.setText(version);
        // Name and spinner fade in from 1700 ms and are done by 2200 ms. The version label runs
        // from 2500 ms to 3000 ms, and its end starts the chain, so network work begins about 3
        // seconds after creation.
        fadeIn(appNameView, 1700).start();
        fadeIn(loadingIcon, 1700).start();
        ObjectAnimator animation = fadeIn(textView, 2500);
        animation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // If Core.app fails, a toast is shown and the chain never starts. With no network
                // the chain stops without a message, leaving the splash on screen with no retry.
                if (!Core.app(init.context)) {
                    CommonUtils.showToast(init.context, init.resources.getString(R.string.unauthorization));
                    return;
                }
                if (!CommonUtils.isNetworkAvailable(init.context)) {
                    return;
                }
                showTerms();
            }
        });
        animation.start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean permissionsFailed = false;
        // Any DENIED entry shows the type 2 dialog and stops. A different request code or an empty
        // result array skips the scan and continues to fetchConfig.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    permissionsFailed = true;
                    showMessageDialog(init.resources.getString(R.string.permission_rejected), 2, null);
                    break;
                }
            }
        }
        if (permissionsFailed) {
            return;
        }
        fetchConfig();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied each time focus returns, because windows such as the dialogs taking focus can
        // make the system drop the immersive flags.
        if (hasFocus) {
            decorView.setSystemUiVisibility(getSystemUiFlags());
        }
    }
}
