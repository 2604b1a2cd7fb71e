/*
 * Robolectric tests for ViewVideo. They cover playback of a loaded video, its stream lists and
 * related videos, the quality and subtitle dialogs, favourites, fullscreen across a rotation and
 * player release on destroy. They also cover an unknown video's error toast, ghost mode, and the
 * download, copy, share and open actions on a stream. open stores the ghost preference before the
 * activity starts, then swaps in subtitle and settings dialogs whose callbacks call prepareSource
 * and setTrack, so choices in them reach the player. load calls the private loadVideo and waits
 * for the loading view to hide.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.activity;

import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.call;
import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.get;
import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.nextStarted;
import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.row;
import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.start;
import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.database.FavoritesStore;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.database.VideoHistory;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.dialog.SettingsDialog;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.dialog.SubtitleDialog;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.Snippet;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player.CaptionTrack;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player.Track;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


/** J10 playing a video and J11 the actions on its streams. */
@RunWith(RobolectricTestRunner.class)
public class ViewVideoTest {

    @Rule
    public ExternalResource exitTrap = TestSupport.exitTrap();

    /**
     * Kept from open so the rotation and destroy steps act on the same activity that open started.
     */
    private ActivityController<ViewVideo> controller;

    /** Opens the player screen and sets up what onCreate sets up behind the check. */
    private ViewVideo open(boolean ghost) {
        TestSupport.startUp();
        // The ghost flag is written before start, and ghostModeHidesPromoteAndStreamLists expects
        // it to hide views when a video loads.
        RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName(),
                Context.MODE_PRIVATE).edit().putBoolean("ghost", ghost).commit();
        // Started with an empty intent; the video to play arrives later through load.
        controller = start(ViewVideo.class, new Intent(), null);
        ViewVideo video = controller.get();
        // The subtitle callback puts the chosen caption's baseUrl on the current track and
        // prepares the source again from position 0; turning subtitles off does nothing here.
        TestSupport.set(video, "subtitleDialog", new SubtitleDialog(video, new SubtitleDialog.SubtitleListener() {
            @Override
            public void onSubtitleSelected(CaptionTrack captionTrack) {
                ((Track) get(video, "currentTrack")).subtitle = captionTrack.baseUrl;
                call(video, "prepareSource", 0L);
            }

            @Override
            public void onSubtitleOff() {
            }
        }));
        // A picked quality goes to setTrack, and the quality check later reads the result back
        // through currentTrack.
        TestSupport.set(video, "settingsDialog", new SettingsDialog(video, track -> call(video, "setTrack", track)));
        return video;
    }

    /**
     * Reads the private player field through TestSupport.get.
     */
    private static SimpleExoPlayer player(ViewVideo video) {
        return get(video, "player");
    }

    private static void load(ViewVideo video, String videoId) {
        // The loading view goes GONE on error too; unknownVideoShowsItsErrorCode depends on that.
        call(video, "loadVideo", videoId);
        waitFor(() -> video.findViewById(R.id.loading).getVisibility() == View.GONE);
    }

    private static int rows(ViewVideo video, int listId) {
        return ((RecyclerView) video.findViewById(listId)).getAdapter().getItemCount();
    }

    @Test
    public void videoPlaysItsThirdTrackAndFillsTheScreen() {
        ViewVideo video = open(false);
        load(video, "aurora0001x");
        // The player must reach STATE_READY with playWhenReady on, and the artwork view is GONE
        // while the video plays.
        waitFor(() -> player(video).getPlaybackState() == Player.STATE_READY);
        assertTrue(player(video).getPlayWhenReady());
        assertEquals(View.GONE, video.findViewById(R.id.artwork).getVisibility());
        assertEquals("Aurora Lane - Northern Lights", ((TextView) video.findViewById(R.id.title)).getText().toString());

        // The track picked on load has itag=22 in its video URL.
        Track track = get(video, "currentTrack");
        assertTrue(track.video.contains("itag=22&signature="));

        // This video has 3 video streams, 2 audio streams and 2 video-only streams. Promote is
        // visible when ghost mode is off, and the video is now the newest history entry.
        assertEquals(3, rows(video, R.id.recyclerViewVideos));
        assertEquals(2, rows(video, R.id.recyclerViewAudios));
        assertEquals(2, rows(video, R.id.recyclerViewVideosOnly));
        assertEquals(View.VISIBLE, video.findViewById(R.id.promote).getVisibility());
        assertEquals("aurora0001x", new VideoHistory(video).getAllHistory().get(0).videoId);
        // The related videos fill one page of 25 rows.
        waitFor(() -> rows(video, R.id.recyclerViewRelate) == 25);
        // a recycled row shows its duration again after a video that had none
        RecyclerView related = video.findViewById(R.id.recyclerViewRelate);
        // The holder of row 0 is bound to position 1, whose contentDetails is set to null, and
        // duration must go GONE. Bound back to 0, duration must be VISIBLE again, so each bind
        // sets the view's visibility afresh.
        RecyclerView.ViewHolder holder = related.getChildViewHolder(row(related, 0));
        ((List<Snippet>) get(related.getAdapter(), "snippets")).get(1).contentDetails = null;
        related.getAdapter().onBindViewHolder(holder, 1);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.duration).getVisibility());
        related.getAdapter().onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, holder.itemView.findViewById(R.id.duration).getVisibility());

        // quality: the first track of the settings dialog
        ((SettingsDialog) get(video, "settingsDialog")).show();
        // Item 0 of the settings list is the stream with itag=43, and setTrack makes it current.
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        assertTrue(((Track) get(video, "currentTrack")).video.contains("itag=43"));

        // subtitles: two caption tracks, English picked
        call(video, "showSubtitles", video.findViewById(R.id.subtitle));
        // The list has 3 items for the two captions, with English at index 0; picking it gives a
        // subtitle URL ending in the captions path with lang=en.
        AlertDialog captions = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(3, captions.getListView().getAdapter().getCount());
        assertEquals("English", captions.getListView().getAdapter().getItem(0));
        shadowOf(captions.getListView()).performItemClick(0);
        assertTrue(((Track) get(video, "currentTrack")).subtitle.endsWith("/captions/aurora0001x?lang=en"));

        // Adding a favourite stores the id and disables the button.
        video.findViewById(R.id.favorite).performClick();
        assertTrue(new FavoritesStore(video).isFavorite("aurora0001x"));
        assertFalse(video.findViewById(R.id.favorite).isEnabled());

        // The YouTube icon starts an intent whose data is the watch URL for this id.
        video.findViewById(R.id.youtube_icon).performClick();
        assertEquals("https://www.youtube.com/watch?v=aurora0001x", nextStarted().getData().toString());

        // Fullscreen requests landscape orientation.
        call(video, "toggleFullscreen", video.findViewById(R.id.fullscreen));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, video.getRequestedOrientation());
        // the rotation keeps the activity, still in fullscreen, the player where it was
        player(video).seekTo(61000);
        // After the landscape qualifier and configurationChange, assertSame shows the activity was
        // kept. layoutContent stays hidden and the position stays at 61000 ms.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertSame(video, controller.get());
        assertEquals(View.GONE, video.findViewById(R.id.layoutContent).getVisibility());
        assertEquals(61000, player(video).getCurrentPosition());
        // back in landscape only leaves fullscreen
        video.onBackPressed();
        // After back, playback goes on, portrait is requested and the content section shows again.
        assertTrue(player(video).getPlayWhenReady());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, video.getRequestedOrientation());
        assertEquals(View.VISIBLE, video.findViewById(R.id.layoutContent).getVisibility());
        // a screen that ends without the back press still releases its player
        waitFor(() -> player(video).getPlaybackState() == Player.STATE_READY);
        // Pausing, stopping and destroying leaves the player in STATE_IDLE; the wait before it
        // makes sure the player had reached READY again after the rotation.
        controller.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, player(video).getPlaybackState());
    }

    @Test
    public void unknownVideoShowsItsErrorCode() {
        ViewVideo video = open(false);
        load(video, "nosuchvideo");
        // The toast is video_error formatted with the id and code 101, and the player stays idle.
        assertEquals(video.getString(R.string.video_error, "nosuchvideo", 101), ShadowToast.getTextOfLatestToast());
        assertEquals(Player.STATE_IDLE, player(video).getPlaybackState());
    }

    @Test
    public void ghostModeHidesPromoteAndStreamLists() {
        // With ghost mode on, the promote view and the video and video-only sections are GONE
        // after load.
        ViewVideo video = open(true);
        load(video, "kestrel002x");
        waitFor(() -> player(video).getPlaybackState() == Player.STATE_READY);
        assertEquals(View.GONE, video.findViewById(R.id.promote).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.layoutVideos).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.layoutVideosOnly).getVisibility());
    }

    /** Taps the stream's row and picks the action of the stream type dialog. */
    private static void streamAction(ViewVideo video, int listId, int action) {
        // Only the first row of a list is tapped. action is the item index in the stream dialog: 0
        // downloads, 1 copies, 2 shares and 3 opens, as the test below uses them.
        row(video.findViewById(listId), 0).findViewById(R.id.cardView).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(action);
    }

    @Test
    public void streamActionsDownloadCopyShareAndOpen() {
        ViewVideo video = open(false);
        load(video, "milostone01");
        streamAction(video, R.id.recyclerViewVideos, 0);
        // Until a package named com.android.providers.downloads is installed, download shows the
        // dm_disable toast; installing one lets downloads go through.
        assertEquals(video.getString(R.string.dm_disable), ShadowToast.getTextOfLatestToast());
        PackageInfo downloads = new PackageInfo();
        downloads.packageName = "com.android.providers.downloads";
        shadowOf(video.getPackageManager()).installPackage(downloads);

        // a video-only stream downloads its paired audio too
        streamAction(video, R.id.recyclerViewVideosOnly, 0);
        // A video-only download gives two requests: the itag=137 stream first, then the itag=140
        // audio.
        DownloadManager manager = (DownloadManager) video.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(2, shadowOf(manager).getRequestCount());
        assertTrue(shadowOf(shadowOf(manager).getRequest(0)).getUri().toString().contains("itag=137"));
        assertTrue(shadowOf(shadowOf(manager).getRequest(1)).getUri().toString().contains("itag=140"));

        streamAction(video, R.id.recyclerViewAudios, 1);
        // Copy puts the stream URL, with the /media path and itag=140, on the clipboard and toasts
        // copy_link_success.
        ClipboardManager clipboard = (ClipboardManager) video.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("/media/milostone01?itag=140"));
        assertEquals(video.getString(R.string.copy_link_success), ShadowToast.getTextOfLatestToast());

        streamAction(video, R.id.recyclerViewVideos, 2);
        // Share starts a chooser that wraps an intent whose text is the itag=43 stream URL.
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("/media/milostone01?itag=43"));

        streamAction(video, R.id.recyclerViewAudios, 3);
        Intent open = (Intent) nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("audio/*", open.getType());
    }
}
