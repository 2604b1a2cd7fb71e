/*
 * Plays a local video file, a local audio file, or both together with ExoPlayer, using paths from
 * the "videoFile" and "audioFile" extras. onCreate builds the player and its state listener first.
 * If Core.app passes, it loads ads when online and calls preparePlayback, which turns each path
 * into a media source and picks merged, video-only or audio-only playback, or closes when neither
 * loads. Fullscreen follows orientation: showNormalScreen locks portrait with the banner,
 * enterFullscreen locks landscape with immersive flags, and the focus and back handlers read the
 * current orientation.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.Init;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.AdController;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.CommonUtils;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.Core;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.SpinnerAnimator;

import java.io.File;

public class LocalPlayer extends AppCompatActivity {

    private Init init;
    /**
     * Owned here because this activity extends AppCompatActivity directly; onDestroy destroys its
     * ads before releasing the player.
     */
    private AdController adManager;
    private ImageView fullscreenButton;
    private LinearLayout adContainer;
    private PlayerView playerView;
    private SimpleExoPlayer player;
    private View decorView;
    private SpinnerAnimator loadingAnimator;
    /**
     * Either path is null when its extra is absent; preparePlayback treats null as having no such
     * track.
     */
    private String videoFilePath;
    private String audioFilePath;

    static {
        // Allow vector drawables to be loaded from resources on older platforms.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_player);

        init = new Init(this);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        decorView = window.getDecorView();
        adManager = new AdController(this);
        playerView = findViewById(R.id.playerView);
        adContainer = findViewById(R.id.adView);
        ImageView loading = findViewById(R.id.loading);
        // The spinner is brought to the front so it draws over the player view.
        loading.bringToFront();
        loadingAnimator = new SpinnerAnimator(loading);
        fullscreenButton = findViewById(R.id.fullscreen);

        // Runs before any file is loaded, so the screen starts in portrait with the banner
        // visible.
        showNormalScreen();

        AdaptiveTrackSelection.Factory trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(trackSelectionFactory);
        DefaultLoadControl loadControl = new DefaultLoadControl();
        // The player is built before the Core.app check, so onPause, back handling, releasePlayer
        // and onDestroy always see a non-null player, even on the restart path.
        player = ExoPlayerFactory.newSimpleInstance(this, new DefaultRenderersFactory(this), trackSelector, loadControl);
        playerView.requestFocus();
        playerView.setPlayer(player);
        addPlayerListener();

        if (!Core.app(this)) {
            CommonUtils.restartApp(this);
        } else {
            // Only the ads need the network; the local files play without it.
            if (CommonUtils.isNetworkAvailable(this)) {
                adManager.addAdmobAdaptiveBanner(adContainer);
                adManager.loadInterstitial();
            }
            Intent intent = getIntent();
            videoFilePath = intent.getStringExtra("videoFile");
            audioFilePath = intent.getStringExtra("audioFile");
            fullscreenButton.setOnClickListener(this::toggleFullscreen);
            preparePlayback();
        }
    }

    @Override
    public void onDestroy() {
        adManager.destroyAds();
        player.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (!consumeBackPress()) {
            // In landscape, a back press first returns to portrait; only a press in portrait
            // releases the player and closes the screen.
            if (init.resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                showNormalScreen();
            } else {
                releasePlayer();
                finish();
                CommonUtils.transitionBackward(this);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback pauses here, and onResume does not restart it, so the user resumes it from the
        // controls.
        player.setPlayWhenReady(false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The flags are re-applied on each focus gain so the system bars match the current
        // orientation again.
        if (hasFocus) {
            switch (init.resources.getConfiguration().orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    decorView.setSystemUiVisibility(getPortraitUiFlags());
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    decorView.setSystemUiVisibility(getFullscreenUiFlags());
                    break;
                default:
                    break;
            }
        }
    }

    private void toggleFullscreen(View v) {
        // The current configuration, not a stored flag, picks the mode; any other orientation
        // value does nothing.
        switch (init.resources.getConfiguration().orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                enterFullscreen();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                showNormalScreen();
                break;
            default:
                break;
        }
    }

    private void preparePlayback() {
        ExtractorMediaSource audioSource;
        ExtractorMediaSource videoSource = null;
        // A file that cannot be opened throws FileDataSourceException, which is printed and leaves
        // that source null. For example, a missing video file with a valid audio file falls
        // through to audio-only playback.
        if (videoFilePath != null) {
            try {
                Uri contentUri = Uri.fromFile(new File(videoFilePath));
                DataSpec dataSpec = new DataSpec(contentUri);
                final FileDataSource fileDataSource = new FileDataSource();
                // Opening first is what makes getUri return the file's URI for createMediaSource
                // below.
                fileDataSource.open(dataSpec);
                // The factory hands back the same FileDataSource each time instead of making a new
                // one; it is closed here, so the player's own open is the only one left open.
                DataSource.Factory factory = () -> fileDataSource;
                videoSource = new ExtractorMediaSource.Factory(factory).createMediaSource(fileDataSource.getUri());
                fileDataSource.close();
            } catch (FileDataSource.FileDataSourceException e) {
                e.printStackTrace();
            }
        }
        if (audioFilePath != null) {
            try {
                Uri contentUri = Uri.fromFile(new File(audioFilePath));
                DataSpec dataSpec = new DataSpec(contentUri);
                final FileDataSource fileDataSource = new FileDataSource();
                fileDataSource.open(dataSpec);
                DataSource.Factory factory = () -> fileDataSource;
                audioSource = new ExtractorMediaSource.Factory(factory).createMediaSource(fileDataSource.getUri());
                fileDataSource.close();
            } catch (FileDataSource.FileDataSourceException e) {
                e.printStackTrace();
                audioSource = null;
            }
        } else {
            audioSource = null;
        }
        // With both sources, such as a video-only file plus a separate audio file, they play in
        // sync as one merged source.
        if (videoSource != null && audioSource != null) {
            MergingMediaSource mediaSource = new MergingMediaSource(videoSource, audioSource);
            player.prepare(mediaSource);
        } else if (videoSource != null) {
            player.prepare(videoSource);
        } else if (audioSource != null) {
            // Audio only: keep the controls visible over the artwork.
            player.prepare(audioSource);
            playerView.setControllerHideOnTouch(false);
            playerView.setControllerShowTimeoutMs(0);
            playerView.setDefaultArtwork(ContextCompat.getDrawable(this, R.drawable.music_artwork));
        } else {
            // With no playable source the activity closes, and setPlayWhenReady is never reached.
            finish();
            return;
        }
        player.setPlayWhenReady(true);
    }

    private void addPlayerListener() {
        player.addListener(new Player.EventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // Buffering and ready toggle the spinner. When playback ends, the player is
                // rewound to the start and paused, so the next play begins from the beginning.
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        loadingAnimator.showSpinner();
                        break;
                    case Player.STATE_READY:
                        loadingAnimator.hideSpinner();
                        break;
                    case Player.STATE_ENDED:
                        player.seekTo(0L);
                        player.setPlayWhenReady(false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void showNormalScreen() {
        adContainer.setVisibility(View.VISIBLE);
        decorView.setSystemUiVisibility(getPortraitUiFlags());
        fullscreenButton.setImageResource(R.drawable.ic_fullscreen_white);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void enterFullscreen() {
        adContainer.setVisibility(View.GONE);
        decorView.setSystemUiVisibility(getFullscreenUiFlags());
        fullscreenButton.setImageResource(R.drawable.ic_fullscreen_exit_white);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Zero clears every system UI flag, which brings the status and navigation bars back.
     */
    private int getPortraitUiFlags() {
        return 0;
    }

    /**
     * Hides both bars and lets content draw under them; immersive sticky makes a swipe show the
     * bars only briefly.
     */
    private int getFullscreenUiFlags() {
        return View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
    }

    /**
     * Playback is paused and stopped before release; this runs on the back path out of portrait,
     * just before finish.
     */
    private void releasePlayer() {
        player.setPlayWhenReady(false);
        player.stop();
        player.release();
    }

    // When an interstitial is shown, the back press only pauses playback.
    private boolean consumeBackPress() {
        if (adManager.showInterstitial()) {
            player.setPlayWhenReady(false);
            return true;
        }
        return false;
    }
}
