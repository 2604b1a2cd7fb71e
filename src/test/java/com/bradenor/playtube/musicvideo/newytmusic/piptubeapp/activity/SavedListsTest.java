/*
 * Fills the favorites and history stores directly, then creates the Favorite and History screens
 * on top of them. It checks that their lists show the stored videos newest first and that a row
 * opens the player with its video id. It also checks what delete, refresh and clear do to the list
 * and the store. The video helper builds a VideoInfo carrying only an id and a title, which is all
 * these screens are checked on.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.activity;

import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.call;
import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.create;
import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.nextStarted;
import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.row;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.database.FavoritesStore;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.database.VideoHistory;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player.VideoInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J12 favorites and J13 history: stored videos that open the player. */
@RunWith(RobolectricTestRunner.class)
public class SavedListsTest {

    @Rule
    public ExternalResource exitTrap = TestSupport.exitTrap();

    private static VideoInfo video(String id, String title) {
        VideoInfo info = new VideoInfo();
        info.videoId = id;
        info.title = title;
        return info;
    }

    /**
     * Both screens keep their list under the same recyclerView id, so one lookup serves both.
     */
    private static RecyclerView list(android.app.Activity activity) {
        return activity.findViewById(R.id.recyclerView);
    }

    @Test
    public void favoritesOpenDeleteAndReload() {
        // With nothing stored, the favorites list starts empty.
        Favorite empty = create(Favorite.class, new Intent());
        assertEquals(0, list(empty).getAdapter().getItemCount());

        FavoritesStore store = new FavoritesStore(RuntimeEnvironment.getApplication());
        store.addFavorite(video("aurora0001x", "Northern Lights"));
        store.addFavorite(video("kestrel001x", "Harbour Lights"));
        // The screen is created after both additions, so it reads both. The later one, Harbour
        // Lights, comes first as row 0.
        Favorite favorite = create(Favorite.class, new Intent());
        View first = row(list(favorite), 0);
        assertEquals("Harbour Lights", ((TextView) first.findViewById(R.id.title)).getText().toString());
        first.findViewById(R.id.cardViewContent).performClick();
        assertEquals("kestrel001x", nextStarted().getStringExtra("videoId"));

        // Deleting from the row shrinks the adapter to one item straight away.
        first.findViewById(R.id.delete).performClick();
        assertEquals(1, list(favorite).getAdapter().getItemCount());
        store.addFavorite(video("milostone01", "Granite"));
        // The favorite added after the screen was built shows only after refreshContent reloads
        // from the store, raising the count from 1 to 2.
        call(favorite, "refreshContent", (SwipeRefreshLayout) favorite.findViewById(R.id.swipeRefreshLayout));
        assertEquals(2, list(favorite).getAdapter().getItemCount());
    }

    @Test
    public void historyNewestFirstOpensAndClears() throws InterruptedException {
        VideoHistory store = new VideoHistory(RuntimeEnvironment.getApplication());
        store.addHistory(video("aurora0001x", "Northern Lights"));
        // The pause separates the two additions in time. The later one, Harbour Lights, is
        // expected as row 0.
        Thread.sleep(5);
        store.addHistory(video("kestrel001x", "Harbour Lights"));
        History history = create(History.class, new Intent());
        View first = row(list(history), 0);
        assertEquals("Harbour Lights", ((TextView) first.findViewById(R.id.title)).getText().toString());
        first.findViewById(R.id.cardViewContent).performClick();
        assertEquals("kestrel001x", nextStarted().getStringExtra("videoId"));

        // clearHistory empties the adapter.
        call(history, "clearHistory", history.findViewById(R.id.fab_clear));
        assertEquals(0, list(history).getAdapter().getItemCount());
        // An empty getAllHistory shows the clear reached the stored history, not only the list on
        // screen.
        assertEquals(0, store.getAllHistory().size());
    }
}
