/*
 * Shows the videos of one channel, named by the channelId and channelName extras, as a paged list.
 * loadVideos fetches a page of search results and collects each snippet with its video id. It
 * hands them to loadVideoDetails, which fetches contentDetails for all those ids in one request
 * and then appends the snippets to the adapter. The scroll listener reads the shared paging state
 * in nextPageToken, hasNextPage and isLoading to ask for the next page near the end of the list,
 * and a swipe refresh clears the list and starts over. Leaving the screen or opening a video first
 * offers an interstitial ad.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.adapter.RelatedVideosAdapter;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.Init;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.Snippet;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.VideoData;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.YTData;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.ApiConstants;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.CommonUtils;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.Core;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.SpinnerAnimator;

import java.util.ArrayList;
import java.util.List;

public class ViewChannel extends BaseActivity {
    /**
     * Channel whose videos are searched; it is read from the intent in onCreate before the first
     * loadVideos.
     */
    private String channelId;
    private String channelName;
    private RelatedVideosAdapter adapter;
    private SpinnerAnimator loadingIndicator;
    private Init init;
    private SwipeRefreshLayout swipeRefresh;
    /**
     * True only while the last search response carried a non-empty nextPageToken. It is set false
     * on every response and on error, so paging stops after a failed request until a refresh
     * starts over.
     */
    private boolean hasNextPage = false;
    /**
     * Set when a search request starts and cleared when it answers, so the scroll listener does
     * not start a second page request meanwhile; the details request that follows does not hold
     * it.
     */
    private boolean isLoading = false;
    /**
     * Token for the next search page. It is set back to null as soon as it is added to a URL and
     * is refilled only from a successful response.
     */
    private String nextPageToken = null;
    private Gson gson;

    private static void scrollToTop(RecyclerView recyclerView, View view) {
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * snippets and videoIds are parallel lists built in the same order, so the index of an id in
     * videoIds is the index of its snippet; videos holds the same ids joined by commas.
     */
    private void loadVideoDetails(final List<Snippet> snippets, final List<String> videoIds, String videos) {
        loadingIndicator.showSpinner();
        // One request covers every id of the page and asks only for contentDetails, which are then
        // copied onto the matching snippets.
        String url = init.config.getApiHost() + "/youtube/v3/videos?part=contentDetails" + "&id=" + videos + "&key=" + init.config.getApiKey();
        AndroidNetworking.get(url).addHeaders(init.config.getRequestHeaders()).addHeaders(ApiConstants.getProxyHeaders()).doNotCacheResponse()
                .build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                loadingIndicator.hideSpinner();
                if (response != null && !response.isEmpty()) {
                    try {
                        VideoData videoData = gson.fromJson(response, VideoData.class);
                        if (videoData != null && videoData.items != null) {
                            List<VideoData.Item> items = videoData.items;
                            if (items.size() > 0) {
                                for (VideoData.Item item : items) {
                                    if (item != null && item.contentDetails != null && item.id != null) {
                                        // Response items are matched back by id, not by position,
                                        // so their order in the response does not matter.
                                        int position = videoIds.indexOf(item.id);
                                        Snippet snippet = snippets.get(position);
                                        snippet.contentDetails = item.contentDetails;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Snippets are appended even when the response is empty or cannot be parsed; they
                // just lack contentDetails.
                adapter.addSnippets(snippets);
            }

            @Override
            public void onError(ANError error) {
                loadingIndicator.hideSpinner();
                // A failed details request still shows the page, without contentDetails.
                adapter.addSnippets(snippets);
            }
        });

    }

    private void loadVideos() {
        // Stops the pull-to-refresh animation at once; loadingIndicator shows progress instead.
        swipeRefresh.setRefreshing(false);
        // With no network nothing is requested and isLoading and nextPageToken stay unchanged, so
        // a later scroll or refresh can try the same page again.
        if (!CommonUtils.isNetworkAvailable(this)) {
            return;
        }
        loadingIndicator.showSpinner();
        isLoading = true;
        // Asks for up to 25 videos per page, restricted to the given channel.
        String url = init.config.getApiHost() + "/youtube/v3/search?part=snippet&maxResults=25&type=video&key=" + init.config.getApiKey() + "&channelId=" + channelId;
        // The token is cleared once used. If this request fails, hasNextPage turns false and this
        // page is not requested again until a refresh starts from the first page.
        if (nextPageToken != null) {
            url = url + "&pageToken=" + nextPageToken;
            nextPageToken = null;
        }
        AndroidNetworking.get(url).addHeaders(init.config.getRequestHeaders()).addHeaders(ApiConstants.getProxyHeaders()).doNotCacheResponse()
                .build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError error) {
                loadingIndicator.hideSpinner();
                isLoading = false;
                hasNextPage = false;
            }

            @Override
            public void onResponse(String response) {
                loadingIndicator.hideSpinner();
                isLoading = false;
                // Reset before parsing, so a response without a token, or one that fails to parse,
                // ends paging.
                hasNextPage = false;
                // Comma-separated ids for the follow-up contentDetails request
                StringBuilder videos = new StringBuilder();
                List<Snippet> snippets = new ArrayList<>();
                List<String> videoIds = new ArrayList<>();
                // The separator is empty before the first id and a comma afterwards, so ids a, b,
                // c join as "a,b,c" with no leading or trailing comma.
                String separator = "";
                if (response != null && !response.isEmpty()) {
                    try {
                        YTData ytData = gson.fromJson(response, YTData.class);
                        if (ytData != null && ytData.items != null) {
                            List<YTData.Item> items = ytData.items;
                            if (ytData.nextPageToken != null && !ytData.nextPageToken.isEmpty()) {
                                nextPageToken = ytData.nextPageToken;
                                hasNextPage = true;
                            }
                            if (items.size() > 0) {
                                for (YTData.Item item : items) {
                                    if (item != null && item.snippet != null) {
                                        Snippet snippet = item.snippet;
                                        // Search results carry the video id in item.id. Items
                                        // without it fall back to snippet.resourceId, and items
                                        // with neither are skipped.
                                        if (item.id != null) {
                                            snippet.videoId = item.id.videoId;
                                            videos.append(separator);
                                            separator = ",";
                                            videos.append(item.id.videoId);
                                            snippets.add(snippet);
                                            videoIds.add(item.id.videoId);
                                        } else if (snippet.resourceId != null) {
                                            snippet.videoId = snippet.resourceId.videoId;
                                            videos.append(separator);
                                            separator = ",";
                                            videos.append(snippet.resourceId.videoId);
                                            snippets.add(snippet);
                                            videoIds.add(snippet.resourceId.videoId);
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // With no usable items, nothing is requested and nothing is appended.
                if (snippets.size() > 0) {
                    loadVideoDetails(snippets, videoIds, videos.toString());
                }
            }
        });
    }

    /** A refresh starts over from the first page, so it never adds to the rows already shown. */
    private void reloadVideos() {
        adapter.clear();
        nextPageToken = null;
        loadVideos();
    }

    @Override
    public void onBackPressed() {
        // The activity stays open when showInterstitial reports that an ad was shown; otherwise it
        // finishes with the backward transition.
        boolean shown = adManager.showInterstitial();
        if (!shown) {
            finish();
            CommonUtils.transitionBackward(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_channel);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar appBar = getSupportActionBar();
        if (appBar != null) {
            appBar.setDisplayHomeAsUpEnabled(true);
            appBar.setDisplayShowHomeEnabled(true);
        }
        // Init supplies the API host, key and request headers for both requests, plus the context
        // and activity the click listener uses.
        init = new Init(this);
        gson = new Gson();
        LinearLayout adView = findViewById(R.id.adView);
        ImageView loading = findViewById(R.id.loading);
        loadingIndicator = new SpinnerAnimator(loading);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter receives adManager, which BaseActivity.onCreate has already created.
        adapter = new RelatedVideosAdapter(adManager, new RelatedVideosAdapter.RelatedClickListener() {
            @Override
            public void onVideoClick(Snippet snippet) {
                // When an interstitial is shown, this click does not open the video.
                boolean shown = adManager.showInterstitial();
                if (!shown) {
                    Intent intent = new Intent(init.context, ViewVideo.class);
                    intent.putExtra("videoId", snippet.videoId);
                    startActivity(intent);
                    CommonUtils.transitionForward(init.activity);
                }
            }

            @Override
            public void onChannelClick(Snippet snippet) {

            }
        });
        recyclerView.setAdapter(adapter);
        swipeRefresh = findViewById(R.id.swipeRefreshLayout);
        // When Core.app returns false, the app is restarted and setup stops here, so no ads load,
        // no request is made and no scroll or refresh listener is attached.
        if (!Core.app(this)) {
            CommonUtils.restartApp(this);
            return;
        }
        adManager.addAdmobAdaptiveBanner(adView);
        adManager.loadInterstitial();
        Intent intent = getIntent();
        channelId = intent.getStringExtra("channelId");
        channelName = intent.getStringExtra("channelName");
        toolbar.setTitle(channelName);
        // The first page is requested before the scroll listener is attached; the listener acts
        // only on later scroll state changes.
        loadVideos();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

                // Example: 5 visible rows starting at position 20 of 26 give 5 + 20 + 1 = 26 >=
                // 26, so the next page loads; the +1 triggers once at most one row is left below
                // the visible ones.
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // Load the next page once the end of the list is reached
                if ((visibleItemCount + firstVisibleItemPosition + 1) >= totalItemCount) {
                    // This runs on every scroll state change, so isLoading and hasNextPage keep
                    // repeated triggers from sending parallel or pointless requests.
                    if (hasNextPage && !isLoading) {
                        loadVideos();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // A pull clears the adapter and reloads from the first page.
        swipeRefresh.setOnRefreshListener(this::reloadVideos);
        // Tapping the toolbar smooth-scrolls the list back to the first row.
        toolbar.setOnClickListener(view -> scrollToTop(recyclerView, view));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate behaves like onBackPressed: it closes the screen
            // only when no interstitial is shown.
            case android.R.id.home:
                boolean shown = adManager.showInterstitial();
                if (!shown) {
                    finish();
                    CommonUtils.transitionBackward(this);
                }
                return true;
            default:
                // Other items, such as the search icon, fall through to BaseActivity's handling.
                return super.onOptionsItemSelected(item);
        }
    }
}
