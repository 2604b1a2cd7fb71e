/*
 * Home screen that fetches a weekly music chart for one country and shows four sections from it:
 * trending videos, tracks, top videos and artists. onCreate wires every card, recycler and adapter
 * before the first loadChart, because renderChart writes straight into them. loadChart clears the
 * sections, posts a JSON chart query built from selectedCountry and the app config, and hands the
 * parsed Chart to renderChart, which shows only the sections it finds data for. selectedCountry is
 * shared state: changeCountry replaces it and triggers a reload, and every chart list screen
 * opened from a card receives its name. A navigation drawer is built from resource arrays that
 * depend on config.isGhost(), and its item ids are mapped back to screens in onDrawerItemSelected.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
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
import com.google.gson.GsonBuilder;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.adapter.ArtistAdapter;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.adapter.VideoViewAdapter;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.database.ChartCountrySaver;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.dialog.CountryPickerDialog;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.dialog.PromptDialog;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.ArtistView;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.Chart;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.ChartArtist;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.ChartTrackType;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.ChartVideo;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.Init;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.LaunchedChartCountry;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.VideoView;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.post.PostChart;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.CommonUtils;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.Core;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.SpinnerAnimator;

import java.util.List;

/**
 * adManager is inherited rather than declared here; nearly every navigation path first asks it for
 * an interstitial, and some paths only navigate when none was shown.
 */
public class MainPage extends BaseActivity {

    private DrawerLayout drawerLayout;
    /**
     * Supplies context, activity, resources and config to the whole screen; it is created in
     * onCreate before any other field reads it.
     */
    private Init appInit;
    private Toolbar toolbar;
    /**
     * Built with HTML escaping disabled, so characters such as '=' and '&' in the chart query and
     * in the JSON extras are written literally instead of as unicode escapes.
     */
    private Gson gson;
    private NestedScrollView scrollView;
    /**
     * The spinner is shown when a chart request starts and hidden again on both success and error.
     */
    private SpinnerAnimator loadingHelper;

    //recyclerView and Adapter
    private RecyclerView trendingRecycler;
    private RecyclerView trackRecycler;
    private RecyclerView topRecycler;
    private RecyclerView artistRecycler;

    /**
     * The three video adapters and the artist adapter are emptied by loadChart and filled only by
     * renderChart.
     */
    private VideoViewAdapter trendingAdapter;
    private VideoViewAdapter trackAdapter;
    private VideoViewAdapter topAdapter;
    private ArtistAdapter artistAdapter;

    private CountryPickerDialog countryDialog;

    /**
     * Each card is hidden at the start of a load and made visible by renderChart only when its
     * data is present; tapping a visible card opens that section's full list.
     */
    private CardView trendingCard;
    private CardView trackCard;
    private CardView topCard;
    private CardView artistCard;

    private SwipeRefreshLayout refreshLayout;
    private LinearLayout topLayout;

