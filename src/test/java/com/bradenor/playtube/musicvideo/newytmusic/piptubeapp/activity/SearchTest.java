/*
 * Robolectric tests for the Search activity. open() builds one SearchFragment per tab_search title
 * and hands that same list to the activity's fragments field and to a FragmentListPagerAdapter. It
 * then inflates the options menu to reach the SearchView. Queries go in through the SearchView or
 * straight through a tab's setQuery, and results are read back from each tab's RecyclerView rows
 * through list and title. The tabs and searchView fields are refilled before every test, and the
 * tests check stored history, suggestion cursors, result rows and the intents a tapped row starts.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.activity;

import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.create;
import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.nextStarted;
import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.row;
import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.adapter.FragmentListPagerAdapter;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.database.SearchHistory;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.fragment.SearchFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** J8: a search tab per tab_search entry, history, suggestions, results that open their screens. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * The rule comes from TestSupport.exitTrap; SplashScreenTest shows that an attempt to end the
     * app surfaces as TestSupport.ExitTrapped.
     */
    @Rule
    public ExternalResource exitTrap = TestSupport.exitTrap();

    private Search search;
    private SearchView searchView;
    /**
     * open fills this list in tab_search order, so index i is both the pager page and the
     * fragment's "type" argument, and list(i) reads from it.
     */
    private final ArrayList<Fragment> tabs = new ArrayList<>();

    @Before
    public void open() {
        TestSupport.startUp();
        search = create(Search.class, new Intent());
        // behind the check: one tab per tab_search entry, its index as type, in the pager
        String[] titles = search.getResources().getStringArray(R.array.tab_search);
        // The tests use tabs 0 to 2, so tab_search needs at least three entries, which give types
        // 0, 1 and 2.
        for (int i = 0; i < titles.length; i++) {
            Bundle arguments = new Bundle();
            arguments.putInt("type", i);
            SearchFragment tab = new SearchFragment();
            tab.setArguments(arguments);
            tabs.add(tab);
        }
        // The activity gets this very list, so the activity and the test address the same fragment
        // instances.
        TestSupport.set(search, "fragments", tabs);
        ViewPager pager = search.findViewById(R.id.viewPager);
        pager.setAdapter(new FragmentListPagerAdapter(search.getSupportFragmentManager(), tabs));
        // A limit of 3 keeps pages beyond the visible one and its neighbour created, so tab 2 gets
        // a view too; list(2) needs that view.
        pager.setOffscreenPageLimit(3);
        // The condition checks tab 2, the last tab the tests use, so getView is non-null for
        // list(0) to list(2) before any test runs.
        waitFor(() -> !((SearchFragment) tabs.get(2)).isViewDestroyed());
        // A MenuBuilder lets onCreateOptionsMenu run without a toolbar; the SearchView is the
        // search item's action view, so setQuery drives the activity's own listeners.
        MenuBuilder menu = new MenuBuilder(search);
        search.onCreateOptionsMenu(menu);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
    }

    /**
     * Needs the tab's view to exist, which open arranges before any test.
     */
    private RecyclerView list(int tab) {
        return tabs.get(tab).getView().findViewById(R.id.recyclerView);
    }

    /**
     * Reads the title text of the row at position, which TestSupport.row finds.
     */
    private static String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void submittedQueryIsSavedAndSearchedInEveryTab() {
        // Submitting "a b" must leave zero rows in search history, checked right after the submit.
        searchView.setQuery("a b", true);
        assertEquals(0, new SearchHistory(search).getQueries().getCount());

        searchView.setQuery("kestrel", true);
        // A single submit fills all three tabs: the condition needs 3 rows in tab 0 and 1 row each
        // in tabs 1 and 2 at the same time.
        waitFor(() -> list(0).getAdapter().getItemCount() == 3 && list(1).getAdapter().getItemCount() == 1
                && list(2).getAdapter().getItemCount() == 1);
        // Column 1 of the history cursor holds the query text, and the first row is the newest
        // one, as StoresTest also checks.
        Cursor history = new SearchHistory(search).getQueries();
        history.moveToFirst();
        assertEquals("kestrel", history.getString(1));

        assertEquals("Kestrel Bay - Harbour Lights", title(list(0), 0));
        View channel = row(list(1), 0);
        // A channel row's subtitle has two lines split by a newline: first the video count, then
        // the subscriber count.
        assertEquals("3 Videos\n48K Subscriber", ((TextView) channel.findViewById(R.id.subtitle)).getText().toString());
        assertEquals("Kestrel Bay", title(list(2), 0));

        // Each result type has its own click target, cardViewContent in tabs 0 and 1 and cardView
        // in tab 2. nextStarted is read once after each click, so the three checks must stay in
        // this order.
        row(list(0), 0).findViewById(R.id.cardViewContent).performClick();
        assertEquals("kestrel001x", nextStarted().getStringExtra("videoId"));
        channel.findViewById(R.id.cardViewContent).performClick();
        assertEquals("UCkestrelBayMusic00000", nextStarted().getStringExtra("channelId"));
        row(list(2), 0).findViewById(R.id.cardView).performClick();
        Intent artist = nextStarted();
        // For tab 2 the component is checked as well as the extra: an artist result opens
        // ChartViewArtists with an artistsId.
        assertEquals(ChartViewArtists.class.getName(), artist.getComponent().getClassName());
        assertEquals("art_kestrel", artist.getStringExtra("artistsId"));
    }

    @Test
    public void suggestionsComeFromTheServerFromThreeCharactersAndFromHistoryBelow() {
        // History is seeded first, so the short query below has a row to suggest.
        new SearchHistory(search).addQuery("milo");
        // "gr" has only two characters, below the three the test name gives, so the suggestions
        // cursor holds the history row under suggest_text_1.
        searchView.setQuery("gr", false);
        Cursor history = searchView.getSuggestionsAdapter().getCursor();
        history.moveToFirst();
        assertEquals("milo", history.getString(history.getColumnIndex("suggest_text_1")));

        searchView.setQuery("granite", false);
        // "granite" is long enough for server suggestions. The condition holds once the adapter
        // has a cursor other than the history one.
        waitFor(() -> searchView.getSuggestionsAdapter().getCursor() != history);
        Cursor remote = searchView.getSuggestionsAdapter().getCursor();
        // The server cursor has one row, with the suggestion text in column 1.
        assertEquals(1, remote.getCount());
        remote.moveToFirst();
        assertEquals("Milo Stone - Granite", remote.getString(1));

        // a picked suggestion is searched, and the list's own cursor stays open
        ((SearchView.OnSuggestionListener) TestSupport.get(searchView, "mOnSuggestionListener")).onSuggestionClick(0);
        // The listener is read from the SearchView's private mOnSuggestionListener field and fed
        // position 0, the remote cursor's only row.
        assertEquals("Milo Stone - Granite", searchView.getQuery().toString());
        assertFalse(remote.isClosed());
    }

    @Test
    public void refusedSearchLeavesTheTabEmpty() {
        // The test depends on "wrong" under api_key in the app's shared preferences getting the
        // search refused; the tab must still end its loading state with no rows.
        search.getSharedPreferences(search.getPackageName(), android.content.Context.MODE_PRIVATE).edit()
                .putString("api_key", "wrong").commit();
        ((SearchFragment) tabs.get(1)).setQuery("kestrel");
        // The test waits for the loading view to go GONE and does not wait on a row count, because
        // a refused search adds no rows.
        waitFor(() -> tabs.get(1).getView().findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals(0, list(1).getAdapter().getItemCount());
    }

    @Test
    public void videoResultsPageOnScrollEnd() {
        ((SearchFragment) tabs.get(0)).setQuery("aurora");
        // A first page of "aurora" results holds 25 rows.
        waitFor(() -> list(0).getAdapter().getItemCount() == 25);
        // row is called for position 24, the last row of the page, and its result is dropped.
        // Setting the scroll state to dragging then starts the next page, which brings 2 more
        // rows, 27 in all.
        row(list(0), 24);
        TestSupport.call(list(0), "setScrollState", RecyclerView.SCROLL_STATE_DRAGGING);
        waitFor(() -> list(0).getAdapter().getItemCount() == 27);
    }
}
