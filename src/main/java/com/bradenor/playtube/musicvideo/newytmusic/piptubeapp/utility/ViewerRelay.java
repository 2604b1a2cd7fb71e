package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;

/**
 * Fills the promote view with a link to the app's store page. A tap on it leaves for the store:
 * the link opens outside the WebView and the callback runs, so the screen can pause playback.
 */
public class ViewerRelay {

    public interface Callback {
        void onViewerLeave();
    }

    public ViewerRelay(Activity activity, WebView webView, Callback callback) {
        String link = "market://details?id=" + activity.getPackageName();
        String html = "<html><body style=\"text-align:center\"><a href=\"" + link + "\">"
                + activity.getString(R.string.promote_text) + "</a></body></html>";
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                callback.onViewerLeave();
                return true;
            }
        });
        webView.loadData(html, "text/html", "UTF-8");
    }
}
