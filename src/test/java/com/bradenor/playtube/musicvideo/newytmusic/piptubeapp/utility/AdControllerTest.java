/*
 * Checks that AdController puts banner views into the layouts it is given, hides those layouts in
 * ghost mode or when the ad ids are absent, and creates an interstitial only when the stored draw
 * matches. Each case first writes its preferences through settings() and then builds a new
 * AdController, so that controller sees that case's values. Because the ad classes load nothing,
 * the tests can check only the views and fields the controller sets up, and no interstitial ever
 * reports as loaded.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J16: banners and interstitials through the ad stand-ins, hidden in ghost mode. */
@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {

    /**
     * Robolectric's application; settings() writes into its shared preferences named after the
     * package.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Passing ads=false stores null for app_id and fbbanner, which SharedPreferences treats as
     * removing those keys, so the controller finds no ids. The last three arguments fill
     * random_start, random_finish and random_selected.
     */
    private void settings(boolean ads, boolean ghost, int start, int finish, int selected) {
        // commit() writes synchronously, so the AdController built on the next line already reads
        // these values.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit()
                .putString("app_id", ads ? "app" : null).putString("banner_id", "banner")
                .putString("interstitial_id", "interstitial").putString("fbbanner", ads ? "fb" : null)
                .putBoolean("ghost", ghost).putInt("random_start", start).putInt("random_finish", finish)
                .putInt("random_selected", selected).commit();
    }

    @Test
    public void bannersGoInTheirLayoutUnlessGhostOrWithoutIds() {
        // Ads on and ghost off; the draw values play no part in the banner checks.
        settings(true, false, 1, 3, 2);
        AdController ads = new AdController(context);
        LinearLayout admob = new LinearLayout(context);
        ads.addAdmobAdaptiveBanner(admob);
        assertTrue(admob.getChildAt(0) instanceof AdView);
        LinearLayout facebook = new LinearLayout(context);
        ads.addBanner(facebook, AdSize.BANNER_HEIGHT_50);
        assertTrue(facebook.getChildAt(0) instanceof com.facebook.ads.AdView);
        ads.destroyAds();

        // Ghost mode set: the layout must end up GONE and get no child view at all, not just a
        // hidden one.
        settings(true, true, 1, 3, 2);
        LinearLayout ghost = new LinearLayout(context);
        new AdController(context).addBanner(ghost, AdSize.BANNER_HEIGHT_50);
        assertEquals(View.GONE, ghost.getVisibility());
        assertEquals(0, ghost.getChildCount());

        // Without the ids the layout is hidden, just as in ghost mode.
        settings(false, false, 1, 3, 2);
        LinearLayout none = new LinearLayout(context);
        new AdController(context).addAdmobAdaptiveBanner(none);
        assertEquals(View.GONE, none.getVisibility());
    }

    @Test
    public void interstitialIsTriedOnlyOnTheSelectedDrawAndNeverShowsUnloaded() {
        // Start and finish are both 1, so the selected value 2 is never drawn and interstitialAd
        // stays null.
        settings(true, false, 1, 1, 2);
        AdController never = new AdController(context);
        assertFalse(never.showInterstitial());
        assertNull(TestSupport.get(never, "interstitialAd"));

        // Start, finish and selected are all 2, so every draw matches and an interstitial is
        // created, yet showInterstitial() still returns false because it never finishes loading.
        settings(true, false, 2, 2, 2);
        AdController always = new AdController(context);
        assertFalse(always.showInterstitial());
        assertNotNull(TestSupport.get(always, "interstitialAd"));

        // Same matching draw as above, but ghost mode prevents the interstitial from being created
        // at all.
        settings(true, true, 2, 2, 2);
        AdController ghost = new AdController(context);
        assertFalse(ghost.showInterstitial());
        assertNull(TestSupport.get(ghost, "interstitialAd"));
    }
}
