/*
 * Shows one artist's chart track list. onCreate sets up a vertical list whose adapter callbacks
 * open a video, a search or a channel screen, then reads the artist's title and id from the
 * launching intent and calls loadChart. loadChart posts a JSON chart request built from the client
 * settings in init.config and that id, and its callback hands the parsed Chart to showChart, which
 * walks one fixed path down the response and adds the first track type's rows. Swipe-to-refresh
 * goes through reloadChart, which lets an interstitial take the gesture first. Back and the home
 * arrow leave only when showInterstitial returns false.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.adapter.VideoViewAdapter;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.Chart;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.ChartTrackType;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.Init;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.VideoView;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.post.PostChart;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.CommonUtils;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.Core;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.SpinnerAnimator;

import java.util.List;

public class ChartViewArtists extends BaseActivity {

    private Init init;
    private SpinnerAnimator loadingAnimator;
    private VideoViewAdapter adapter;
    private LinearLayout contentLayout;
    private Gson gson;
    /**
     * Set from the "artistsId" extra; loadChart reads it on every request, so it must be assigned
     * before the first call, as the order in onCreate does.
     */
    private String artistsId;
    /**
     * Kept as a field because both loadChart and reloadChart turn its indicator off.
     */
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart_view_artists);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        init = new Init(this);
        gson = new Gson();
        LinearLayout adContainer = findViewById(R.id.adView);
        ImageView loading = findViewById(R.id.loading);
        loadingAnimator = new SpinnerAnimator(loading);

        RecyclerView listView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        listView.setLayoutManager(layoutManager);
        // Every callback except onVideoClick opens its screen whatever showInterstitial returns; a
        // video opens only when it returns false.
        adapter = new VideoViewAdapter(adManager, new VideoViewAdapter.VideoViewListener() {
            @Override
            public void onVideoClick(VideoView videoView) {
                if (!adManager.showInterstitial()) {
                    String videoId = videoView.id;
                    // When present, the encrypted id replaces the plain id as the "videoId" extra
                    // for ViewVideo.
                    if (videoView.encryptedVideoId != null) {
                        videoId = videoView.encryptedVideoId;
                    }
                    Intent intent = new Intent(init.context, ViewVideo.class);
                    intent.putExtra("videoId", videoId);
                    startActivity(intent);
                    CommonUtils.transitionForward(init.activity);
                }
            }

            @Override
            public void onNameClick(String name) {
                adManager.showInterstitial();
                Intent intent = new Intent(init.context, Search.class);
                intent.putExtra("query", name);
                startActivity(intent);
                CommonUtils.transitionForward(init.activity);
            }

            @Override
            public void onArtistClick(VideoView videoView) {
                adManager.showInterstitial();
                Intent intent = new Intent(init.context, Search.class);
                intent.putExtra("query", videoView.artistName);
                startActivity(intent);
                CommonUtils.transitionForward(init.activity);
            }

            @Override
            public void onChannelClick(VideoView videoView) {
                adManager.showInterstitial();
                Intent intent = new Intent(init.context, ViewChannel.class);
                intent.putExtra("channelId", videoView.channelId);
                intent.putExtra("channelName", videoView.channelName);
                startActivity(intent);
                CommonUtils.transitionForward(init.activity);
            }
        });
        listView.setAdapter(adapter);

        refreshLayout = findViewById(R.id.swipeRefreshLayout);
        contentLayout = findViewById(R.id.layout_content);
        CardView moreCard = findViewById(R.id.cardViewMore);
        TextView moreBy = findViewById(R.id.more_by);

        // When Core.app fails, the app is restarted and none of the ads, listeners or loading
        // below are set up.
        if (!Core.app(this)) {
            CommonUtils.restartApp(this);
        } else {
            adManager.addAdmobAdaptiveBanner(adContainer);
            adManager.loadInterstitial();
            Intent intent = getIntent();
            String name = intent.getStringExtra("title");
            artistsId = intent.getStringExtra("artistsId");
            // The "title" extra fills both format strings: the toolbar title and the text on the
            // "more by" card.
            toolbar.setTitle(init.resources.getString(R.string.view_artists_update, name));
            moreBy.setText(init.resources.getString(R.string.view_artists_more, name));
            loadChart();
            // Refreshing goes through reloadChart so an interstitial can take the gesture instead
            // of a reload.
            refreshLayout.setOnRefreshListener(this::reloadChart);
            // The card searches for the artist name, the same as tapping an artist or name in the
            // list.
            moreCard.setOnClickListener(v -> openSearch(name, v));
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
        getMenuInflater().inflate(R.menu.menu_home, menu);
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

    /**
     * Each level of the response is checked for null or emptiness, and only the first entry of
     * sectionListRenderer.contents and of trackTypes is used. If any step is missing, the method
     * returns without showing anything, so the content layout stays hidden from loadChart. For
     * example, a response with an empty section list leaves an empty, hidden list.
     */
    private void showChart(Chart chart) {
        Chart.Contents contents = chart.contents;
        if (contents.sectionListRenderer != null) {
            Chart.SectionListRenderer sectionListRenderer = contents.sectionListRenderer;
            if (sectionListRenderer.contents != null) {
                List<Chart.Content> contentsArray = sectionListRenderer.contents;
                if (contentsArray.size() > 0) {
                    Chart.Content content = contentsArray.get(0);
                    if (content != null && content.musicAnalyticsSectionRenderer != null) {
                        Chart.MusicAnalyticsSectionRenderer renderer = content.musicAnalyticsSectionRenderer;
                        if (renderer.content != null) {
                            Chart.MusicContent analyticsContent = renderer.content;
                            if (analyticsContent.trackTypes != null && analyticsContent.trackTypes.size() > 0) {
                                ChartTrackType chartTrackType = analyticsContent.trackTypes.get(0);
                                if (chartTrackType != null) {
                                    List<VideoView> videoViews = chartTrackType.trackViews;
                                    // The content layout becomes visible only once a track type is
                                    // found, so an error or an unexpected response never shows an
                                    // empty section.
                                    contentLayout.setVisibility(View.VISIBLE);
                                    adapter.addVideoViews(videoViews);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The View argument only lets this serve as a click-listener method reference; it is not read.
     */
    private void openSearch(String name, View v) {
        adManager.showInterstitial();
        Intent intent = new Intent(init.context, Search.class);
        intent.putExtra("query", name);
        startActivity(intent);
        CommonUtils.transitionForward(init.activity);
    }

    private static void scrollToTop(RecyclerView listView, View v) {
        listView.smoothScrollToPosition(0);
    }

    /**
     * The refresh indicator goes off first. Without a network nothing else happens, so the current
     * list stays as it is. Otherwise the screen is reset (content hidden, list cleared, spinner on)
     * before the request, so a refresh never adds to old rows.
     */
    private void loadChart() {
        refreshLayout.setRefreshing(false);
        if (CommonUtils.isNetworkAvailable(this)) {
            contentLayout.setVisibility(View.GONE);
            adapter.clear();
            loadingAnimator.showSpinner();
            // The id is encoded because it is pasted into a query string; for example, an id "a b"
            // becomes "a%20b".
            String encodedId = Uri.encode(artistsId);

            // Client fields come from init.config, so the request's client identity changes with
            // the config rather than with this method.
            PostChart postData = new PostChart();
            PostChart.Client client = postData.context.client;
            client.clientName = init.config.getInnertubeClientName();
            client.clientVersion = init.config.getInnertubeClientVersion();
            client.theme = init.config.getInnertubeClientTheme();
            client.gl = init.config.getGl();
            // Asks for the artist perspective of the chart, with the encoded id as the entity.
            postData.query = "perspective=ARTIST&entity_params_entity=ARTIST&entity_params_id=" + encodedId;
            // Serialised with the same Gson instance that later parses the response.
            String data = gson.toJson(postData);

            // The endpoint is the configured API host joined with the charts browse path; the
            // response is not cached, so each refresh fetches anew.
            AndroidNetworking.post(init.config.getApiHost() + init.config.getChartsBrowse())
                    .addStringBody(data)
                    .setUserAgent(CommonUtils.getUserAgent(this))
                    .addHeaders("Referer", "https://charts.youtube.com/")
                    .setContentType("application/json; charset=utf-8;")
                    .doNotCacheResponse()
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError error) {
                            // On failure only the spinner is hidden; the list stays cleared and
                            // the content stays hidden from the reset in loadChart.
                            loadingAnimator.hideSpinner();
                        }

                        @Override
                        public void onResponse(String response) {
                            loadingAnimator.hideSpinner();
                            if (response != null) {
                                try {
                                    // Parse errors are caught below and only printed, which leaves
                                    // the screen in the same empty state as a network failure.
                                    Chart chart = gson.fromJson(response, Chart.class);
                                    if (chart != null && chart.contents != null) {
                                        showChart(chart);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }
    }

    /**
     * When showInterstitial returns true, the reload is skipped and only the refresh indicator is
     * stopped, so the current list remains. Otherwise loadChart stops the indicator itself.
     */
    private void reloadChart() {
        if (!adManager.showInterstitial()) {
            loadChart();
        } else {
            refreshLayout.setRefreshing(false);
        }
    }
}
