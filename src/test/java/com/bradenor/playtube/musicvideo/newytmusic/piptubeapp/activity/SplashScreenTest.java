/*
 * Robolectric tests for SplashScreen's startup. They cover the version label and the refused
 * licence check, and the terms dialog that leads to a storage permission request with code 112.
 * They also cover the chain that stores settings, chart countries and itags before MainPage opens,
 * a retry dialog after a denied permission, and a config failure dialog whose exit ends the app.
 * Private steps such as showTerms and fetchConfig are called through TestSupport.call, and dialogs
 * are read back from ShadowDialog.getLatestDialog.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.activity;

import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.call;
import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.database.ChartCountrySaver;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.database.ItagRepository;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.SettingsStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    /**
     * The two storage permissions passed to onRequestPermissionsResult; the grant result arrays
     * follow the same order.
     */
    private static final String[] STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    @Rule
    public ExternalResource exitTrap = TestSupport.exitTrap();

    @Test
    public void refusedLicenceCheckShowsToastAndSplashStays() {
        // setup takes the activity through create, start and resume.
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals("PipTube v11.22.18", ((TextView) splash.findViewById(R.id.app_version)).getText().toString());
        // The main looper is advanced by four seconds with no TestSupport.server() call in this
        // test; the licence check is refused, a toast shows, and no activity starts or finishes.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(splash.getString(R.string.unauthorization), ShadowToast.getTextOfLatestToast());
        assertFalse(splash.isFinishing());
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void startupChainStoresConfigCountriesAndItagsThenOpensMainPage() {
        // The server is set up before the activity is built; its base URL is later compared with
        // the stored api host.
        TestSupport.server();
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // showTerms is called directly, and accepting its positive button leads to the permission
        // request with code 112.
        call(splash, "showTerms");
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(splash).getLastRequestedPermission() != null);
        assertEquals(112, shadowOf(splash).getLastRequestedPermission().requestCode);

        // With both permissions granted the chain goes on; the condition holds once the activity
        // is finishing, after MainPage has been started.
        splash.onRequestPermissionsResult(112, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        waitFor(() -> splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainPage.class.getName(), next.getComponent().getClassName());

        // Results of the chain read back: terms flag 1, api host equal to the server base, the
        // client name and gl values, and a non-empty save folder.
        SettingsStore settings = new SettingsStore(splash);
        assertEquals(1, settings.getTos());
        assertEquals(TestSupport.server().getBase(), settings.getApiHost());
        assertEquals("WEB_MUSIC_ANALYTICS", settings.getInnertubeClientName());
        assertEquals("US", settings.getGl());
        assertFalse(settings.getSaveFolder().isEmpty());
        // Four countries are stored with Global at index 0, and itag 22's record has come in from
        // the server.
        assertEquals("Global", new ChartCountrySaver(splash).getAllCountries().get(0).name);
        assertEquals(4, new ChartCountrySaver(splash).getAllCountries().size());
        assertEquals("720p", new ItagRepository(splash).getItag(22).resolution);
    }

    @Test
    public void refusedPermissionShowsRetryThatAsksAgain() {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Both permissions denied brings up a dialog whose positive button reads retry; clicking
        // it asks again with the same code, 112.
        splash.onRequestPermissionsResult(112, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = latestDialog();
        assertEquals(splash.getString(R.string.retry), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        TestSupport.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(112, shadowOf(splash).getLastRequestedPermission().requestCode);
    }

    @Test
    public void refusedConfigShowsItsDialogAndExitEndsTheApp() {
        // The property is set before the activity is built, so fetchConfig goes to the refused
        // path on the test server.
        System.setProperty("api.server", TestSupport.server().getBase() + "/refused");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        call(splash, "fetchConfig");
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = latestDialog();
        assertNotNull(dialog.findViewById(android.R.id.message));
        assertEquals(splash.getString(R.string.config_failed),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The negative button must end the app. The exit rule turns that into
        // TestSupport.ExitTrapped, so reaching the AssertionError means no exit happened.
        try {
            TestSupport.click(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
            throw new AssertionError("exit did not end the app");
        } catch (TestSupport.ExitTrapped expected) {
            // Before the exit, the activity started an intent whose first category is
            // CATEGORY_HOME.
            assertEquals(Intent.CATEGORY_HOME, shadowOf(splash).getNextStartedActivity().getCategories().iterator().next());
        }
    }

    /**
     * Returns null if no dialog was shown; the cast throws ClassCastException if the latest dialog
     * is not an AlertDialog.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }
}
