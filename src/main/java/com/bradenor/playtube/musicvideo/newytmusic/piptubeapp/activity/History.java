/*
 * Lists watched videos from VideoHistory through a HistoryAdapter whose click listener opens
 * ViewVideo with the entry's videoId unless an interstitial is shown. Swipe-to-refresh and the
 * clear button both end in adapter.reloadHistory, so the list is redrawn from the store after
 * either. A toolbar tap scrolls to the top. Back and the home arrow leave only when
 * showInterstitial returns false.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.adapter.HistoryAdapter;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.database.VideoHistory;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.Init;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.CommonUtils;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.Core;

public class History extends BaseActivity {

    private Init init;
    private HistoryAdapter adapter;
    /**
     * Kept as a field, not a local, because clearHistory wipes the store through it long after
     * onCreate returns.
     */
    private VideoHistory videoHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        init = new Init(this);
        videoHistory = new VideoHistory(this);
        LinearLayout adContainer = findViewById(R.id.adView);
        RecyclerView listView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        adapter = new HistoryAdapter(videoHistory, info -> {
            if (!adManager.showInterstitial()) {
                Intent intent = new Intent(init.context, ViewVideo.class);
                intent.putExtra("videoId", info.videoId);
                startActivity(intent);
                CommonUtils.transitionForward(init.activity);
            }
        });
        listView.setAdapter(adapter);

        SwipeRefreshLayout refreshLayout = findViewById(R.id.swipeRefreshLayout);
        FloatingActionButton clearHistory = findViewById(R.id.fab_clear);

        // The restart path skips the ads and all three listeners, including the clear button.
        if (!Core.app(this)) {
            CommonUtils.restartApp(this);
        } else {
            adManager.addAdmobAdaptiveBanner(adContainer);
            adManager.loadInterstitial();
            refreshLayout.setOnRefreshListener(() -> refreshContent(refreshLayout));
            clearHistory.setOnClickListener(this::clearHistory);
            toolbar.setOnClickListener(v -> scrollToTop(listView, v));
        }
    }

    @Override
    public void onBackPressed() {
        if (!adManager.showInterstitial()) {
            finish();
            CommonUtils.transitionBackward(this);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_icon, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (!adManager.showInterstitial()) {
                finish();
                CommonUtils.transitionBackward(this);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private static void scrollToTop(RecyclerView listView, View v) {
        listView.smoothScrollToPosition(0);
    }

    /**
     * The result of showInterstitial is ignored, so the history is cleared whether or not an ad
     * appears. The store is cleared before reloadHistory so the reload reads the emptied store; in
     * the other order the old rows would stay on screen. The View argument only fits the
     * click-listener method reference.
     */
    private void clearHistory(View v) {
        adManager.showInterstitial();
        videoHistory.clearHistory();
        adapter.reloadHistory();
    }

    /**
     * The indicator goes off at once because nothing waits on a result before the reload.
     */
    private void refreshContent(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setRefreshing(false);
        adapter.reloadHistory();
    }
}
