/*
 * Exercises MainPage under Robolectric. Each test starts from a freshly set-up page whose start-up
 * intent has already been consumed. Tests load the chart and count the rows of the four section
 * lists, or they drive the country picker, the navigation drawer, a preference flag and the rating
 * prompt. Private methods are invoked through TestSupport.call and private fields are replaced
 * with TestSupport.set. Intents the page starts are read one at a time with nextStarted. Checks
 * wait through waitFor on visibility or row counts, because the section lists are still empty when
 * loadChart returns.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.activity;

import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.call;
import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.get;
import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.nextStarted;
import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.row;
import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.database.ChartCountrySaver;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.dialog.CountryPickerDialog;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.dialog.PromptDialog;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.LaunchedChartCountry;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainPageTest {

    private MainPage page;

    @Before
    public void startUp() {
        // TestSupport.startUp runs before the page is built; setup() then takes it through create,
        // start, postCreate and resume.
        TestSupport.startUp();
        page = Robolectric.buildActivity(MainPage.class).setup().get();
        // the refused check opened the store page
        assertTrue(nextStarted().getData().toString().startsWith("market://details?id="));
    }

    /**
     * Counts adapter items only for a visible list, so a hidden section counts as zero even if its
     * adapter still holds items.
     */
    private int rows(int listId) {
        RecyclerView list = page.findViewById(listId);
        return list.getVisibility() == View.VISIBLE ? list.getAdapter().getItemCount() : 0;
    }

    private void loadChart() {
        call(page, "loadChart");
        // The loading view going away marks the end of a load, whether or not it filled any
        // section.
        waitFor(() -> page.findViewById(R.id.loading).getVisibility() == View.GONE);
    }

    @Test
    public void chartOfTheSavedCountryFillsTheSectionsThatOpenTheirScreens() {
        // the stored country's name stands as the title after the start
        assertEquals("United States", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        // The saved country's chart gives 2 artists, 3 tracks, and 5 rows each in the top and
        // trending sections.
        loadChart();
        assertEquals(2, rows(R.id.recyclerViewArtist));
        assertEquals(3, rows(R.id.recyclerViewTrack));
        assertEquals(5, rows(R.id.recyclerViewTop));
        assertEquals(5, rows(R.id.recyclerViewTranding));

        View firstTrack = row(page.findViewById(R.id.recyclerViewTrack), 0);
        assertEquals("Kestrel Bay - Harbour Lights", ((TextView) firstTrack.findViewById(R.id.title)).getText().toString());
        // A length of one hour and five seconds prints as 1:00:05, with minutes and seconds padded
        // to two digits.
        assertEquals("1:00:05", ((TextView) firstTrack.findViewById(R.id.duration)).getText().toString());
        firstTrack.findViewById(R.id.cardViewContent).performClick();
        Intent video = nextStarted();
        assertEquals(ViewVideo.class.getName(), video.getComponent().getClassName());
        assertEquals("kestrel001x", video.getStringExtra("videoId"));

        // The subtitle opens the artist chart with the track's artist id.
        firstTrack.findViewById(R.id.subtitle).performClick();
        assertEquals("art_kestrel", nextStarted().getStringExtra("artistsId"));

        page.findViewById(R.id.cardViewTrending).performClick();
        Intent list = nextStarted();
        assertEquals(VideoChartList.class.getName(), list.getComponent().getClassName());
        // The trending card passes type 0, and its videos extra is JSON containing TRENDING_CHART.
        assertEquals(0, list.getIntExtra("type", -1));
        assertTrue(list.getStringExtra("videos").contains("TRENDING_CHART"));
        page.findViewById(R.id.cardViewArtis).performClick();
        assertEquals(ArtistsList.class.getName(), nextStarted().getComponent().getClassName());

        // a swipe reloads the same chart
        call(page, "loadChart");
        // The track list counts zero straight after the call, so a reload clears the sections
        // before refilling them with the same three tracks.
        assertEquals(0, rows(R.id.recyclerViewTrack));
        waitFor(() -> rows(R.id.recyclerViewTrack) == 3);
    }

    @Test
    public void trendingShowsFiveOfSixAndAnUnknownCountryShowsNoSection() {
        LaunchedChartCountry global = new ChartCountrySaver(page).getCountry("");
        call(page, "changeCountry", global);
        // changeCountry retitles the toolbar to Global and reloads, after which trending shows
        // five rows.
        waitFor(() -> rows(R.id.recyclerViewTranding) > 0);
        assertEquals("Global", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(5, rows(R.id.recyclerViewTranding));

        // A country built by hand with a made-up name and gl code. Once its load ends, neither
        // trending nor artists is visible.
        LaunchedChartCountry unknown = new LaunchedChartCountry();
        unknown.name = "Atlantis";
        unknown.gl = "AQ";
        call(page, "changeCountry", unknown);
        waitFor(() -> page.findViewById(R.id.loading).getVisibility() == View.GONE);
        assertEquals(0, rows(R.id.recyclerViewTranding) + rows(R.id.recyclerViewArtist));
    }

    @Test
    public void countryPickedFromTheMenuChangesTitleAndChart() {
        // A real CountryPickerDialog over all saved countries is placed in the page's
        // countryDialog field. Its callback sends the chosen country to changeCountry.
        CountryPickerDialog dialog = new CountryPickerDialog(page, new ChartCountrySaver(page).getAllCountries(),
                page.adManager, country -> call(page, "changeCountry", country));
        TestSupport.set(page, "countryDialog", dialog);
        MenuItem country = shadowOf(page).getOptionsMenu().findItem(R.id.country);
        // Selecting the country menu item shows the picker as an AlertDialog with four entries,
        // with Germany at index 2.
        page.onOptionsItemSelected(country);
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(4, picker.getListView().getAdapter().getCount());
        assertEquals("Germany", picker.getListView().getAdapter().getItem(2));
        // Picking Germany loads a chart with a single artist and sets the title to Germany.
        shadowOf(picker.getListView()).performItemClick(2);
        waitFor(() -> rows(R.id.recyclerViewArtist) == 1);
        assertEquals("Germany", ((Toolbar) page.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void drawerItemsOpenTheirScreensAndBackTogglesTheDrawer() {
        NavigationView navigation = page.findViewById(R.id.navigationView);
        // The drawer menu is filled here from menu_title_features, each item's id equal to its
        // position.
        String[] titles = page.getResources().getStringArray(R.array.menu_title_features);
        for (int i = 0; i < titles.length; i++) {
            navigation.getMenu().add(0, i, i, titles[i]);
        }
        // Items 0 to 3 open these four screens in order, and item 4 opens the store page for the
        // app's own package.
        Class<?>[] screens = {LocalVideo.class, AddUrl.class, Favorite.class, History.class};
        for (int i = 0; i < screens.length; i++) {
            call(page, "onDrawerItemSelected", navigation.getMenu().getItem(i));
            assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
        }
        call(page, "onDrawerItemSelected", navigation.getMenu().getItem(4));
        assertEquals("market://details?id=" + page.getPackageName(), nextStarted().getData().toString());

        DrawerLayout drawer = page.findViewById(R.id.drawerLayout);
        // The first back press opens the drawer and the second closes it; settle lets each slide
        // finish before the check.
        page.onBackPressed();
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        page.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
    }

    /** Lets the drawer's slide run to its end: nothing draws here, so its scroll is driven by hand. */
    private static void settle(DrawerLayout drawer) {
        // Idles the main looper, advances the drawer's scroll once, then idles again.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        drawer.computeScroll();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void ghostModeLoadsNoChartAndShortensTheDrawer() {
        // The ghost flag is written to the package-named preferences after setup, and it still
        // takes effect on the next loadChart: no track or top rows show.
        page.getSharedPreferences(page.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean("ghost", true).commit();
        loadChart();
        assertEquals(0, rows(R.id.recyclerViewTrack) + rows(R.id.recyclerViewTop));
        NavigationView navigation = page.findViewById(R.id.navigationView);
        navigation.getMenu().add(0, 0, 0, "first");
        // In ghost mode the first drawer item opens Favorite, whereas in the full drawer item 0
        // opens LocalVideo.
        call(page, "onDrawerItemSelected", navigation.getMenu().getItem(0));
        assertEquals(Favorite.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void ratingPromptShowsWhenDueAndRatingOpensTheStore() {
        // The settings store is read at the end to check that rating switched the prompt off.
        SettingsStore settings = new SettingsStore(page);
        // With no ratetime stored, constructing PromptDialog shows no dialog.
        new PromptDialog(page);
        assertEquals(null, ShadowDialog.getLatestDialog());
        // A ratetime 3 × 24 × 60 × 60 × 1000 = 259,200,000 ms in the past makes the prompt due, so
        // the next PromptDialog shows.
        page.getSharedPreferences(page.getPackageName(), Context.MODE_PRIVATE).edit()
                .putLong("ratetime", System.currentTimeMillis() - 3L * 24 * 60 * 60 * 1000).commit();
        new PromptDialog(page);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button opens the store page and sets getRateShow to false.
        TestSupport.click(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("market://details?id=" + page.getPackageName(), nextStarted().getData().toString());
        assertFalse(settings.getRateShow());
    }
}
