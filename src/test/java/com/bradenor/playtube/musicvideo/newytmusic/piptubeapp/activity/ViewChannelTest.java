/*
 * Robolectric tests for ViewChannel paging. open starts the screen for one channel id with a
 * toolbar title, and the tests drive the private loadVideos and reloadVideos steps through
 * TestSupport.call. They watch the recycler's item count and the hasNextPage and isLoading fields.
 * A first page gives 25 rows, and a second brings the total to 27 with hasNextPage false. A
 * refused request must leave hasNextPage false and the list empty.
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
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J9: a channel's videos, 25 a page with their durations, the next page on demand. */
@RunWith(RobolectricTestRunner.class)
public class ViewChannelTest {

    @Rule
    public ExternalResource exitTrap = TestSupport.exitTrap();

    /**
     * The channel id is put both in the start intent and straight into the channelId field, so the
     * field holds it before loadVideos runs.
     */
    private ViewChannel open() {
        TestSupport.startUp();
        ViewChannel channel = start(ViewChannel.class, new Intent().putExtra("channelId", "UCauroraLaneOfficial00"), "Aurora Lane").get();
        TestSupport.set(channel, "channelId", "UCauroraLaneOfficial00");
        return channel;
    }

    /**
     * Counts the adapter's items, which grow as each loaded page is added.
     */
    private static int rows(ViewChannel channel) {
        return ((RecyclerView) channel.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    @Test
    public void videosComeInPagesWithDurationsAndOpenThePlayer() {
        ViewChannel channel = open();
        assertEquals("Aurora Lane", ((Toolbar) channel.findViewById(R.id.toolbar)).getTitle().toString());
        // Each loadVideos call fetches one page: the first gives 25 rows and leaves hasNextPage
        // true.
        call(channel, "loadVideos");
        waitFor(() -> rows(channel) == 25);
        assertTrue(get(channel, "hasNextPage"));
        View first = row(channel.findViewById(R.id.recyclerView), 0);
        assertEquals("Aurora Lane - Northern Lights", ((TextView) first.findViewById(R.id.title)).getText().toString());
        // Durations show as two-digit minutes and seconds, e.g. 02:30.
        assertEquals("02:30", ((TextView) first.findViewById(R.id.duration)).getText().toString());

        // The second call adds 2 rows, 27 in all, and hasNextPage turns false.
        call(channel, "loadVideos");
        waitFor(() -> rows(channel) == 27);
        assertFalse(get(channel, "hasNextPage"));

        // Clicking the first row's cardViewContent starts the player with that video's id as the
        // videoId extra.
        first.findViewById(R.id.cardViewContent).performClick();
        assertEquals("aurora0001x", nextStarted().getStringExtra("videoId"));

        // a refresh after the last page shows the first page once, and paging goes on from there
        call(channel, "reloadVideos");
        // The count falls back to 25, not 27 plus 25, so a reload replaces the rows; the next
        // loadVideos reaches 27 again.
        waitFor(() -> rows(channel) == 25);
        call(channel, "loadVideos");
        waitFor(() -> rows(channel) == 27);
    }

    @Test
    public void refusedRequestStopsPaging() {
        ViewChannel channel = open();
        // "wrong" under api_key is what the test relies on to get the request refused. hasNextPage
        // is set true first, so the test sees the failure turn it off.
        channel.getSharedPreferences(channel.getPackageName(), Context.MODE_PRIVATE).edit().putString("api_key", "wrong").commit();
        TestSupport.set(channel, "hasNextPage", true);
        call(channel, "loadVideos");
        // The test waits on isLoading going false, because a refused request brings no rows to
        // wait for.
        waitFor(() -> !(boolean) get(channel, "isLoading"));
        assertFalse(get(channel, "hasNextPage"));
        assertEquals(0, rows(channel));
    }
}
