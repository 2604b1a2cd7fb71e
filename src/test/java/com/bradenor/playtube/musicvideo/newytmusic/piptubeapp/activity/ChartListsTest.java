/*
 * Reaches the chart screens the way a user would. openSection builds MainPage, loads its chart,
 * waits for a section card to become visible, clicks it and returns the intent that click started.
 * The tests start the target screen with that intent through TestSupport.start and check the
 * toolbar title. They then fill the list from the JSON carried in the intent's extras, parsed with
 * Gson, and click rows to check the extras of the next intent. The last test drives
 * ChartViewArtists directly: it loads one artist's chart, opens search from it, then reloads with
 * an artist that yields no chart.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.activity;

import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.call;
import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.nextStarted;
import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.row;
import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.start;
import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.adapter.ArtistAdapter;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.adapter.VideoViewAdapter;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.ChartArtist;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.ChartVideo;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.VideoView;
import com.google.gson.Gson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J6 chart lists and J7 an artist's chart, opened from the main page's sections. */
@RunWith(RobolectricTestRunner.class)
public class ChartListsTest {

    /**
     * JUnit applies this public rule around each test method.
     */
    @Rule
    public ExternalResource exitTrap = TestSupport.exitTrap();

    /** Loads the main page's chart and returns what the section card started. */
    private static Intent openSection(int cardId) {
        // TestSupport.startUp runs before the page is built; setup() then takes the page through
        // create, start, postCreate and resume.
        TestSupport.startUp();
        MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
        // Consumes the intent the page started during setup, so the nextStarted after the click
        // returns the card's intent and not that one.
        nextStarted();
        call(page, "loadChart");
        // The card is clicked only once the page has made it visible after the load; clicking it
        // earlier would start nothing.
        waitFor(() -> page.findViewById(cardId).getVisibility() == View.VISIBLE);
        page.findViewById(cardId).performClick();
        return nextStarted();
    }

    /** The title that the screen shows after its create, start and postCreate. */
    private static String title(Activity screen) {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString();
    }

    @Test
    public void topVideosListOpensItsEntries() {
        Intent intent = openSection(R.id.cardViewTop);
        // The top videos card passes type 2, whereas MainPageTest sees type 0 for the trending
        // card.
        assertEquals(2, intent.getIntExtra("type", -1));
        VideoChartList list = start(VideoChartList.class, intent, "Top music videos United States").get();
        assertEquals("Top music videos United States", title(list));
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        // behind the check: the list takes the videos of the extra
        ((VideoViewAdapter) recycler.getAdapter()).addVideoViews(new Gson().fromJson(intent.getStringExtra("videos"), ChartVideo.class).videoViews);
        // The full list shows all six entries of the videos extra, while MainPageTest counts five
        // rows in the main page's top section.
        assertEquals(6, recycler.getAdapter().getItemCount());
        View first = row(recycler, 0);
        assertEquals("Aurora Lane - Silver Lining", ((TextView) first.findViewById(R.id.title)).getText().toString());
        // a recycled row shows its duration again after an entry with no duration and no views
        RecyclerView.ViewHolder holder = recycler.getChildViewHolder(first);
        // The adapter's private videoViews list is reached with TestSupport.get. Its second entry
        // is given zero duration and zero views, so binding it into the first row's holder takes
        // the branch that hides the duration.
        VideoView bare = ((List<VideoView>) TestSupport.get(recycler.getAdapter(), "videoViews")).get(1);
        bare.videoDuration = 0;
        bare.viewCount = 0;
        recycler.getAdapter().onBindViewHolder(holder, 1);
        // The duration view is hidden for the bare entry. Rebinding entry 0 into the same holder
        // must make it visible again, or a recycled row would keep it hidden.
        assertEquals(View.GONE, first.findViewById(R.id.duration).getVisibility());
        recycler.getAdapter().onBindViewHolder(holder, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.duration).getVisibility());
        // Clicking the card body opens the player with the first entry's id. Clicking the subtitle
        // opens ChartViewArtists titled with the artist, Aurora Lane.
        first.findViewById(R.id.cardViewContent).performClick();
        assertEquals("aurora0011x", nextStarted().getStringExtra("videoId"));
        first.findViewById(R.id.subtitle).performClick();
        Intent artist = nextStarted();
        assertEquals(ChartViewArtists.class.getName(), artist.getComponent().getClassName());
        assertEquals("Aurora Lane", artist.getStringExtra("title"));
    }

    @Test
    public void artistsGridOpensTheArtistChartWithFullSizeThumbnail() {
        Intent intent = openSection(R.id.cardViewArtis);
        ArtistsList list = start(ArtistsList.class, intent, "Top artists United States").get();
        assertEquals("Top artists United States", title(list));
        RecyclerView recycler = list.findViewById(R.id.recyclerView);
        ((ArtistAdapter) recycler.getAdapter()).addArtists(new Gson().fromJson(intent.getStringExtra("artist"), ChartArtist.class).artistViews);
        // Row 1 holds Aurora Lane, so the grid keeps the order of the artist extra.
        View second = row(recycler, 1);
        assertEquals("Aurora Lane", ((TextView) second.findViewById(R.id.title)).getText().toString());
        second.findViewById(R.id.root).performClick();
        Intent chart = nextStarted();
        assertEquals("art_aurora", chart.getStringExtra("artistsId"));
        // The thumbnail extra is the test server's base followed by /thumb/ and the artist id, the
        // full-size address rather than one taken from the grid row.
        assertEquals(TestSupport.server().getBase() + "/thumb/art_aurora", chart.getStringExtra("thumbnail"));
    }

    @Test
    public void artistChartListsTheTracksAndMoreByOpensSearch() {
        TestSupport.startUp();
        Intent intent = new Intent().putExtra("title", "Kestrel Bay").putExtra("artistsId", "art_kestrel");
        ChartViewArtists chart = start(ChartViewArtists.class, intent, "Kestrel Bay chart").get();
        assertEquals("Kestrel Bay chart", title(chart));
        RecyclerView recycler = chart.findViewById(R.id.recyclerView);
        // The field is set directly, so loadChart uses art_kestrel whatever the start step read
        // from the intent.
        TestSupport.set(chart, "artistsId", "art_kestrel");
        call(chart, "loadChart");
        // layout_content becomes visible once the load completes, and at that point the adapter
        // holds the artist's three tracks.
        waitFor(() -> chart.findViewById(R.id.layout_content).getVisibility() == View.VISIBLE);
        assertEquals(3, recycler.getAdapter().getItemCount());
        // openSearch receives the artist name and the More card; the Search intent it starts
        // carries that name as its query.
        call(chart, "openSearch", "Kestrel Bay", chart.findViewById(R.id.cardViewMore));
        Intent search = nextStarted();
        assertEquals(Search.class.getName(), search.getComponent().getClassName());
        assertEquals("Kestrel Bay", search.getStringExtra("query"));

        // a swipe reloads; an artist the server does not know leaves the content hidden
        TestSupport.set(chart, "artistsId", "art_nobody");
        // The GONE check runs straight after the call, before any waiting. After loading ends, the
        // zero count shows the three earlier tracks were removed rather than kept.
        call(chart, "reloadChart");
        assertEquals(View.GONE, chart.findViewById(R.id.layout_content).getVisibility());
        waitFor(() -> chart.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals(0, recycler.getAdapter().getItemCount());
    }
}
