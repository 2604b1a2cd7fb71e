/*
 * Runs the search screen. It builds one SearchFragment per tab title, gives each its tab index and
 * the query from the launching intent, and keeps a ViewPager and TabLayout in step both ways. The
 * action-bar SearchView shows stored history while the text is under three characters, and fetches
 * remote suggestions into a MatrixCursor from three characters on. A submitted query with more
 * than two non-space characters hides the keyboard, may show an interstitial, is saved to history
 * and is pushed to every fragment whose view is still alive. Back and Up finish the screen only
 * when no interstitial was shown.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.activity;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONArrayRequestListener;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.adapter.FragmentListPagerAdapter;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.adapter.SuggestionCursorAdapter;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.database.SearchHistory;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.fragment.SearchFragment;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.Init;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.Core;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.ApiConstants;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.CommonUtils;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;

public class Search extends BaseActivity {
    private RelativeLayout rootLayout;
    private SearchView searchView;
    /**
     * Set from the trimmed "query" intent extra in onCreate and replaced by the SearchView text in
     * runSearch; stays null when the extra is missing or empty.
     */
    private String query;
    private ViewPager viewPager;
    private Init init;
    private SearchHistory history;
    /**
     * Pixel width read once in onCreate and used as the suggestion dropdown width.
     */
    private int screenWidth;
    /**
     * The "_id" column is required by CursorAdapter; "suggest_text_1" is the
     * SearchManager.SUGGEST_COLUMN_TEXT_1 column that the adapter binds and the suggestion
     * listener reads.
     */
    private static final String[] SUGGESTION_COLUMNS = {"_id", "suggest_text_1", "suggest_icon_1"};

    /**
     * Kept in tab-title order, so entry i is the fragment created with type i; stays null if the
     * Core.app check fails.
     */
    private ArrayList<Fragment> fragments;

    @Override
    public void onBackPressed() {
        // The activity finishes here only when showInterstitial reports false; when it reports
        // true, this press leaves the screen open.
        if (!adManager.showInterstitial()) {
            Search.this.finish();
            CommonUtils.transitionBackward(this);
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        init = new Init(this);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        history = new SearchHistory(Search.this);
        screenWidth = getResources().getDisplayMetrics().widthPixels;

        rootLayout = findViewById(R.id.root);
        viewPager = findViewById(R.id.viewPager);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        LinearLayout adView = findViewById(R.id.adView);

        // When this check fails the app is restarted and no tabs, fragments or ads are set up, so
        // runSearch has to cope with a null fragment list.
        if(!Core.app(this)) {
            CommonUtils.restartApp(this);
        } else {
            adManager.addAdmobAdaptiveBanner(adView);
            adManager.loadInterstitial();
            String intentQuery = getIntent().getStringExtra("query");
            // A missing or empty extra leaves query null, and each fragment then gets a null
            // "query" argument.
            if (intentQuery != null && !intentQuery.isEmpty()) {
                this.query = intentQuery.trim();
            }
            fragments = new ArrayList<>();
            String[] titleList = init.resources.getStringArray(R.array.tab_search);
            // Example: three titles give three fragments with types 0, 1 and 2, plus three tabs
            // with capitalized titles.
            for(int i = 0 ; i < titleList.length ; i++) {
                Bundle bundle = new Bundle();
                bundle.putString("query", query);
                bundle.putInt("type", i);
                SearchFragment fragment = new SearchFragment();
                fragment.setArguments(bundle);
                fragments.add(fragment);
                tabLayout.addTab(tabLayout.newTab().setText(StringUtils.capitalize(titleList[i])));
            }

            FragmentListPagerAdapter pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(pagerAdapter);
            // Keeps pages within three of the current one attached, so nearby tabs keep their
            // views while the user swipes.
            viewPager.setOffscreenPageLimit(3);
            // Pager swipes update the selected tab, and the listener below sends tab taps back to
            // the pager.
            viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    viewPager.setCurrentItem(tab.getPosition());
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {}

                @Override
                public void onTabReselected(TabLayout.Tab tab) {}
            });
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_searchview, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchItem.getActionView();
        // The searchable info is set only when the search service is available.
        if (searchManager != null) {
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }
        // Starts with no cursor and maps the suggestion text column onto R.id.title; cursors are
        // supplied later by onQueryTextChange and loadSuggestions.
        searchView.setSuggestionsAdapter(new SuggestionCursorAdapter(this, R.layout.suggestion_adapter, null, new String[]{SearchManager.SUGGEST_COLUMN_TEXT_1}, new int[]{R.id.title}, 1));
        searchView.setIconifiedByDefault(true);
        // Opens the view expanded; clearFocus then stops the keyboard from popping up on entry.
        searchView.onActionViewExpanded();
        searchView.clearFocus();

        final SearchView.SearchAutoComplete searchAutoComplete = searchView.findViewById(R.id.search_src_text);
        if(searchAutoComplete != null){
            // A threshold of 0 lets the dropdown open on empty text, so history can show before
            // anything is typed.
            searchAutoComplete.setThreshold(0);
            View dropDownAnchor = searchView.findViewById(searchAutoComplete.getDropDownAnchor());
            if (dropDownAnchor != null) {
                // The width is reset on every layout of the anchor, because the dropdown otherwise
                // takes the anchor's width.
                dropDownAnchor.addOnLayoutChangeListener((view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> adjustDropDownWidth(searchAutoComplete, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
            }
        }

        if (query != null && !query.isEmpty()) {
            // Passing false fills in the intent query without submitting it again.
            searchView.setQuery(query, false);
        }
        searchView.setQueryHint(getResources().getString(R.string.search_hint));
        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                // For a cursor adapter, getItem moves the shared cursor to the given row and
                // returns it.
                Cursor cursor = (Cursor) searchView.getSuggestionsAdapter().getItem(position);
                // The cursor is the adapter's own and stays open; changeCursor closes it.
                String title = cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1));
                // Submitting with true runs onQueryTextSubmit, so picking a suggestion goes
                // through the same length check as typing.
                searchView.setQuery(title, true);
                return true;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                return onSuggestionSelect(position);
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Only spaces are removed before counting: "a b" becomes "ab" (2) and is ignored,
                // while "ab c" becomes "abc" (3) and is searched. True is returned in both cases,
                // so the SearchView takes no default action.
                if(query.replace(" ", "").length() > 2) {
                    InputMethodManager inputMethodManager = (InputMethodManager) init.context.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager != null)
                        inputMethodManager.hideSoftInputFromWindow(rootLayout.getWindowToken(), 0);
                    adManager.showInterstitial();
                    // The query is saved before runSearch, which reads the same text back from the
                    // SearchView.
                    history.addQuery(query);
                    runSearch();
                    searchView.clearFocus();
                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Example: "ab" shows stored history, while "abc" starts a network request for
                // suggestions.
                if (newText.length() >= 3) {
                    loadSuggestions(newText);
                } else {
                    // changeCursor closes whichever suggestion cursor was shown before.
                    searchView.getSuggestionsAdapter().changeCursor(history.getQueries());
                }
                return true;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Handles Up the same way as onBackPressed: the activity finishes only if no
                // interstitial was shown.
                if (!adManager.showInterstitial()) {
                    Search.this.finish();
                    CommonUtils.transitionBackward(this);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // Stretches the suggestion dropdown to the full screen width.
    private void adjustDropDownWidth(SearchView.SearchAutoComplete autoCompleteTextView, View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only the width is set here; the layout coordinates are not used.
        autoCompleteTextView.setDropDownWidth(screenWidth);
    }

    private void loadSuggestions(final String query) {
        // The request URL is the suggestion base URL followed by the URI-encoded text, sent with
        // the configured web user agent; the listener runs when the response arrives.
        AndroidNetworking.get(ApiConstants.getSuggestionUrl() + Uri.encode(query)).setUserAgent(this.init.config.getWebUa()).build().getAsJSONArray(new JSONArrayRequestListener() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    final MatrixCursor cursor = new MatrixCursor(SUGGESTION_COLUMNS);

                    // Only a three-element reply is read. Its element 1 must be an array of
                    // two-element arrays, and element 0 of each inner array is the suggestion
                    // text.
                    if (response.length() == 3) {
                        JSONArray jsonArray = response.getJSONArray(1);

                        if (jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONArray data = jsonArray.getJSONArray(i);

                                if (data.length() == 2) {
                                    final String word = data.getString(0);
                                    // The row id is the source index, so skipped entries leave
                                    // gaps in "_id"; "default" goes into the icon column.
                                    cursor.addRow(new Object[]{i, word, "default"});
                                }
                            }
                        }
                    }

                    // An empty result is not attached, so the previous suggestions or history stay
                    // on screen.
                    if (cursor.getCount() > 0) {
                        searchView.getSuggestionsAdapter().changeCursor(cursor);
                    }
                } catch (JSONException e) {
                    // A reply with an unexpected JSON shape is only logged, and the dropdown is
                    // left unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError anError) {

            }
        });
    }

    // Passes the query to the search tabs; opens the main page if no tab took it.
    private void runSearch() {
        // The query is read from the SearchView, which also overwrites the value taken from the
        // intent.
        query = searchView.getQuery().toString();
        // An empty query does nothing. noLiveFragment stays true only if no fragment with a live
        // view took the query.
        if (!query.isEmpty()) {
            boolean noLiveFragment = true;
            if (fragments != null && fragments.size() > 0) {
                for (int i = 0 ; i < fragments.size(); i++) {
                    // Every entry added in onCreate is a SearchFragment.
                    SearchFragment searchFragment = (SearchFragment) fragments.get(i);
                    if (searchFragment != null && !searchFragment.isViewDestroyed()) {
                        searchFragment.setQuery(query);
                        noLiveFragment = false;
                    }
                }
            }
            // MainPage opens when the fragment list is null or empty, or when every fragment's
            // view has been destroyed; this activity is not finished here.
            if (noLiveFragment) {
                startActivity(new Intent(this, MainPage.class));
                CommonUtils.transitionBackward(this);
            }
        }
    }
}
