/*
 * Plays one video in an ExoPlayer and shows its title, downloadable stream grids and related
 * videos on one screen. onCreate wires the views, dialogs and player, then loadVideo asks
 * StreamExtractor for stream lists. On success, showVideoInfo builds quality tracks, picks a
 * starting track, starts playback through prepareSource, fills the grids, records history and
 * calls loadRelatedVideos, which passes the results to loadVideoDetails before the related list is
 * shown. currentTrack is the shared state that prepareSource reads; the settings and subtitle
 * dialogs rewrite it and rebuild the source at the current position. Several user actions first
 * call isAdBlocked, which pauses playback and cancels the action when an interstitial is shown.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.activity;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ShareCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.ArrayMap;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.gson.Gson;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.adapter.RelatedVideosAdapter;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.adapter.StreamAdapter;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.database.FavoritesStore;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.database.VideoHistory;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.dialog.SettingsDialog;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.dialog.StreamTypeDialog;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.dialog.SubtitleDialog;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.Init;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.Snippet;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.VideoData;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.YTData;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player.CaptionTrack;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player.Stream;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player.Track;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player.VideoInfo;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.AdController;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.ApiConstants;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.CommonUtils;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.Core;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.SpinnerAnimator;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.StreamExtractor;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.ViewerRelay;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ViewVideo extends AppCompatActivity {
    private Gson gson;
    private Init initData;
    /**
     * Created in onCreate before any early return, so onPause and onDestroy can use it without a
     * null check. It is released in onDestroy, and also in releasePlayer when back finishes the
     * screen.
     */
    private SimpleExoPlayer player;
    private FavoritesStore favorites;
    private VideoHistory videoHistory;
    private PlayerView playerView;
    private LinearLayout adLayout;
    private ImageView loadingIndicator;
    /**
     * Layout params of the player container, kept so that exitFullscreen can change its
     * positioning rules in place.
     */
    private RelativeLayout.LayoutParams playerLayoutParams;
    private NestedScrollView contentScroll;
    private ImageView fullscreenButton;
    private ImageView artwork;
    private TextView titleView;

    private CardView titleCard;
    private LinearLayout audiosLayout;
    private LinearLayout videosLayout;
    private LinearLayout videosOnlyLayout;
    private RecyclerView audiosList;
    private RecyclerView videosOnlyList;
    private RecyclerView videosList;
    private StreamAdapter audiosAdapter;
    private StreamAdapter videosAdapter;
    private StreamAdapter videosOnlyAdapter;
    private WebView promoteView;

    private RecyclerView relatedList;
    private RelatedVideosAdapter relatedAdapter;

    private SpinnerAnimator loadingIndicatorAnimator;
    private SubtitleDialog subtitleDialog;
    private SettingsDialog settingsDialog;

    private ImageView youtubeIcon;
    private ImageView favoriteButton;

    /**
     * Track now loaded into the player: a video URL, an optional separate audio URL and an
     * optional subtitle URL. It is null between resetView and the next successful showVideoInfo,
     * and prepareSource does nothing while it is null.
     */
    private Track currentTrack;
    private List<Track> tracks;

    private AdController adManager;

    private View decorView;
    private ClipboardManager clipboard;

    static {
        // Lets AppCompat load vector drawables from resources on older platform versions. It is
        // static, so it takes effect before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_video);
        tracks = new ArrayList<>();
        initData = new Init(this);
        Window window = getWindow();
        // Keeps the display awake for as long as this window is visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        decorView = window.getDecorView();

        clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

        adManager = new AdController(this);

        gson = new Gson();
        favorites = new FavoritesStore(this);
        videoHistory = new VideoHistory(this);

        playerView = findViewById(R.id.playerView);
        adLayout = findViewById(R.id.adView);
        loadingIndicator = findViewById(R.id.loading);
        loadingIndicator.bringToFront();
        loadingIndicatorAnimator = new SpinnerAnimator(loadingIndicator);
        artwork = findViewById(R.id.artwork);
        RelativeLayout playerContainer = findViewById(R.id.layoutPlayer);
        playerLayoutParams = (RelativeLayout.LayoutParams) playerContainer.getLayoutParams();
        contentScroll = findViewById(R.id.layoutContent);
        fullscreenButton = findViewById(R.id.fullscreen);
        ImageView settingButton = findViewById(R.id.setting);
        ImageView subtitleButton = findViewById(R.id.subtitle);

        titleCard = findViewById(R.id.cardViewTitle);
        favoriteButton = findViewById(R.id.favorite);
        titleView = findViewById(R.id.title);

        videosLayout = findViewById(R.id.layoutVideos);
        videosList = findViewById(R.id.recyclerViewVideos);
        // Two-column grid. Nested scrolling is off so that the grid scrolls with the outer
        // NestedScrollView instead of on its own.
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        videosList.setLayoutManager(staggeredGridLayoutManager);
        videosList.setNestedScrollingEnabled(false);
        // All three stream adapters send a tapped stream to showStreamTypes.
        videosAdapter = new StreamAdapter(this::showStreamTypes);
        videosList.setAdapter(videosAdapter);
        // Tapping a section header collapses or expands its grid. The header itself stays visible.
        videosLayout.setOnClickListener(this::toggleVideos);

        audiosLayout = findViewById(R.id.layoutAudios);
        audiosList = findViewById(R.id.recyclerViewAudios);
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        audiosList.setLayoutManager(gridLayoutManager);
        audiosList.setNestedScrollingEnabled(false);
        audiosAdapter = new StreamAdapter(this::showStreamTypes);
        audiosList.setAdapter(audiosAdapter);
        audiosLayout.setOnClickListener(this::toggleAudios);

        videosOnlyLayout = findViewById(R.id.layoutVideosOnly);
        videosOnlyList = findViewById(R.id.recyclerViewVideosOnly);
        StaggeredGridLayoutManager videosOnlyScrollableGrid = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        videosOnlyList.setLayoutManager(videosOnlyScrollableGrid);
        videosOnlyList.setNestedScrollingEnabled(false);
        videosOnlyAdapter = new StreamAdapter(this::showStreamTypes);
        videosOnlyList.setAdapter(videosOnlyAdapter);
        videosOnlyLayout.setOnClickListener(this::toggleVideosOnly);
        titleCard.setOnClickListener(this::scrollToTop);
        relatedList = findViewById(R.id.recyclerViewRelate);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        relatedList.setLayoutManager(linearLayoutManager);
        relatedList.setNestedScrollingEnabled(false);

        relatedAdapter = new RelatedVideosAdapter(adManager, new RelatedVideosAdapter.RelatedClickListener() {
            @Override
            public void onVideoClick(Snippet snippet) {
                // Loads the related video on this same screen, unless an interstitial took over
                // first.
                if (!isAdBlocked()) {
                    loadVideo(snippet.videoId);
                }
            }

            @Override
            public void onChannelClick(Snippet snippet) {
                // The result is not checked, so the channel screen opens whether or not an
                // interstitial was shown. Playback is paused before leaving.
                isAdBlocked();
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
                Intent intent = new Intent(initData.context, ViewChannel.class);
                intent.putExtra("channelId", snippet.channelId);
                intent.putExtra("channelName", snippet.channelTitle);
                startActivity(intent);
                CommonUtils.transitionForward(initData.activity);
            }

        });
        relatedList.setAdapter(relatedAdapter);
        promoteView = findViewById(R.id.promote);
        youtubeIcon = findViewById(R.id.youtube_icon);
        // Starts in the portrait layout, with ads and content visible and the orientation locked
        // to portrait.
        exitFullscreen();

        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        // The player is built before the checks below, so onDestroy can release it even when
        // onCreate returns early.
        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultRenderersFactory(this), trackSelector, loadControl);
        playerView.requestFocus();
        playerView.setPlayer(player);
        addPlayerListener();
        // When Core.app fails, the app is restarted and none of the dialogs or listeners below are
        // set up.
        if (!Core.app(this)) {
            CommonUtils.restartApp(this);
            return;
        }
        // With no network, onCreate returns before any video is requested. This method shows no
        // message in that case.
        if (!CommonUtils.isNetworkAvailable(this)) {
            return;
        }

        // Ads load only when the config is not ghost. The same flag also gates the promote view
        // and the stream grids in showVideoInfo.
        if (!initData.config.isGhost()) {
            adManager.addAdmobAdaptiveBanner(adLayout);
            adManager.loadInterstitial();
        }

        String videoId = getIntent().getStringExtra("videoId");
        fullscreenButton.setOnClickListener(this::toggleFullscreen);
        // Both callbacks change only the subtitle on currentTrack, then rebuild the source at the
        // current position. Captions therefore switch on or off without playback going back to the
        // start.
        subtitleDialog = new SubtitleDialog(this, new SubtitleDialog.SubtitleListener() {
            @Override
            public void onSubtitleSelected(CaptionTrack captionTrack) {
                if (currentTrack != null) {
                    currentTrack.subtitle = captionTrack.baseUrl;
                    if (player != null) {
                        long playbackPosition = player.getCurrentPosition();
                        prepareSource(playbackPosition);
                    }
                }
            }

            @Override
            public void onSubtitleOff() {
                if (currentTrack != null) {
                    currentTrack.subtitle = null;
                    if (player != null) {
                        long playbackPosition = player.getCurrentPosition();
                        prepareSource(playbackPosition);
                    }
                }
            }

        });
        // The settings dialog returns one of the tracks given to it by setTracks, and setTrack
        // swaps it in.
        settingsDialog = new SettingsDialog(this, trackVideo -> {
            setTrack(trackVideo);
        });
        subtitleButton.setOnClickListener(this::showSubtitles);
        settingButton.setOnClickListener(this::showSettings);

        // The video id comes from the launching intent's "videoId" extra.
        loadVideo(videoId);
    }

    @Override
    public void onDestroy() {
        // Ads are destroyed and the player is released before the superclass tears the activity
        // down.
        adManager.destroyAds();
        player.release();
        super.onDestroy();
    }

    private void showSettings(View view) {
        settingsDialog.show();
    }

    private void showStreamTypes(final Stream stream) {
        if (isAdBlocked()) {
            return;
        }
        // A new dialog is built for each tap, configured by the stream's type. The chosen item
        // index goes to onStreamAction.
        StreamTypeDialog streamTypeDialog = new StreamTypeDialog(this, stream.itag.streamType, itemId -> onStreamAction(stream, itemId));
        streamTypeDialog.show();
    }

    private void onStreamAction(Stream stream, int itemId) {
        // Item ids: 0 downloads, 1 copies the stream URL, 2 shares it, 3 opens it in another app.
        // Any other id does nothing.
        switch (itemId) {
            case 0:
                downloadStream(stream, true);
                break;
            case 1:
                String clipLabel = initData.resources.getString(R.string.app_name);
                ClipData clip = ClipData.newPlainText(clipLabel, stream.streamUrl);
                // A missing clipboard service or clip shows the failure toast instead of copying.
                if (clipboard == null || clip == null) {
                    CommonUtils.showToast(initData.context, initData.resources.getString(R.string.copy_link_failed));
                    break;
                }
                clipboard.setPrimaryClip(clip);
                CommonUtils.showToast(initData.context, initData.resources.getString(R.string.copy_link_success));
                break;
            case 2:
                // Shares the raw stream URL as plain text through the system chooser.
                ShareCompat.IntentBuilder.from(initData.activity).setChooserTitle(initData.resources.getString(R.string.share_link)).setText(stream.streamUrl).setType("text/plain").startChooser();
                break;
            case 3:
                Intent openIntent = new Intent(Intent.ACTION_VIEW);
                openIntent.setDataAndType(Uri.parse(stream.streamUrl), stream.itag.streamType == Stream.StreamType.AUDIO ? "audio/*" : "video/*");
                try {
                    startActivity(Intent.createChooser(openIntent, initData.resources.getString(R.string.open_with)));
                } catch (Exception e) {
                    CommonUtils.showToast(initData.context, initData.resources.getString(R.string.no_apps));
                }
                break;
        }
    }

    private void pausePlayer() {
        if (player != null) {
            player.setPlayWhenReady(false);
        }
    }

    private void downloadStream(Stream stream, boolean showToast) {
        // Stops with a toast when the system download provider is missing or disabled. See
        // isDownloadManagerEnabled.
        if (!isDownloadManagerEnabled()) {
            CommonUtils.showToast(this, initData.resources.getString(R.string.dm_disable));
            return;
        }
        DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        Uri uri = Uri.parse(stream.streamUrl);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Allows Wi-Fi and mobile data but not roaming. The notification stays after completion.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setAllowedOverRoaming(false);
        request.setTitle(stream.filename);
        String appName = initData.resources.getString(R.string.app_name) + " " + getPackageName();
        request.setDescription(appName);
        request.setVisibleInDownloadsUi(true);
        request.allowScanningByMediaScanner();
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Example: package "p" and filename "a.mp4" give DCIM/p/a.mp4 on shared external storage.
        // fullPath below rebuilds the same path for the toast.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DCIM, "/" + getPackageName() + "/" + stream.filename);
        // If the download service is unavailable, nothing is enqueued and no message appears.
        if (downloadManager != null) {
            downloadManager.enqueue(request);
            File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            String fullPath = directory.getAbsolutePath() + "/" + getPackageName() + "/" + stream.filename;
            if (showToast) {
                CommonUtils.showToast(this, fullPath);
            }
            // Video-only streams carry the matching audio stream, which is downloaded as well
            if (stream.streamAudio != null) {
                // The recursive call passes false, so only the first file's path is shown as a
                // toast.
                downloadStream(stream.streamAudio, false);
            }
        }
    }

    private void setTrack(Track track) {
        // Carries the current subtitle over to the new quality, so captions survive a quality
        // change. This reads currentTrack, so it relies on a track already having been chosen.
        track.subtitle = currentTrack.subtitle;
        currentTrack = track;
        if (player != null) {
            // Rebuilds the source at the current position, so playback continues at the same point
            // in the new quality.
            long playbackPosition = player.getCurrentPosition();
            prepareSource(playbackPosition);
        }
    }

    private void loadRelatedVideos(VideoInfo videoInfo) {
        // Asks the search endpoint for up to 25 videos related to this id. The host and key come
        // from the config.
        String url = initData.config.getApiHost() + "/youtube/v3/search?part=snippet&maxResults=25&relatedToVideoId=" + videoInfo.videoId + "&type=video&key=" + initData.config.getApiKey();
        AndroidNetworking.get(url).setUserAgent(CommonUtils.getUserAgent(this)).addHeaders(ApiConstants.getProxyHeaders()).doNotCacheResponse().build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                // builder collects the ids joined by commas. sepChar is empty before the first id
                // and "," after it, so x, y, z become "x,y,z". snippets and videoIds are filled
                // together, so index i refers to the same video in both lists.
                StringBuilder builder = new StringBuilder();
                List<Snippet> snippets = new ArrayList<>();
                List<String> videoIds = new ArrayList<>();
                String sepChar = "";
                try {
                    if (response != null) {
                        if (!response.isEmpty()) {
                            YTData data = gson.fromJson(response, YTData.class);
                            if (data != null) {
                                List<YTData.Item> items = data.items;
                                if (items != null) {
                                    if (items.size() > 0) {
                                        for (YTData.Item item : items) {
                                            if (item != null) {
                                                Snippet snippetData = item.snippet;
                                                if (snippetData != null) {
                                                    // Search results carry the id in item.id. Otherwise
                                                    // snippet.resourceId is used, and items with neither
                                                    // are skipped.
                                                    if (item.id != null) {
                                                        snippetData.videoId = item.id.videoId;
                                                        builder.append(sepChar);
                                                        sepChar = ",";
                                                        builder.append(item.id.videoId);
                                                        snippets.add(snippetData);
                                                        videoIds.add(item.id.videoId);
                                                    } else if (snippetData.resourceId != null) {
                                                        snippetData.videoId = snippetData.resourceId.videoId;
                                                        builder.append(sepChar);
                                                        sepChar = ",";
                                                        builder.append(snippetData.resourceId.videoId);
                                                        snippets.add(snippetData);
                                                        videoIds.add(snippetData.resourceId.videoId);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The details request is made only when at least one snippet was collected.
                if (snippets.size() > 0) {
                    loadVideoDetails(snippets, videoIds, builder.toString());
                }
            }

            @Override
            public void onError(ANError anError) {
            }
        });
    }

    private void onFavoriteClick(VideoInfo videoInfo, View view) {
        if (!isAdBlocked()) {
            // addFavorite returning true disables the button, so the same video cannot be added
            // twice from this screen.
            boolean added = favorites.addFavorite(videoInfo);
            if (added) {
                disableFavorite();
            }
        }
    }

    private void showVideoInfo(final VideoInfo videoInfo, List<Stream> streams, List<Stream> audioStreams, List<Stream> videoOnlyStreams, List<CaptionTrack> captionTracks) {
        // A null or empty stream list shows a toast and returns before related videos, history and
        // the favorite and icon listeners are set up.
        if (streams == null || streams.size() <= 0) {
            CommonUtils.showToast(this, initData.resources.getString(R.string.view_video_empty, videoInfo.videoId));
            return;
        }
        if (!initData.config.isGhost()) {
            promoteView.setVisibility(View.VISIBLE);
            // ViewerRelay is given a callback that pauses the player.
            new ViewerRelay(this, promoteView, () -> pausePlayer());
        }
        tracks.clear();
        // Tracks are keyed by itag sortOrder, and sortOrders records the keys seen. The first
        // stream with a given sortOrder wins. Muxed streams are handled before video-only ones, so
        // a muxed stream is kept when both share a sortOrder.
        ArrayMap<Integer, Track> tracksBySortOrder = new ArrayMap<>();
        List<Integer> sortOrders = new ArrayList<>();
        List<Track> sortedTracks = new ArrayList<>();
        Stream audioStream = null;
        // The audio paired with video-only tracks is the first m4a stream, or else the first audio
        // stream. For example, [webm, m4a, m4a] picks the second entry.
        if (audioStreams != null && audioStreams.size() > 0) {
            for (Stream stream : audioStreams) {
                if (stream.itag.ext.equals("m4a")) {
                    audioStream = stream;
                    break;
                }
            }
            if (audioStream == null) {
                audioStream = audioStreams.get(0);
            }
        }
        for (final Stream stream : streams) {
            if (stream != null && !sortOrders.contains(stream.itag.sortOrder)) {
                Track track = new Track();
                track.title = stream.itag.resolution;
                track.video = stream.streamUrl;
                tracksBySortOrder.put(stream.itag.sortOrder, track);
                sortOrders.add(stream.itag.sortOrder);
            }
        }
        // Video-only tracks are added only when there is an audio stream to pair with and the
        // platform is API 23 or later.
        if (audioStream != null && videoOnlyStreams.size() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (Stream stream : videoOnlyStreams) {
                if (stream != null && !sortOrders.contains(stream.itag.sortOrder)) {
                    Track track = new Track();
                    track.title = stream.itag.resolution;
                    track.audio = audioStream.streamUrl;
                    track.video = stream.streamUrl;
                    tracksBySortOrder.put(stream.itag.sortOrder, track);
                    sortOrders.add(stream.itag.sortOrder);
                }
            }
        }
        Collections.sort(sortOrders);
        // Rebuilds the track list in ascending sortOrder.
        for (int key : sortOrders) {
            sortedTracks.add(tracksBySortOrder.get(key));
        }
        // The starting track is the third in sorted order when there are at least three, otherwise
        // the first. Example: sortOrders [5,1,3,2] sort to [1,2,3,5], so the track keyed 3 plays.
        currentTrack = sortedTracks.get(0);
        if (sortedTracks.size() >= 3) {
            currentTrack = sortedTracks.get(2);
        }
        // A freshly loaded video always starts from position zero.
        prepareSource(0);
        // The settings dialog receives the full sorted list, including the muxed/video-only mix.
        settingsDialog.setTracks(sortedTracks);
        titleView.setText(videoInfo.title);
        titleCard.setVisibility(View.VISIBLE);
        // Caption tracks are stored only when some exist. Otherwise the null left by resetView
        // stays, and showSubtitles reports that there are none.
        if (captionTracks != null && captionTracks.size() > 0) {
            subtitleDialog.setCaptionTracks(captionTracks);
        }

        // The three stream grids are filled only outside ghost mode.
        if (!initData.config.isGhost()) {
            if (streams.size() > 0) {
                videosLayout.setVisibility(View.VISIBLE);
                videosAdapter.setStreams(streams);
            }

            if (audioStreams.size() > 0) {
                audiosLayout.setVisibility(View.VISIBLE);
                audiosAdapter.setStreams(audioStreams);
            }
            if (videoOnlyStreams.size() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                videosOnlyLayout.setVisibility(View.VISIBLE);
                for (Stream videoStream : videoOnlyStreams) {
                    if (videoStream != null) {
                        // Each video-only stream gets the chosen audio stream, so downloadStream
                        // also fetches the audio for it.
                        videoStream.streamAudio = audioStream;
                    }
                }
                videosOnlyAdapter.setStreams(videoOnlyStreams);
            }
        }

        loadRelatedVideos(videoInfo);

        // These listeners capture this videoInfo, and the next successful load replaces them.
        youtubeIcon.setOnClickListener(view -> onYoutubeClick(videoInfo, view));
        // A video already in favorites starts with the button disabled. resetView re-enabled it
        // before this point.
        if (favorites.isFavorite(videoInfo.videoId)) {
            disableFavorite();
        }
        favoriteButton.setOnClickListener(view -> onFavoriteClick(videoInfo, view));
        // History is recorded on every successful show, including repeat views of the same video.
        videoHistory.addHistory(videoInfo);
    }

    private void loadVideo(final String videoId) {
        // Resets first, so the previous video's title, tracks, grids and related list disappear
        // even when the network check below fails.
        resetView();
        if (!CommonUtils.isNetworkAvailable(this)) {
            return;
        }
        // Pauses the previous video while extraction runs. Its source stays loaded until
        // prepareSource replaces it.
        if (player != null) {
            player.setPlayWhenReady(false);
        }
        loadingIndicatorAnimator.showSpinner();
        new StreamExtractor(this, videoId, initData.config, new StreamExtractor.Callback() {
            @Override
            public void onStreamsReady(final VideoInfo videoInfo, List<Stream> streams, List<Stream> audioStreams, List<Stream> videoOnlyStreams, List<CaptionTrack> captionTracks) {
                // The spinner is hidden in both outcomes. After that, the player listener shows it
                // again while buffering.
                loadingIndicatorAnimator.hideSpinner();
                showVideoInfo(videoInfo, streams, audioStreams, videoOnlyStreams, captionTracks);
            }

            @Override
            public void onError(final int errorCode) {
                loadingIndicatorAnimator.hideSpinner();
                CommonUtils.showToast(initData.context, initData.resources.getString(R.string.video_error, videoId, errorCode));
                // On failure, related videos are still loaded, using a VideoInfo that carries only
                // the id.
                VideoInfo idOnly = new VideoInfo();
                idOnly.videoId = videoId;
                loadRelatedVideos(idOnly);
            }

        });
    }

    private void loadVideoDetails(final List<Snippet> snippetList, final List<String> videoIdList, String joinedIds) {
        // Second API call that fetches contentDetails for every related id at once, using the
        // comma-joined list.
        String videoUrl = initData.config.getApiHost() + "/youtube/v3/videos?part=contentDetails&id=" + joinedIds + "&key=" + initData.config.getApiKey();
        AndroidNetworking.get(videoUrl).setUserAgent(initData.config.getWebUa()).addHeaders(ApiConstants.getProxyHeaders()).doNotCacheResponse().build().getAsString(new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                try {
                    if (response != null) {
                        if (!response.isEmpty()) {
                            VideoData data = gson.fromJson(response, VideoData.class);
                            if (data != null) {
                                List<VideoData.Item> items = data.items;
                                if (items != null) {
                                    if (items.size() > 0) {
                                        for (VideoData.Item item : items) {
                                            if (item != null && item.contentDetails != null && item.id != null) {
                                                // Each detail is copied onto the snippet at the same
                                                // index in videoIdList. This relies on the parallel
                                                // lists built in loadRelatedVideos.
                                                int position = videoIdList.indexOf(item.id);
                                                snippetList.get(position).contentDetails = item.contentDetails;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The related list is shown whether or not details were attached. onError below
                // shows it without details.
                relatedAdapter.addSnippets(snippetList);
                relatedList.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(ANError anError) {
                relatedAdapter.addSnippets(snippetList);
                relatedList.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showSubtitles(View view) {
        // Covers both the cleared state from resetView and a video without captions.
        if (subtitleDialog.getCaptionTracks() == null || subtitleDialog.getCaptionTracks().size() <= 0) {
            CommonUtils.showToast(initData.context, initData.resources.getString(R.string.subtitle_empty));
        } else {
            subtitleDialog.show();
        }
    }

    private void onYoutubeClick(VideoInfo videoInfo, View view) {
        if (!isAdBlocked()) {
            openInYoutube(videoInfo.videoId);
        }
    }

    private void openInYoutube(String videoId) {
        PackageManager packageManager = getPackageManager();
        // Defaults to the web watch URL.
        Uri webpage = Uri.parse("https://www.youtube.com/watch?v=" + videoId);
        try {
            // getPackageInfo throws NameNotFoundException when the YouTube app is absent, which
            // leaves the web URL. When the app is present, the vnd.youtube: scheme is used so the
            // app opens the video.
            packageManager.getPackageInfo("com.google.android.youtube", PackageManager.GET_ACTIVITIES);
            webpage = Uri.parse("vnd.youtube:" + videoId);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(webpage);
        // FLAG_ACTIVITY_NEW_TASK starts the target in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void toggleFullscreen(View view) {
        // Chooses by the current orientation: portrait enters fullscreen, landscape leaves it, and
        // any other value is ignored.
        switch (initData.resources.getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                enterFullscreen();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                exitFullscreen();
                break;
        }
    }

    private void scrollToTop(View view) {
        // fullScroll moves focus to the top, and scrollTo(0, 0) pins the exact offset.
        contentScroll.fullScroll(View.FOCUS_UP);
        contentScroll.scrollTo(0, 0);
    }

    private void toggleVideosOnly(View view) {
        if (videosOnlyList.getVisibility() == View.VISIBLE) {
            videosOnlyList.setVisibility(View.GONE);
        } else {
            videosOnlyList.setVisibility(View.VISIBLE);
        }
    }

    private void toggleAudios(View view) {
        if (audiosList.getVisibility() == View.VISIBLE) {
            audiosList.setVisibility(View.GONE);
        } else {
            audiosList.setVisibility(View.VISIBLE);
        }
    }

    private void toggleVideos(View view) {
        if (videosList.getVisibility() == View.VISIBLE) {
            videosList.setVisibility(View.GONE);
        } else {
            videosList.setVisibility(View.VISIBLE);
        }
    }

    private void resetView() {
        // Clearing currentTrack makes prepareSource a no-op until showVideoInfo picks a new track.
        titleCard.setVisibility(View.GONE);
        currentTrack = null;

        settingsDialog.setTracks(null);
        subtitleDialog.setCaptionTracks(null);

        videosLayout.setVisibility(View.GONE);
        // Passing null empties each adapter, and its section header is hidden as well.
        videosAdapter.setStreams(null);

        audiosLayout.setVisibility(View.GONE);
        audiosAdapter.setStreams(null);

        videosOnlyLayout.setVisibility(View.GONE);
        videosOnlyAdapter.setStreams(null);

        relatedList.setVisibility(View.GONE);
        relatedAdapter.clear();
        // Restores the favorite button, because the next video may not be a favorite.
        enableFavorite();
        promoteView.setVisibility(View.GONE);
    }


    private void disableFavorite() {
        // The disabled state uses the outline icon, and enableFavorite restores the filled one.
        favoriteButton.setImageResource(R.drawable.ic_favorite_border_black);
        favoriteButton.setEnabled(false);
    }

    private void enableFavorite() {
        favoriteButton.setImageResource(R.drawable.ic_favorite_black);
        favoriteButton.setEnabled(true);
    }

    private void addPlayerListener() {
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Buffering shows the spinner. The first ready state reveals the player view and
                // hides the artwork placeholder.
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        loadingIndicatorAnimator.showSpinner();
                        break;
                    case Player.STATE_READY:
                        loadingIndicatorAnimator.hideSpinner();
                        playerView.setVisibility(View.VISIBLE);
                        artwork.setVisibility(View.GONE);
                        break;
                    case Player.STATE_ENDED:
                        // At the end of playback the player rewinds to zero and pauses, so the
                        // video waits at its start.
                        player.seekTo(0L);
                        player.setPlayWhenReady(false);
                        break;
                }
            }

        });
    }

    private void prepareSource(long playbackPosition) {
        if (currentTrack == null) {
            return;
        }
        // A new bandwidth meter and data source factory are built on every call, and all three
        // sources share them.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Connect and read timeouts are 50000 ms each, and redirects across protocols are allowed.
        // The user agent comes from ExoPlayer's Util.getUserAgent.
        DefaultHttpDataSourceFactory dataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(this, "Android"), bandwidthMeter, 50000, 50000, true);
        ExtractorMediaSource videoSource = null;
        ExtractorMediaSource audioSource = null;
        MergingMediaSource mergedSource = null;
        SingleSampleMediaSource subtitleSource = null;
        if (currentTrack.video != null) {
            Uri videoUri = Uri.parse(currentTrack.video);
            videoSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(videoUri);
        }
        if (currentTrack.audio != null) {
            Uri audioUri = Uri.parse(currentTrack.audio);
            audioSource = new ExtractorMediaSource.Factory(dataSourceFactory).createMediaSource(audioUri);
        }
        if (currentTrack.subtitle != null) {
            // "&fmt=vtt" is appended, so baseUrl must already carry a query string.
            Uri subtitleUri = Uri.parse(currentTrack.subtitle + "&fmt=vtt");
            // Declares the subtitle as English WebVTT text, with no id and no selection flags.
            Format subtitleFormat = Format.createTextSampleFormat(null, "text/vtt", -1, "en");
            // The duration argument is Long.MIN_VALUE + 1, ExoPlayer's marker for an unset time.
            subtitleSource = new SingleSampleMediaSource.Factory(dataSourceFactory).createMediaSource(subtitleUri, subtitleFormat, -9223372036854775807L);
        }
        // Merge cases: video+audio+subtitle, video+subtitle, or video+audio. Any other combination
        // leaves mergedSource null.
        if (videoSource != null && audioSource != null && subtitleSource != null) {
            mergedSource = new MergingMediaSource(videoSource, audioSource, subtitleSource);
        } else if (videoSource != null && audioSource == null && subtitleSource != null) {
            mergedSource = new MergingMediaSource(videoSource, subtitleSource);
        } else if (videoSource != null && audioSource != null) {
            mergedSource = new MergingMediaSource(videoSource, audioSource);
        }
        if (mergedSource != null) {
            player.prepare(mergedSource);
        } else {
            // When no merge applies, the plain video source is prepared alone. A subtitle without
            // a separate audio source is only kept through the video+subtitle case above.
            player.prepare(videoSource);
        }
        // The seek is made only past zero, because a new source already starts at zero.
        if (playbackPosition > 0) {
            player.seekTo(playbackPosition);
        }
        // Playback always resumes after a rebuild, even if the player was paused before.
        player.setPlayWhenReady(true);
    }

    private void exitFullscreen() {
        // Moves the player container from centered back to the top of its parent.
        playerLayoutParams.removeRule(RelativeLayout.CENTER_IN_PARENT);
        playerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        adLayout.setVisibility(View.VISIBLE);
        contentScroll.setVisibility(View.VISIBLE);
        // Restores the normal bars, then locks the orientation to portrait.
        decorView.setSystemUiVisibility(getPortraitUiFlags());
        fullscreenButton.setImageResource(R.drawable.ic_fullscreen_white);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void enterFullscreen() {
        // Hides the banner and the scrolling content so only the player remains. The orientation
        // is then forced to landscape.
        adLayout.setVisibility(View.GONE);
        contentScroll.setVisibility(View.GONE);
        decorView.setSystemUiVisibility(getFullscreenUiFlags());
        fullscreenButton.setImageResource(R.drawable.ic_fullscreen_exit_white);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onBackPressed() {
        // When an interstitial is shown, the back press is consumed without doing anything else.
        if (!isAdBlocked()) {
            // In landscape, back only leaves fullscreen. In portrait, it stops the player and
            // closes the screen with the backward transition.
            if (initData.resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                exitFullscreen();
            } else {
                releasePlayer();
                finish();
                CommonUtils.transitionBackward(this);
            }

        }
    }

    private int getPortraitUiFlags() {
        // Zero clears every system UI flag, so the status and navigation bars show normally.
        return 0;
    }

    private int getFullscreenUiFlags() {
        // Immersive sticky fullscreen: both bars are hidden and the layout is stable behind them.
        // Swiping reveals the bars only briefly.
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies the flags for the current orientation whenever the window regains focus, for
        // example after a dialog closes.
        if (hasFocus) {
            switch (initData.resources.getConfiguration().orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    decorView.setSystemUiVisibility(getPortraitUiFlags());
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    decorView.setSystemUiVisibility(getFullscreenUiFlags());
                    break;
            }
        }
    }

    private boolean isDownloadManagerEnabled() {
        PackageManager packageManager = getPackageManager();
        try {
            // The first call throws NameNotFoundException when the download provider is not
            // installed, which falls through to false.
            packageManager.getPackageInfo("com.android.providers.downloads", PackageManager.GET_ACTIVITIES);
            int state = packageManager.getApplicationEnabledSetting("com.android.providers.downloads");
            // Default, enabled and disabled-until-used states all count as enabled. Only disabled
            // and disabled-by-user return false.
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback pauses whenever the screen leaves the foreground. onResume does not restart it.
        player.setPlayWhenReady(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void releasePlayer() {
        // Pauses and stops before releasing. onDestroy later releases the same player again.
        player.setPlayWhenReady(false);
        player.stop();
        player.release();
    }

    // Returns true and pauses playback when the ad controller takes over the screen
    private boolean isAdBlocked() {
        // The interstitial decision rests entirely with AdController.showInterstitial. Callers
        // treat a true result as a signal to abandon their action.
        if (adManager.showInterstitial()) {
            player.setPlayWhenReady(false);
            return true;
        } else {
            return false;
        }
    }
}
