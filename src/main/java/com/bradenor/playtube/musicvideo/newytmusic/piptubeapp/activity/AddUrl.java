/*
 * Lets the user paste or type a YouTube link and opens the video it points to. The submit button
 * and the keyboard's Go action both lead into submitUrl, which checks the network, extracts a
 * video id from the link and starts ViewVideo with that id as the "videoId" extra. Paste fills the
 * field only from plain-text clipboard content whose host passes isYoutubeUrl. Each button tap,
 * back press and Up press first calls showInterstitial. Leaving the screen (submit, back, Up)
 * happens only when that call returns false, while paste and clear go ahead either way.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.activity;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.Init;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.Core;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.CommonUtils;

public class AddUrl
        extends BaseActivity {
    /**
     * Built in onCreate before the Core check; submitUrl reads its resources for the error toast.
     */
    private Init init;
    private EditText urlInput;

    private void onSubmitClick(View view) {
        submitUrl();
    }

    /**
     * Returns true only for the Go action, so that press is consumed; every other action returns
     * false and gets the editor's default handling.
     */
    private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO) {
            submitUrl();
            return true;
        }
        return false;
    }

    /**
     * Checks the host only: a host of m.youtube.com passes because it contains youtube.com, while
     * text with no scheme, such as "abc", has a null host and fails. The path and query are left
     * for submitUrl to check.
     */
    private boolean isYoutubeUrl(String url) {
        try {
            Uri uri = Uri.parse(url);
            if (uri == null) {
                return false;
            }

            String host = uri.getHost();
            if (host == null) {
                return false;
            }

            if (host.contains("youtube.com") || host.contains("youtu.be")) {
                return true;
            }

        } catch (NullPointerException e) {
            // A NullPointerException raised while parsing is reported as a non-YouTube link.
            return false;
        }

        return false;
    }

    private void onClearClick(View view) {
        this.adManager.showInterstitial();
        urlInput.setText("");
    }

    /**
     * Shows an interstitial, then copies the clipboard text into the field only when it is a
     * plain-text YouTube link; otherwise the field keeps its current text.
     */
    private void onPasteClick(View view) {
        this.adManager.showInterstitial();
        String url = getClipboardText();
        if (url != null && isYoutubeUrl(url)) {
            urlInput.setText(url);
        }
    }

    /**
     * With no network it returns silently, before hiding the keyboard or reading the field. Each
     * later failure shows the same add_url_invalid toast and stops.
     */
    private void submitUrl() {
        if (!CommonUtils.isNetworkAvailable(this)) {
            return;
        }
        CommonUtils.hideKeyboard(this, urlInput);

        String url = urlInput.getText().toString();
        if (url.isEmpty()) {
            CommonUtils.showToast(this, this.init.resources.getString(R.string.add_url_invalid));
            return;
        }

        Uri uri = Uri.parse(url);
        // A link needs a host and at least one path segment, so a bare domain with no path is
        // rejected here.
        if (uri == null || uri.getHost() == null || uri.getLastPathSegment() == null) {
            CommonUtils.showToast(this, this.init.resources.getString(R.string.add_url_invalid));
            return;
        }

        // On youtu.be the id is the last path segment, so "youtu.be/abc123" gives "abc123". Any
        // other host must supply it as the v query parameter, so "youtube.com/watch?v=abc123" also
        // gives "abc123". A youtube.com path with no v, such as "/embed/abc123", leaves the id
        // null.
        String videoId = null;
        if (uri.getHost().contains("youtu.be")) {
            videoId = uri.getLastPathSegment();
        } else if (uri.getQueryParameter("v") != null) {
            videoId = uri.getQueryParameter("v");
        }

        if (videoId == null || videoId.isEmpty()) {
            CommonUtils.showToast(this, this.init.resources.getString(R.string.add_url_invalid));
            return;
        }

        // The video opens only when no interstitial is shown; when one is shown, this method does
        // nothing further.
        if (!this.adManager.showInterstitial()) {
            Intent intent = new Intent(this.init.context,ViewVideo.class);
            intent.putExtra("videoId",videoId);
            startActivity(intent);
            CommonUtils.transitionForward(this.init.activity);
        }
    }

    /**
     * Returns null at the first failed guard: no clipboard service, no clip, no description, a
     * clip that is not plain text, or no first item. Only the first item of a multi-item clip is
     * read.
     */
    private String getClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return null;
        }
        if (!clipboard.hasPrimaryClip()) {
            return null;
        }

        if (clipboard.getPrimaryClipDescription() == null) {
            return null;
        }
        if (!clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            return null;
        }

        if (clipboard.getPrimaryClip() == null) {
            return null;
        }

        ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
        if (item == null) {
            return null;
        }

        return item.getText().toString();
    }

    /**
     * Same rule as the Up button in onOptionsItemSelected: the activity closes only when no
     * interstitial is shown.
     */
    @Override
    public void onBackPressed() {
        if (!this.adManager.showInterstitial()) {
            finish();
            CommonUtils.transitionBackward(this);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_url);
        setSupportActionBar(findViewById(R.id.toolbar));
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        this.init = new Init(this);

        LinearLayout containerAdView = findViewById(R.id.adView);
        this.urlInput = findViewById(R.id.editText);
        ImageView pasteButton = findViewById(R.id.paste);
        ImageView clearButton = findViewById(R.id.clear);
        AppCompatButton submitButton = findViewById(R.id.submit);

        // When Core.app fails, the app restarts and the method returns before ads load or any
        // listener is attached, so the buttons stay inert.
        if (!Core.app(this)) {
            CommonUtils.restartApp(this);
            return;
        }

        this.adManager.addAdmobAdaptiveBanner(containerAdView);
        this.adManager.loadInterstitial();

        pasteButton.setOnClickListener(this::onPasteClick);
        clearButton.setOnClickListener(this::onClearClick);
        submitButton.setOnClickListener(this::onSubmitClick);
        this.urlInput.setOnEditorActionListener(this::onEditorAction);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_icon, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (!this.adManager.showInterstitial()) {
                    finish();
                    CommonUtils.transitionBackward(this);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
