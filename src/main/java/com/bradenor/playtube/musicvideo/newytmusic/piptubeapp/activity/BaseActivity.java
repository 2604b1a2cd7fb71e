/*
 * Base activity that gives each screen one AdController and ties it to the lifecycle: the
 * controller is created in onCreate, and paused, resumed and destroyed with the activity. It also
 * handles the shared search and home menu items, so subclasses add only their own cases and fall
 * through to super.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.MenuItem;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.AdController;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.CommonUtils;

public class BaseActivity extends AppCompatActivity {

    public AdController adManager;

    static {
        // Runs once when the class loads, before any subclass inflates a layout, so vector
        // drawables can be loaded from resources through the compat library.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller is created only after super.onCreate, so subclasses must call
        // super.onCreate before touching adManager, as ViewChannel does before building its
        // adapter.
        adManager = new AdController(this);
    }

    @Override
    public void onPause() {
        adManager.pauseAds();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        adManager.destroyAds();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        adManager.resumeAds();
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.search_icon:
                startActivity(new Intent(this, Search.class));
                CommonUtils.transitionForward(this);
                return true;
            // This is the app's own home id, not android.R.id.home, which subclasses such as
            // ViewChannel handle themselves.
            case R.id.home:
                startActivity(new Intent(this, MainPage.class));
                CommonUtils.transitionBackward(this);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
