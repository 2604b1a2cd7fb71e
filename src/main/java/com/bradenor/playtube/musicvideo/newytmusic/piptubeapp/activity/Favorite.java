/*
 * Lists saved favourite videos. The adapter is given the FavoritesStore and a click listener that
 * opens ViewVideo with the favourite's videoId unless an interstitial is shown. After the Core.app
 * check, swipe-to-refresh asks the adapter to reload from the store, and a toolbar tap smoothly
 * scrolls the list to its first row. Back and the home arrow leave only when showInterstitial
 * returns false.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.activity;

import android.content.Intent;
import android.os.Bundle;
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
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.adapter.FavoriteAdapter;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.database.FavoritesStore;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.Init;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.CommonUtils;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.Core;

public class Favorite extends BaseActivity {

    private Init init;
    private FavoriteAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favorite);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        init = new Init(this);
        // The store is handed to the adapter and not kept in a field, so every later read,
        // including a reload, goes through the adapter.
        FavoritesStore favoritesStore = new FavoritesStore(this);
        LinearLayout adContainer = findViewById(R.id.adView);
        RecyclerView listView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        adapter = new FavoriteAdapter(favoritesStore, info -> {
            if (!adManager.showInterstitial()) {
                Intent intent = new Intent(init.context, ViewVideo.class);
                intent.putExtra("videoId", info.videoId);
                startActivity(intent);
                CommonUtils.transitionForward(init.activity);
            }
        });
        listView.setAdapter(adapter);
        SwipeRefreshLayout refreshLayout = findViewById(R.id.swipeRefreshLayout);
        // On the restart path neither ads nor the refresh and toolbar listeners are set up, so
        // pulling or tapping does nothing.
        if (!Core.app(this)) {
            CommonUtils.restartApp(this);
        } else {
            adManager.addAdmobAdaptiveBanner(adContainer);
            adManager.loadInterstitial();
            refreshLayout.setOnRefreshListener(() -> refreshContent(refreshLayout));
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
            // When an interstitial is shown, the item is still consumed by returning true, but the
            // screen stays open.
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
     * The indicator is turned off before reloading, since nothing here waits on a result to turn
     * it off later.
     */
    private void refreshContent(SwipeRefreshLayout refreshLayout) {
        refreshLayout.setRefreshing(false);
        adapter.reloadFavorites();
    }
}
