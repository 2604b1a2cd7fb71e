/*
 * Runs StreamExtractor against the test server that TestSupport.startUp() starts, and checks the
 * lists its callback hands back. extract() clears the result fields, starts an extraction and
 * waits until either onStreamsReady or onError has run. The args_url preference and the api.server
 * system property point individual requests at paths that do not exist, which drives the fallback
 * and error cases.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility;

import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player.CaptionTrack;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player.Stream;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player.VideoInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StreamExtractorTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private List<Stream> videos;
    private List<Stream> audios;
    private List<Stream> videosOnly;
    private List<CaptionTrack> captions;
    /**
     * Boxed, so that null means no error has been reported yet.
     */
    private Integer error;

    @Before
    public void startUp() {
        TestSupport.startUp();
    }

    /**
     * Only videos and error are reset, because those are the two fields the wait condition checks.
     */
    private void extract(String videoId) {
        videos = null;
        error = null;
        new StreamExtractor(context, videoId, new SettingsStore(context), new StreamExtractor.Callback() {
            @Override
            public void onStreamsReady(VideoInfo videoInfo, List<Stream> videoStreams, List<Stream> audioStreams,
                                       List<Stream> videoOnlyStreams, List<CaptionTrack> captionTracks) {
                videos = videoStreams;
                audios = audioStreams;
                videosOnly = videoOnlyStreams;
                captions = captionTracks;
            }

            @Override
            public void onError(int code) {
                error = code;
            }
        });
        // The wait ends on either outcome, so a failing extraction does not block the test waiting
        // for streams.
        waitFor(() -> videos != null || error != null);
    }

    private void setting(String key, String value) {
        // commit() makes the setting visible before extract() builds its SettingsStore.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    @Test
    public void streamsAreBuiltFromKnownItagsWithMimeCodecAndSignature() throws Exception {
        extract("aurora0002x");
        assertEquals(3, videos.size());
        // The second video stream is itag 18; the expected filename ends with the itag, the
        // package name and ".mp4".
        Stream mp4 = videos.get(1);
        assertEquals(18, (int) mp4.itag.itagId);
        assertEquals("video/mp4", mp4.mimeType);
        assertEquals("avc1.42001E, mp4a.40.2", mp4.codec);
        assertEquals("Aurora Lane - Paper Boats (aurora0002xvideo) 18 " + context.getPackageName() + ".mp4", mp4.filename);
        // the scrambled signature undone by the server's player code is the one the media wants
        String signed = videos.get(2).streamUrl;
        assertTrue(signed.contains("itag=22&signature="));
        // The test fetches the signed URL itself: a 200 with an mp4 content type shows the server
        // accepted the signature the extractor worked out.
        HttpURLConnection media = (HttpURLConnection) new URL(signed).openConnection();
        assertEquals(200, media.getResponseCode());
        assertEquals("video/mp4; charset=utf-8", media.getContentType());
        assertEquals(2, audios.size());
        assertEquals(Stream.StreamType.AUDIO, audios.get(0).itag.streamType);
        assertEquals("audio/mp4", audios.get(0).mimeType);
        assertEquals(2, videosOnly.size());
        assertEquals(2, captions.size());
    }

    @Test
    public void watchPageIsTheFallbackOfTheArgsRequest() {
        // With args_url pointing under /missing/, the args request fails, and three video streams
        // still arrive through the watch page.
        setting("args_url", TestSupport.server().getBase() + "/missing/");
        extract("kestrel003x");
        assertEquals(3, videos.size());
        assertFalse(videosOnly.isEmpty());
    }

    @Test
    public void failedStepsReportTheirErrorCodes() {
        // An id the server does not know fails early with 101, while a missing API server fails at
        // a later step with 803.
        extract("unknownvid1");
        assertEquals(101, (int) error);

        System.setProperty("api.server", TestSupport.server().getBase() + "/missing");
        extract("kestrel003x");
        assertEquals(803, (int) error);
    }
}
