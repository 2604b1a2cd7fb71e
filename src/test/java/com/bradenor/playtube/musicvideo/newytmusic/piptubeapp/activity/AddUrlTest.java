/*
 * Drives the AddUrl screen through its private handlers with TestSupport.call and reads back the
 * intent each action started. The first test types links into the EditText and submits them. A
 * short youtu.be link and a full watch URL with extra query parameters must each yield their video
 * id. Three malformed inputs must start nothing and raise the add_url_invalid toast. The second
 * test sets the system clipboard and checks that paste copies only a YouTube link into the field
 * and that clear empties it.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.activity;

import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.call;
import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.create;
import static com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J14: a pasted or typed YouTube link opens the player with its video id. */
@RunWith(RobolectricTestRunner.class)
public class AddUrlTest {

    @Rule
    public ExternalResource exitTrap = TestSupport.exitTrap();

    /**
     * Overwrites the editText field with the url, invokes the private submitUrl handler, and
     * returns the videoId extra of what nextStarted gives back. It returns null when nextStarted
     * returns null, which the refusal cases rely on.
     */
    private String submit(AddUrl addUrl, String url) {
        ((EditText) addUrl.findViewById(R.id.editText)).setText(url);
        call(addUrl, "submitUrl");
        Intent next = nextStarted();
        return next == null ? null : next.getStringExtra("videoId");
    }

    @Test
    public void bothLinkFormsOpenThePlayerAndBadLinksAreRefused() {
        // One screen instance serves every submit, so each case only replaces the field's text
        // rather than starting from a fresh activity.
        AddUrl addUrl = create(AddUrl.class, new Intent());
        assertEquals("aurora0001x", submit(addUrl, "https://youtu.be/aurora0001x"));
        // The trailing &t=10 shows that only the v parameter's value is taken as the id, not the
        // rest of the query.
        assertEquals("kestrel001x", submit(addUrl, "https://www.youtube.com/watch?v=kestrel001x&t=10"));
        // The refused cases are an empty field, a youtu.be link without its scheme, and a watch
        // URL that has no v parameter.
        for (String bad : new String[]{"", "youtu.be/aurora0001x", "https://www.youtube.com/watch"}) {
            // Resetting the toast record first makes the check below see only the toast raised by
            // this submit, not one left over from the previous case.
            ShadowToast.reset();
            assertNull(submit(addUrl, bad));
            assertEquals(addUrl.getString(R.string.add_url_invalid), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void pasteTakesOnlyYoutubeLinksAndClearEmpties() {
        AddUrl addUrl = create(AddUrl.class, new Intent());
        EditText input = addUrl.findViewById(R.id.editText);
        ClipboardManager clipboard = (ClipboardManager) addUrl.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://example.com/video"));
        // With a non-YouTube link on the clipboard, paste leaves the field empty.
        call(addUrl, "onPasteClick", input);
        assertEquals("", input.getText().toString());
        clipboard.setPrimaryClip(ClipData.newPlainText("link", "https://youtu.be/milostone01"));
        call(addUrl, "onPasteClick", input);
        assertEquals("https://youtu.be/milostone01", input.getText().toString());
        call(addUrl, "onClearClick", input);
        assertEquals("", input.getText().toString());
    }
}
