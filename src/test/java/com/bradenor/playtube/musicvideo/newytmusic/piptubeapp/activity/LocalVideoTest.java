/*
 * Writes small files into a temporary folder and points the SettingsStore save folder at it. It
 * then checks how LocalVideo lists those files and which paths each row hands to LocalPlayer. Each
 * file name holds a title, a parenthesised id with a type suffix, a number, the package name and
 * an .m4a or .mp4 extension. The test expects a video-only file to be paired with the audio file
 * of the same id. The player tests set paths on LocalPlayer's fields, call preparePlayback and
 * follow the ExoPlayer state through fullscreen, rotation, back presses, lifecycle end and a
 * missing file.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.activity;

import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.call;
import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.create;
import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.get;
import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.nextStarted;
import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.row;
import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.start;
import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.SettingsStore;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;

/** J15: the downloaded files, played alone or a video-only file with its paired audio. */
@RunWith(RobolectricTestRunner.class)
public class LocalVideoTest {

    @Rule
    public ExternalResource exitTrap = TestSupport.exitTrap();

    /**
     * TemporaryFolder gives each test a fresh directory and deletes it afterwards, so one test's
     * files never show up in another's list.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Builds the file name as the given name, a space, the package name and .m4a if the name
     * contains "audio", else .mp4. For example, "Seagulls (kestrel003xvideo) 18" becomes "Seagulls
     * (kestrel003xvideo) 18 <package>.mp4". The file holds only the name's bytes.
     */
    private String save(String name) throws IOException {
        File file = folder.newFile(name + " " + RuntimeEnvironment.getApplication().getPackageName() + (name.contains("audio") ? ".m4a" : ".mp4"));
        java.nio.file.Files.write(file.toPath(), name.getBytes());
        return file.getAbsolutePath();
    }

    @Test
    public void filesOpenTheLocalPlayerWithTheirPairedAudio() throws IOException {
        // the title's own "(lyric video)" is not the file's type
        String audio = save("Granite (lyric video) (milostone01audio) 140");
        // It has the same id, milostone01, as the audio file but carries the video_only suffix, so
        // the two are expected to pair.
        String videoOnly = save("Granite (lyric video) (milostone01video_only) 137");
        // A standalone video whose id has no audio partner.
        String video = save("Seagulls (kestrel003xvideo) 18");
        new SettingsStore(RuntimeEnvironment.getApplication()).setSaveFolder(folder.getRoot().getAbsolutePath());
        LocalVideo local = create(LocalVideo.class, new Intent());
        call(local, "showFiles");
        RecyclerView list = local.findViewById(R.id.recyclerView);
        // All three files are listed; row 1 is the video-only file, and its ext view reads mp4.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("mp4", ((TextView) row(list, 1).findViewById(R.id.ext)).getText().toString());

        // The video-only row passes both paths. The audio row passes only audioFile, and the
        // standalone video passes only videoFile.
        row(list, 1).findViewById(R.id.root).performClick();
        Intent paired = nextStarted();
        assertEquals(LocalPlayer.class.getName(), paired.getComponent().getClassName());
        assertEquals(videoOnly, paired.getStringExtra("videoFile"));
        assertEquals(audio, paired.getStringExtra("audioFile"));
        row(list, 0).findViewById(R.id.root).performClick();
        Intent audioOnly = nextStarted();
        assertNull(audioOnly.getStringExtra("videoFile"));
        assertEquals(audio, audioOnly.getStringExtra("audioFile"));
        row(list, 2).findViewById(R.id.root).performClick();
        Intent videoAlone = nextStarted();
        assertEquals(video, videoAlone.getStringExtra("videoFile"));
        assertNull(videoAlone.getStringExtra("audioFile"));

        // the player, behind its check, with the video-only file and its audio
        ActivityController<LocalPlayer> controller = start(LocalPlayer.class, paired, null);
        LocalPlayer player = controller.get();
        TestSupport.set(player, "videoFilePath", videoOnly);
        TestSupport.set(player, "audioFilePath", audio);
        call(player, "preparePlayback");
        SimpleExoPlayer exo = get(player, "player");
        // preparePlayback with both paths brings the player to STATE_READY with playWhenReady
        // already set.
        waitFor(() -> exo.getPlaybackState() == Player.STATE_READY);
        assertTrue(exo.getPlayWhenReady());
        // Toggling fullscreen requests landscape orientation.
        call(player, "toggleFullscreen", player.findViewById(R.id.fullscreen));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        // the rotation keeps the activity, still in fullscreen, the player where it was
        exo.seekTo(61000);
        // Switching the qualifiers to landscape and calling configurationChange simulates the
        // rotation. assertSame shows the activity was not recreated, so the 61000 ms position
        // survives and the ad view stays hidden.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        assertSame(player, controller.get());
        assertEquals(View.GONE, player.findViewById(R.id.adView).getVisibility());
        assertEquals(61000, exo.getCurrentPosition());
        // back in landscape only leaves fullscreen, in portrait it leaves the screen
        player.onBackPressed();
        // After the first press playback continues. After rotating back to portrait, the second
        // press leaves the player idle with playWhenReady cleared.
        assertTrue(exo.getPlayWhenReady());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        player.onBackPressed();
        assertEquals(Player.STATE_IDLE, exo.getPlaybackState());
        assertFalse(exo.getPlayWhenReady());
    }

    @Test
    public void playerIsReleasedWhenTheScreenEndsWithoutBack() throws IOException {
        // No back press happens here: pausing, stopping and destroying the controller must on its
        // own bring the player to STATE_IDLE.
        ActivityController<LocalPlayer> controller = start(LocalPlayer.class, new Intent(), null);
        TestSupport.set(controller.get(), "videoFilePath", save("Seagulls (kestrel003xvideo) 18"));
        call(controller.get(), "preparePlayback");
        SimpleExoPlayer exo = get(controller.get(), "player");
        waitFor(() -> exo.getPlaybackState() == Player.STATE_READY);
        controller.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, exo.getPlaybackState());
    }

    @Test
    public void missingFileIsNotPlayed() {
        // The path points into the temporary folder at a file that was never created.
        // preparePlayback then leaves the player idle and not set to play.
        LocalPlayer player = create(LocalPlayer.class, new Intent());
        TestSupport.set(player, "videoFilePath", folder.getRoot() + "/gone.mp4");
        call(player, "preparePlayback");
        SimpleExoPlayer exo = get(player, "player");
        assertEquals(Player.STATE_IDLE, exo.getPlaybackState());
        assertFalse(exo.getPlayWhenReady());
    }
}