    /**
     * The country being charted. Its name is compared against "Global" and passed to the list
     * screens, while its gl code sets both the query suffix and the request client's gl.
     */
    private LaunchedChartCountry selectedCountry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_page);

        // Must exist before the country lookup below, because that lookup is keyed by the gl value
        // from its config.
        appInit = new Init(this);
        ChartCountrySaver countrySaver = new ChartCountrySaver(this);
        gson = new GsonBuilder().disableHtmlEscaping().create();

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        NavigationView navigationView = findViewById(R.id.navigationView);

        drawerLayout = findViewById(R.id.drawerLayout);
        LinearLayout adView = findViewById(R.id.adView);
        ImageView loading = findViewById(R.id.loading);

        loadingHelper = new SpinnerAnimator(loading);
        // Picks the starting country by passing the configured gl code to the saver; the saver is
        // kept as a local and used again for the picker's country list.
        selectedCountry = countrySaver.getCountry(appInit.config.getGl());

        // The toolbar title always shows the selected country's name; changeCountry keeps it in
        // step.
        toolbar.setTitle(selectedCountry.name);



        scrollView = findViewById(R.id.nestedScroll);

        topLayout = findViewById(R.id.layoutTop);
        trendingCard = findViewById(R.id.cardViewTrending);
        trendingRecycler = findViewById(R.id.recyclerViewTranding);

        LinearLayoutManager trendingLayoutManager = new LinearLayoutManager(MainPage.this, LinearLayoutManager.VERTICAL, false);
        trendingRecycler.setLayoutManager(trendingLayoutManager);
        // Nested scrolling is turned off on every recycler so the enclosing NestedScrollView does
        // all the scrolling, which is also why scrollToTop only has to move that one view.
        trendingRecycler.setNestedScrollingEnabled(false);

        // In onVideoClick the video opens only when showInterstitial returns false. The name,
        // artist and channel handlers show an interstitial and then navigate whatever it returns.
        trendingAdapter = new VideoViewAdapter(adManager, new VideoViewAdapter.VideoViewListener() {
            @Override
            public void onVideoClick(VideoView video) {
                if (!adManager.showInterstitial()) {
                    String id = video.id;
                    // When the item carries an encryptedVideoId, that value is sent to ViewVideo
                    // in place of the plain id.
                    if (video.encryptedVideoId != null) id = video.encryptedVideoId;
                    Intent viewVideo = new Intent(appInit.context, ViewVideo.class);
                    viewVideo.putExtra("videoId", id);
                    startActivity(viewVideo);
                    CommonUtils.transitionForward(appInit.activity);
                }
            }

            @Override
            public void onNameClick(String title) {
                adManager.showInterstitial();
                Intent search = new Intent(appInit.context, Search.class);
                search.putExtra("query", title);
                startActivity(search);
                CommonUtils.transitionForward(appInit.activity);
            }

            @Override
            public void onArtistClick(VideoView video) {
                adManager.showInterstitial();
                // Passing only the video makes openChartArtists take its first branch, which sends
                // the artist name and id with an empty thumbnail.
                openChartArtists(video, null);
            }

            @Override
            public void onChannelClick(VideoView video) {
                adManager.showInterstitial();
                Intent channel = new Intent(appInit.context, ViewChannel.class);
                channel.putExtra("channelId", video.channelId);
                channel.putExtra("channelName", video.channelName);
                startActivity(channel);
                CommonUtils.transitionForward(appInit.activity);
            }
        });

        trendingRecycler.setAdapter(trendingAdapter);

        trackCard = findViewById(R.id.cardViewTrack);
        trackRecycler = findViewById(R.id.recyclerViewTrack);

        LinearLayoutManager trackLayoutManager = new LinearLayoutManager(MainPage.this, LinearLayoutManager.VERTICAL, false);
        trackRecycler.setLayoutManager(trackLayoutManager);
        trackRecycler.setNestedScrollingEnabled(false);

        // The track adapter gets handlers identical to the trending ones, so a tap behaves the
        // same in every video section.
        trackAdapter = new VideoViewAdapter(adManager, new VideoViewAdapter.VideoViewListener() {
            @Override
            public void onVideoClick(VideoView video) {
                if (!adManager.showInterstitial()) {
                    String id = video.id;
                    if (video.encryptedVideoId != null) id = video.encryptedVideoId;
                    Intent viewVideo = new Intent(appInit.context, ViewVideo.class);
                    viewVideo.putExtra("videoId", id);
                    startActivity(viewVideo);
                    CommonUtils.transitionForward(appInit.activity);
                }
            }

            @Override
            public void onNameClick(String title) {
                adManager.showInterstitial();
                Intent search = new Intent(appInit.context, Search.class);
                search.putExtra("query", title);
                startActivity(search);
                CommonUtils.transitionForward(appInit.activity);
            }

            @Override
            public void onArtistClick(VideoView video) {
                adManager.showInterstitial();
                openChartArtists(video, null);
            }

            @Override
            public void onChannelClick(VideoView video) {
                adManager.showInterstitial();
                Intent channel = new Intent(appInit.context, ViewChannel.class);
                channel.putExtra("channelId", video.channelId);
                channel.putExtra("channelName", video.channelName);
                startActivity(channel);
                CommonUtils.transitionForward(appInit.activity);
            }
        });

        trackRecycler.setAdapter(trackAdapter);

        topCard = findViewById(R.id.cardViewTop);
        topRecycler = findViewById(R.id.recyclerViewTop);



        LinearLayoutManager topLayoutManager = new LinearLayoutManager(MainPage.this, LinearLayoutManager.VERTICAL, false);
        topRecycler.setLayoutManager(topLayoutManager);
        topRecycler.setNestedScrollingEnabled(false);

        // The top-views adapter uses the same four handlers again.
        topAdapter = new VideoViewAdapter(adManager, new VideoViewAdapter.VideoViewListener() {
            @Override
            public void onVideoClick(VideoView video) {
                if (!adManager.showInterstitial()) {
                    String id = video.id;
                    if (video.encryptedVideoId != null) id = video.encryptedVideoId;
                    Intent viewVideo = new Intent(appInit.context, ViewVideo.class);
                    viewVideo.putExtra("videoId", id);
                    startActivity(viewVideo);
                    CommonUtils.transitionForward(appInit.activity);
                }
            }

            @Override
            public void onNameClick(String title) {
                adManager.showInterstitial();
                Intent search = new Intent(appInit.context, Search.class);
                search.putExtra("query", title);
                startActivity(search);
                CommonUtils.transitionForward(appInit.activity);
            }

            @Override
            public void onArtistClick(VideoView video) {
                adManager.showInterstitial();
                openChartArtists(video, null);
            }

            @Override
            public void onChannelClick(VideoView video) {
                adManager.showInterstitial();
                Intent channel = new Intent(appInit.context, ViewChannel.class);
                channel.putExtra("channelId", video.channelId);
                channel.putExtra("channelName", video.channelName);
                startActivity(channel);
                CommonUtils.transitionForward(appInit.activity);
            }
        });

        topRecycler.setAdapter(topAdapter);


        artistCard = findViewById(R.id.cardViewArtis);
        artistRecycler = findViewById(R.id.recyclerViewArtist);

        // Artists are laid out three per row; renderChart caps the list at nine, giving at most
        // three rows.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        artistRecycler.setLayoutManager(staggeredGridLayoutManager);
        artistRecycler.setNestedScrollingEnabled(false);

        // An artist tap goes through openArtistDetail, which shows an interstitial and opens the
        // artist page with that artist's thumbnail.
        artistAdapter = new ArtistAdapter(artist -> openArtistDetail(artist));
        artistRecycler.setAdapter(artistAdapter);

        refreshLayout = findViewById(R.id.swipeRefreshLayout);

        // When Core.app(this) returns false, only the app page is opened. No ads, drawer items,
        // country dialog, listeners or chart load are set up in that case.
        if (!Core.app(this)) {
            CommonUtils.openAppPage(this);
        } else {
            adManager.addAdmobAdaptiveBanner(adView);
            adManager.loadInterstitial();

            Menu menu = navigationView.getMenu();

            String[] titles;
            TypedArray icons;

            // The menu arrays depend on isGhost. onDrawerItemSelected switches on these same
            // indices, so the order of each title array has to match its switch cases.
            if (!appInit.config.isGhost()) {
                titles = appInit.resources.getStringArray(R.array.menu_title_features);
                icons = appInit.resources.obtainTypedArray(R.array.menu_icon_features);
            } else {
                titles = appInit.resources.getStringArray(R.array.menu_title);
                icons = appInit.resources.obtainTypedArray(R.array.menu_icon);
            }
            for (int i = 0; i < titles.length; i++) {
                // Each item's id and its order are both the array index i; -1 is the fallback that
                // getResourceId returns when an icon entry has no resource.
                menu.add(0, i, i, titles[i]).setIcon(icons.getResourceId(i, -1));
            }
            // TypedArray must be recycled after use and not read afterwards, so this runs only
            // once the loop has read every icon.
            icons.recycle();

            // Both overrides only delegate to super; syncState then draws the drawer indicator in
            // the toolbar to match the drawer's current state.
            ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.open_drawer, R.string.close_drawer) {
                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                }
            };

            actionBarDrawerToggle.syncState();

            navigationView.setNavigationItemSelectedListener(this::onDrawerItemSelected);

            // The picker gets the full country list from the saver and calls changeCountry with
            // whichever country is chosen.
            countryDialog = new CountryPickerDialog(this, countrySaver.getAllCountries(), adManager, this::changeCountry);

            // This is the first load. After it, only a swipe refresh or a change of country
            // fetches the chart again.
            loadChart();

            // Tapping the toolbar anywhere scrolls the page back to the top.
            toolbar.setOnClickListener(this::scrollToTop);

            // A refresh calls the same loadChart, which stops the swipe indicator at once and uses
            // the spinner instead.
            refreshLayout.setOnRefreshListener(this::loadChart);

            // The prompt is created only in the non-ghost configuration.
            if (!appInit.config.isGhost()){
                new PromptDialog(this);
            }
        }

    }

    private void scrollToTop(View v) {
        scrollView.scrollTo(0,0);
    }

    // change country
    private void changeCountry(LaunchedChartCountry country) {
        // Countries are compared by name, so choosing the current country again changes nothing
        // and does not reload.
        if (!selectedCountry.name.equals(country.name)) {
            selectedCountry = country;
            toolbar.setTitle(selectedCountry.name);
            loadChart();
        }
    }

    // open view chart artist
    private void openChartArtists(VideoView video, ArtistView view) {
        // Callers pass exactly one non-null argument; if both are null, the screen starts with no
        // extras.
        Intent artists = new Intent(this, ChartViewArtists.class);
        if (video != null) {
            artists.putExtra("title", video.artistName);
            artists.putExtra("artistsId", video.artistId);
            artists.putExtra("thumbnail", "");
        } else if (view != null) {
            // Uses only the first thumbnail entry. A protocol-relative value gets an http: prefix,
            // and everything from the first "=s88" on is dropped: for example "p=s88-c" becomes
            // "p".
            String thumbnail = view.thumbnail.thumbnails.get(0).url;
            thumbnail = thumbnail.startsWith("//") ? "http:" + thumbnail : thumbnail;
            thumbnail = thumbnail.contains("=s88") ? thumbnail.split("=s88")[0] : thumbnail;
            artists.putExtra("title", view.name);
            artists.putExtra("artistsId", view.id);
            artists.putExtra("thumbnail", thumbnail);
        }
        startActivity(artists);
        CommonUtils.transitionForward(this);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The inflated menu holds the country item that onOptionsItemSelected turns into the
        // picker dialog.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Only the country item is handled here; any other id falls through to the superclass.
            case R.id.country:
                showCountryDialog();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showCountryDialog() {
        countryDialog.show();
    }

    /**
     * Fills the home sections from the chart response
     */
    private void renderChart(Chart chart) {
        // Each guard returns at the first null or empty level. The whole response is then ignored,
        // and every card stays hidden as loadChart left it.
        Chart.Contents contents = chart.contents;
        if (contents.sectionListRenderer == null || contents.sectionListRenderer.contents == null ||
                contents.sectionListRenderer.contents.size() <= 0) return;
        // Only the first section is read; any later sections in the response are never looked at.
        Chart.Content content = contents.sectionListRenderer.contents.get(0);
        if (content == null || content.musicAnalyticsSectionRenderer == null) return;
        Chart.MusicAnalyticsSectionRenderer analyticsSectionRenderer = content.musicAnalyticsSectionRenderer;
        if (analyticsSectionRenderer.content == null) return;
        Chart.MusicContent musicContent = analyticsSectionRenderer.content;
        if (musicContent.artists != null && musicContent.artists.size() > 0) {
            // Only the first artist group is used, and its card stays hidden when that group has
            // no views.
            ChartArtist artist = musicContent.artists.get(0);
            if (artist != null) {
                List<ArtistView> views = artist.artistViews;
                if (views.size() > 0) {
                    // A group of 12 views is trimmed to the first 9, which fills the three-column
                    // grid exactly.
                    if (views.size() > 9) {
                        views = views.subList(0, 9);
                    }
                    artistCard.setVisibility(View.VISIBLE);
                    artistRecycler.setVisibility(View.VISIBLE);
                    artistAdapter.addArtists(views);
                    // The card opens the full ChartArtist, so the list screen gets every artist
                    // and not just the nine shown here.
                    artistCard.setOnClickListener(v -> openArtists(artist, v));
                }
            }
        }
        if (musicContent.trackTypes != null && musicContent.trackTypes.size() > 0) {
            ChartTrackType trackType = musicContent.trackTypes.get(0);
            if (trackType != null) {
                List<VideoView> views = trackType.trackViews;
                // Unlike the artist section, the track card is shown without checking whether
                // trackViews is empty.
                trackCard.setVisibility(View.VISIBLE);
                trackRecycler.setVisibility(View.VISIBLE);
                // Shows at most five tracks; the card tap still passes the whole track type to the
                // list screen.
                if (views.size() > 5) views = views.subList(0, 5);
                trackAdapter.addVideoViews(views);
                trackCard.setOnClickListener(v -> openTrackChart(trackType, v));
            }
        }
        if (musicContent.videos != null && musicContent.videos.size() > 0) {
            // Each chart video is sent to the top or the trending section by its listType, and any
            // other type is skipped. If two entries share a type, both are passed to the same
            // adapter and the later click listener replaces the earlier one.
            for (ChartVideo chartVideo : musicContent.videos) {
                if (chartVideo != null) {
                    if (chartVideo.listType.equals("TOP_VIEWS_CHART")) {
                        topCard.setVisibility(View.VISIBLE);
                        topRecycler.setVisibility(View.VISIBLE);
                        List<VideoView> views = chartVideo.videoViews;
                        if (chartVideo.videoViews.size() > 5)
                            views = chartVideo.videoViews.subList(0, 5);
                        // Like the other sections, the top section shows at most five entries;
                        // from seven videos only the first five reach the adapter.
                        topAdapter.addVideoViews(views);
                        topCard.setOnClickListener(v -> openTopChart(chartVideo, v));
                    }
                    if (chartVideo.listType.equals("TRENDING_CHART")) {
                        trendingCard.setVisibility(View.VISIBLE);
                        trendingRecycler.setVisibility(View.VISIBLE);
                        List<VideoView> views = chartVideo.videoViews;
                        if (chartVideo.videoViews.size() > 5)
                            views = chartVideo.videoViews.subList(0, 5);
                        trendingAdapter.addVideoViews(views);
                        // Trending opens the list screen with type 0, tracks with type 1 and top
                        // views with type 2, so VideoChartList can tell the three apart.
                        trendingCard.setOnClickListener(v -> openVideoChart(chartVideo, v));
                    }
                }
            }
        }
    }

    // open detail artist
    private void openArtistDetail(ArtistView artistView) {
        // The interstitial result is ignored here, so the artist page opens either way.
        adManager.showInterstitial();
        openChartArtists(null, artistView);
    }

    // open track chart
    private void openTrackChart(ChartTrackType trackType, View view) {
        // Sends the whole track type as JSON along with the country name; the list screen opens
        // whether or not an interstitial was shown.
        adManager.showInterstitial();
        Intent videoChart = new Intent(appInit.context, VideoChartList.class);
        videoChart.putExtra("videos", gson.toJson(trackType));
        videoChart.putExtra("type", 1);
        videoChart.putExtra("country", selectedCountry.name);
        startActivity(videoChart);
        CommonUtils.transitionForward(appInit.activity);
    }

    // open video chart
    private void openVideoChart(ChartVideo video, View view) {
        adManager.showInterstitial();
        Intent videoChart = new Intent(appInit.context, VideoChartList.class);
        videoChart.putExtra("videos", gson.toJson(video));
        videoChart.putExtra("type", 0);
        videoChart.putExtra("country", selectedCountry.name);
        startActivity(videoChart);
        CommonUtils.transitionForward(appInit.activity);
    }

    /**
     * Same shape as openVideoChart, but it marks the list with type 2 for top views.
     */
    private void openTopChart(ChartVideo video, View view) {
        adManager.showInterstitial();
        Intent videoChart = new Intent(appInit.context, VideoChartList.class);
        videoChart.putExtra("videos", gson.toJson(video));
        videoChart.putExtra("type", 2);
        videoChart.putExtra("country", selectedCountry.name);
        startActivity(videoChart);
        CommonUtils.transitionForward(appInit.activity);
    }

    // open list chart artist
    private void openArtists(ChartArtist artist, View view) {
        // Unlike the chart list methods, the artist list opens only when no interstitial was
        // shown.
        if (!adManager.showInterstitial()) {
            Intent artistsList = new Intent(appInit.context, ArtistsList.class);
            artistsList.putExtra("artist", gson.toJson(artist));
            artistsList.putExtra("country", selectedCountry.name);
            startActivity(artistsList);
            CommonUtils.transitionForward(appInit.activity);
        }
    }

    private void loadChart() {
        topLayout.requestFocus();
        // The swipe indicator is stopped right away; progress is shown by loadingHelper instead.
        refreshLayout.setRefreshing(false);
        // In the ghost configuration the method returns before clearing anything or making any
        // request.
        if (appInit.config.isGhost()) {
            return;
        }
        // Without a network nothing is cleared and nothing is requested, so whatever chart was
        // last shown stays on screen.
        if (CommonUtils.isNetworkAvailable(this)) {

            // Every section is hidden and emptied before the request, so stale rows from an
            // earlier country never mix with the new response.
            topCard.setVisibility(View.GONE);
            topRecycler.setVisibility(View.GONE);
            topAdapter.clear();

            trackCard.setVisibility(View.GONE);
            trackRecycler.setVisibility(View.GONE);
            trackAdapter.clear();

            trendingCard.setVisibility(View.GONE);
            trendingRecycler.setVisibility(View.GONE);
            trendingAdapter.clear();

            artistCard.setVisibility(View.GONE);
            artistRecycler.setVisibility(View.GONE);
            artistAdapter.clear();

            loadingHelper.showSpinner();

            // Global keeps "weekly:0:0"; a country with gl "US" becomes "weekly:0:0:us".
            // Uri.encode then turns the colons into %3A, giving "weekly%3A0%3A0%3Aus".
            String params = "weekly:0:0";
            if (!selectedCountry.name.equals("Global")) {
                params += ":" + selectedCountry.gl.toLowerCase();
            }

            // Encoding happens before substitution, so the encoded value goes into the query
            // string as one opaque chart_params_id.
            params = Uri.encode(params);

            String type = "WEEK";

            String sourceId = "viral_video_chart";
            String chartId = "TRACKS";
            // Each placeholder is replaced once. The result reads
            // chart_params_type=WEEK&perspective=CHART&flags=viral_video_chart&selected_chart=TRACKS&chart_params_id=
            // followed by the encoded params.
            String query = "chart_params_type={TYPE}&perspective=CHART&flags={SOURCE_ID}&selected_chart={CHART_ID}&chart_params_id={CHART}";
            query = query.replace("{CHART}", params);
            query = query.replace("{TYPE}", type);
            query = query.replace("{SOURCE_ID}", sourceId);
            query = query.replace("{CHART_ID}", chartId);

            PostChart postBrowse = new PostChart();
            // The client block takes its name, version and theme from config, and its gl from the
            // selected country, so the country appears in both the client and the query.
            PostChart.Client client = postBrowse.context.client;
            client.clientName = appInit.config.getInnertubeClientName();
            client.clientVersion = appInit.config.getInnertubeClientVersion();
            client.theme = appInit.config.getInnertubeClientTheme();
            client.gl = selectedCountry.gl;
            postBrowse.query = query;

            // Serialized with the non-escaping Gson, so the '=' and '&' in the query reach the
            // server literally.
            String jsonBody = gson.toJson(postBrowse);

            // The endpoint is the configured host joined to the configured browse path. The shared
            // request headers are sent with a fixed Referer, and caching is off so every refresh
            // goes to the network.
            AndroidNetworking.post(appInit.config.getApiHost() + appInit.config.getChartsBrowse())
                    .addStringBody(jsonBody)
                    .addHeaders(CommonUtils.getRequestHeaders(this))
                    .addHeaders("Referer", "https://charts.youtube.com/")
                    .setContentType("application/json; charset=utf-8;")
                    .doNotCacheResponse()
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError anError) {
                            // On failure only the spinner is hidden; the sections stay cleared and
                            // hidden until a later load succeeds.
                            loadingHelper.hideSpinner();
                        }

                        @Override
                        public void onResponse(String response) {
                            // The spinner is hidden before parsing, so it disappears even when the
                            // response cannot be used.
                            loadingHelper.hideSpinner();
                            if (response == null) return;
                            // Parse and render exceptions are caught and printed. Sections that
                            // renderChart had already filled before the exception stay visible.
                            try {
                                Chart chart = gson.fromJson(response, Chart.class);
                                if (chart == null || chart.contents == null) return;
                                renderChart(chart);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }
    }

    @Override
    public void onBackPressed() {
        // Back only toggles the drawer and never calls super, so it opens or closes the drawer and
        // does not leave this screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    /**
     * Item ids are the menu indices given in onCreate. Without ghost, 0 to 3 open screens and 4
     * opens the app page; with ghost, 0 and 1 open screens and 2 opens the app page.
     */
    private boolean onDrawerItemSelected(MenuItem item) {
        Intent intent = null;
        if (!appInit.config.isGhost()) {
            switch (item.getItemId()) {
                case 0:
                    intent = new Intent(appInit.context, LocalVideo.class);
                    break;
                case 1:
                    intent = new Intent(appInit.context, AddUrl.class);
                    break;
                case 2:
                    intent = new Intent(appInit.context, Favorite.class);
                    break;
                case 3:
                    intent = new Intent(appInit.context, History.class);
                    break;
                case 4:
                    // The app page opens only when no interstitial was shown; intent stays null,
                    // so the screen-launch block below is skipped.
                    if (!adManager.showInterstitial()) CommonUtils.openAppPage(appInit.activity);
                    break;
            }
        } else {
            switch (item.getItemId()) {
                case 0:
                    intent = new Intent(appInit.context, Favorite.class);
                    break;
                case 1:
                    intent = new Intent(appInit.context, History.class);
                    break;
                case 2:
                    if (!adManager.showInterstitial()) CommonUtils.openAppPage(appInit.activity);
                    break;
            }
        }
        // For the screen items an interstitial is requested but its result is ignored, so the
        // screen always starts. Unknown ids open nothing, yet the drawer still closes.
        if (intent != null) {
            adManager.showInterstitial();
            startActivity(intent);
            CommonUtils.transitionForward(appInit.activity);
        }
        drawerLayout.closeDrawers();
        // Returning true marks the item as handled.
        return true;
    }

}
