/*
 * Shows a grid of chart artists that arrives as JSON and opens the artist page for a tapped entry.
 * onCreate decodes the "artist" extra with Gson into a ChartArtist, hands its artistViews to an
 * ArtistAdapter and titles the toolbar with the "country" extra. A tap goes through onArtistClick,
 * which opens the artist only when no interstitial is shown. Tapping the toolbar smooth-scrolls
 * back to the first item.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.adapter.ArtistAdapter;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.ArtistView;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.ChartArtist;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.Init;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.Core;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.CommonUtils;

public class ArtistsList
        extends BaseActivity {
    private static void scrollToTop(RecyclerView listView, View view) {
        listView.smoothScrollToPosition(0);
    }

    /**
     * Does nothing unless the artist, its id and its name are all present. Sends the name, the id
     * and a cleaned thumbnail URL to ChartViewArtists as the "title", "artistsId" and "thumbnail"
     * extras; the receiving screen must read these same keys.
     */
    private void openArtist(ArtistView artist) {
        if (artist == null || artist.id == null || artist.name == null) {
            return;
        }

        String thumbnailUrl = artist.thumbnail.thumbnails.get(0).url;
        if (thumbnailUrl.startsWith("//")) {
            thumbnailUrl = "http:" + thumbnailUrl;
        }

        if (thumbnailUrl.contains("=s88")) {
            thumbnailUrl = thumbnailUrl.split("=s88")[0];
        }

        Intent intent = new Intent(ArtistsList.this, ChartViewArtists.class);
        intent.putExtra("title", artist.name);
        intent.putExtra("artistsId", artist.id);
        intent.putExtra("thumbnail", thumbnailUrl);
        startActivity(intent);
        CommonUtils.transitionForward(ArtistsList.this);
    }

    /**
     * Same interstitial gate as back and Up: the artist opens only when showInterstitial returns
     * false.
     */
    private void onArtistClick(ArtistView artist) {
        if (!this.adManager.showInterstitial()) {
            openArtist(artist);
        }
    }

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
        setContentView(R.layout.artists_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        Init init = new Init(this);
        Gson gson = new Gson();
        LinearLayout containerAdView = findViewById(R.id.adView);
        RecyclerView listView = findViewById(R.id.recyclerView);
        // Three columns.
        listView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
        ArtistAdapter artistAdapter = new ArtistAdapter(this::onArtistClick);
        listView.setAdapter(artistAdapter);

        // On a failed Core.app check the app restarts and the method returns after the adapter is
        // attached but before ads load or any data is read.
        if (!Core.app(this)) {
            CommonUtils.restartApp(this);
            return;
        }

        this.adManager.addAdmobAdaptiveBanner(containerAdView);
        this.adManager.loadInterstitial();

        Intent intent = getIntent();
        String artists = intent.getStringExtra("artist");
        String country = intent.getStringExtra("country");

        // The title is the main_top_artis string and the country extra joined by one space.
        toolbar.setTitle(init.resources.getString(R.string.main_top_artis) + " " + country);
        // The "artist" extra must hold JSON matching ChartArtist; its artistViews list is added to
        // the adapter in order.
        ChartArtist chartArtist = gson.fromJson(artists, ChartArtist.class);
        artistAdapter.addArtists(chartArtist.artistViews);
        toolbar.setOnClickListener((view) -> scrollToTop(listView, view));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like back: it finishes with the backward transition only when no interstitial
        // is shown, and it is consumed either way.
        if (item.getItemId() == android.R.id.home) {
            if (!this.adManager.showInterstitial()) {
                finish();
                CommonUtils.transitionBackward(this);
            }
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
