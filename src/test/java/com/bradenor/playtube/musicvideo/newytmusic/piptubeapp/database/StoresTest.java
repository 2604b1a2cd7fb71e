/*
 * Robolectric tests for the local stores, each built on the application context. They check that
 * VideoHistory keeps a capped list and refreshes a replayed video, and that FavoritesStore removes
 * duplicates. They also check ChartCountrySaver's inserts and Global fallback, ItagRepository's
 * replacement by itagId, and SearchHistory's newest-first order without repeats. The video helper
 * builds a VideoInfo with only its id and title set.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.Itag;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.LaunchedChartCountry;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player.Stream;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player.VideoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {

    /**
     * Every store in these tests opens on this same application context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static VideoInfo video(String id, String title) {
        VideoInfo info = new VideoInfo();
        info.videoId = id;
        info.title = title;
        return info;
    }

    @Test
    public void historyKeepsTheNewestHundredAndRefreshesAReplayedVideo() throws InterruptedException {
        VideoHistory history = new VideoHistory(context);
        // Adds 101 entries, v0 to v100, 2 ms apart, so each add comes later than the one before.
        // Only the newest 100 remain, v100 first and v1 last, with v0 dropped.
        for (int i = 0; i <= 100; i++) {
            history.addHistory(video("v" + i, "title " + i));
            Thread.sleep(2);
        }
        List<VideoInfo> all = history.getAllHistory();
        assertEquals(100, all.size());
        assertEquals("v100", all.get(0).videoId);
        assertEquals("v1", all.get(99).videoId);

        // Adding v1 again moves it to the front without growing the list, and the stored title
        // stays "title 1" instead of the new one.
        history.addHistory(video("v1", "new title"));
        all = history.getAllHistory();
        assertEquals(100, all.size());
        assertEquals("v1", all.get(0).videoId);
        assertEquals("title 1", all.get(0).title);
    }

    @Test
    public void favoriteDeleteRemovesEveryCopy() {
        FavoritesStore favorites = new FavoritesStore(context);
        // "a" is added twice, and removeFavorite("a") removes both copies, leaving only "b".
        favorites.addFavorite(video("a", "A"));
        favorites.addFavorite(video("a", "A"));
        favorites.addFavorite(video("b", "B"));
        favorites.removeFavorite("a");
        assertFalse(favorites.isFavorite("a"));
        assertEquals(1, favorites.getAllFavorites().size());
    }

    @Test
    public void countriesAreInsertedOnceWithGlobalFirst() {
        LaunchedChartCountry us = new LaunchedChartCountry();
        us.gl = "US";
        us.name = "United States";
        ChartCountrySaver countries = new ChartCountrySaver(context);
        // Inserting US twice still gives 2 rows, Global first and one US. getCountry("ZZ"), a code
        // with no row, returns Global.
        countries.insertCountries(Arrays.asList(us));
        countries.insertCountries(Arrays.asList(us));
        List<LaunchedChartCountry> all = countries.getAllCountries();
        assertEquals(2, all.size());
        assertEquals("Global", all.get(0).name);
        assertEquals("United States", countries.getCountry("US").name);
        assertEquals("Global", countries.getCountry("ZZ").name);
    }

    @Test
    public void itagInsertedAgainIsReplaced() {
        Itag itag = new Itag();
        itag.itagId = 22;
        itag.sortOrder = 3;
        itag.resolution = "720p";
        itag.streamType = Stream.StreamType.VIDEO;
        itag.ext = "mp4";
        ItagRepository itags = new ItagRepository(context);
        // A second insert with itagId 22 replaces the record, so "720p60" is read back; itag 18
        // was never inserted and gives null.
        itags.insertItags(new Itag[]{itag});
        itag.resolution = "720p60";
        itags.insertItags(new Itag[]{itag});
        assertEquals("720p60", itags.getItag(22).resolution);
        assertEquals(Stream.StreamType.VIDEO, itags.getItag(22).streamType);
        assertNull(itags.getItag(18));
    }

    @Test
    public void searchHistoryIsNewestFirstWithoutRepeats() {
        SearchHistory searches = new SearchHistory(context);
        // "aurora" comes again after "kestrel" and is kept only once, at the front: 2 rows,
        // "aurora" first, each with "history" as its icon value.
        searches.addQuery("aurora");
        searches.addQuery("kestrel");
        searches.addQuery("aurora");
        Cursor cursor = searches.getQueries();
        assertEquals(2, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("aurora", cursor.getString(cursor.getColumnIndex("suggest_text_1")));
        assertEquals("history", cursor.getString(cursor.getColumnIndex("suggest_icon_1")));
    }
}
