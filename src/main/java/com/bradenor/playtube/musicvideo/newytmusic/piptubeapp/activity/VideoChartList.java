/*
 * Shows one chart of videos passed in by the caller as a JSON string in the "videos" extra. The
 * "type" extra chooses how to parse that string and which title to use, and the "country" extra is
 * appended to the title. Row clicks from VideoViewAdapter open the player, search, an artist page
 * or a channel page, each preceded by an attempt to show an interstitial through adManager. If
 * Core.app fails, the ads and list are never set up and restartApp is called instead.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.adapter.VideoViewAdapter;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.ArtistView;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.ChartTrackType;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.ChartVideo;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.Init;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.VideoView;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.Core;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.CommonUtils;

import java.util.List;

public class VideoChartList extends BaseActivity {

    /**
     * Static, and takes the clicked view only to fit the toolbar click lambda; tapping the toolbar
     * smoothly scrolls back to the first row.
     */
    private static void scrollToTop(RecyclerView recyclerView, View view) {
        recyclerView.smoothScrollToPosition(0);
    }

    /**
     * One argument is expected to be non-null. A VideoView supplies the artist name and id with an
     * empty thumbnail; an ArtistView supplies its normalized first thumbnail. If both are null,
     * ChartViewArtists starts with no extras.
     */
    private void openArtistPage(VideoView videoView, ArtistView artistView) {
        Intent intent = new Intent(this, ChartViewArtists.class);
        if (videoView != null) {
            intent.putExtra("title", videoView.artistName);
            intent.putExtra("artistsId", videoView.artistId);
            intent.putExtra("thumbnail", "");
        } else if (artistView != null) {
            String thumbnail = artistView.thumbnail.thumbnails.get(0).url;
            if (thumbnail.startsWith("//")) {
                thumbnail = "http:" + thumbnail;
            }
            if (thumbnail.contains("=s88")) {
                thumbnail = thumbnail.split("=s88")[0];
            }
            intent.putExtra("title", artistView.name);
            intent.putExtra("artistsId", artistView.id);
            intent.putExtra("thumbnail", thumbnail);
        }
        startActivity(intent);
        CommonUtils.transitionForward(this);
    }

    @Override
    public void onBackPressed() {
        // When showInterstitial returns true the activity stays open, and a later Back press
        // leaves.
        if (!adManager.showInterstitial()){
            finish();
            CommonUtils.transitionBackward(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_chart_list);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        android.support.v7.app.ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowHomeEnabled(true);
        }
        Init init = new Init(this);
        Gson gson = new Gson();
        LinearLayout adView = findViewById(R.id.adView);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager
                .VERTICAL, false));
        VideoViewAdapter adapter = new VideoViewAdapter(adManager, new VideoViewAdapter.VideoViewListener() {
            @Override
            public void onVideoClick(VideoView videoView) {
                if (!adManager.showInterstitial()) {
                    String videoId = videoView.id;
                    // encryptedVideoId, when present, is sent to ViewVideo in place of id.
                    if (videoView.encryptedVideoId != null) {
                        videoId = videoView.encryptedVideoId;
                    }
                    Intent i = new Intent(init.context, ViewVideo.class);
                    i.putExtra("videoId", videoId);
                    startActivity(i);
                    CommonUtils.transitionForward(init.activity);
                }
            }

            @Override
            public void onNameClick(String query) {
                // The return value is ignored here, so search opens whether or not an ad is shown;
                // artist and channel clicks behave the same way.
                adManager.showInterstitial();
                Intent intent = new Intent(init.context, Search.class);
                intent.putExtra("query", query);
                startActivity(intent);
                CommonUtils.transitionForward(init.activity);
            }

            @Override
            public void onArtistClick(VideoView videoView) {
                adManager.showInterstitial();
                openArtistPage(videoView, null);
            }

            @Override
            public void onChannelClick(VideoView videoView) {
                adManager.showInterstitial();
                Intent i = new Intent(init.context, ViewChannel.class);
                i.putExtra("channelId", videoView.channelId);
                i.putExtra("channelName", videoView.channelName);
                startActivity(i);
                CommonUtils.transitionForward(init.activity);
            }
        });
        recyclerView.setAdapter(adapter);
        if (!Core.app(this)) {
            CommonUtils.restartApp(this);
        } else {
            // The banner and interstitial are loaded only after Core.app passes.
            adManager.addAdmobAdaptiveBanner(adView);
            adManager.loadInterstitial();
            Intent intent = getIntent();
            String videos = intent.getStringExtra("videos");
            int type = intent.getIntExtra("type", 0);
            String country = intent.getStringExtra("country");
            String title = "";
            List<VideoView> videoViews = null;
            // A missing "type" extra defaults to 0. Types 0 and 2 both parse ChartVideo and read
            // videoViews, differing only in title, while type 1 parses ChartTrackType and reads
            // trackViews. Any other value leaves the title empty and passes null to addVideoViews.
            switch (type) {
                case 0:
                    title = init.resources.getString(R.string.main_tranding) + " " + country;
                    ChartVideo chartVideo = gson.fromJson(videos, ChartVideo.class);
                    videoViews = chartVideo.videoViews;
                    break;
                case 1:
                    title = init.resources.getString(R.string.main_top_song) + " " + country;
                    ChartTrackType chartTrackType = gson.fromJson(videos, ChartTrackType.class);
                    videoViews = chartTrackType.trackViews;
                    break;
                case 2:
                    title = init.resources.getString(R.string.main_top_music) + " " + country;
                    ChartVideo video = gson.fromJson(videos, ChartVideo.class);
                    videoViews = video.videoViews;
                    break;
            }
            toolbar.setTitle(title);
            adapter.addVideoViews(videoViews);
            toolbar.setOnClickListener(v -> scrollToTop(recyclerView, v));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow behaves like Back and is reported as handled whether or not an ad was
        // shown.
        if (item.getItemId() == android.R.id.home) {
            if (!adManager.showInterstitial()) {
                finish();
                CommonUtils.transitionBackward(this);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
