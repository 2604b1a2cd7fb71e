/*
 * Lists the regular files of the configured save folder in name order and opens a tapped one in
 * LocalPlayer. onCreate builds the toolbar and list, then stops and restarts the app when Core.app
 * refuses; otherwise it loads ads and fills the list. The files array that showFiles stores is
 * read again by openFile to find the audio partner of a video-only file. The stream type read from
 * the file name decides which intent extra carries the path.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.adapter.LocalVideoAdapter;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.Init;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.CommonUtils;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.Core;

import java.io.File;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lists the downloaded files of the save folder. A download's name ends with its video id and stream
 * type, "(<videoId><type>) <itag> <package>.<ext>", so a video-only file is played with the audio
 * file of the same video; a title's own parentheses never count.
 */
public class LocalVideo extends BaseActivity {

    /**
     * Group 1 is the video id and group 2 the type, and the tail after the closing parenthesis may
     * hold no parentheses. So for "Song (Live) (abc123video_only) 137 pkg.mp4" only the last pair
     * matches, giving id abc123 and type video_only.
     */
    private static final Pattern DOWNLOAD_NAME = Pattern.compile("\\(([^()]+?)(video_only|video|audio)\\) [^()]*$");

    private Init init;
    private RecyclerView listView;
    private File[] files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_video);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        init = new Init(this);
        listView = findViewById(R.id.recyclerView);
        listView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // On refusal the method returns before ads are set up, before files is filled and before
        // the list gets an adapter.
        if (!Core.app(this)) {
            CommonUtils.restartApp(this);
            return;
        }
        adManager.addAdmobAdaptiveBanner(findViewById(R.id.adView));
        adManager.loadInterstitial();
        showFiles();
    }

    private void showFiles() {
        // listFiles returns null when the folder is missing or cannot be read. The empty array
        // keeps the adapter and the loop in openFile working.
        files = new File(init.config.getSaveFolder()).listFiles(File::isFile);
        if (files == null) {
            files = new File[0];
        }
        // Files compare by path, so within the one folder the rows come in name order.
        Arrays.sort(files);
        listView.setAdapter(new LocalVideoAdapter(files, this::openFile));
    }

    private void openFile(File file) {
        Intent intent = new Intent(this, LocalPlayer.class);
        Matcher matcher = DOWNLOAD_NAME.matcher(file.getName());
        // A name that does not fit the pattern is played as a plain video file.
        String type = matcher.find() ? matcher.group(2) : "video";
        if (type.equals("audio")) {
            intent.putExtra("audioFile", file.getAbsolutePath());
        } else {
            intent.putExtra("videoFile", file.getAbsolutePath());
        }
        if (type.equals("video_only")) {
            // Built from the same match, so the tag looks like "(abc123audio) ". The first file in
            // the sorted array that holds it is used; with none, the video starts without an
            // audioFile extra.
            String audioTag = "(" + matcher.group(1) + "audio) ";
            for (File other : files) {
                if (other.getName().contains(audioTag)) {
                    intent.putExtra("audioFile", other.getAbsolutePath());
                    break;
                }
            }
        }
        // When an interstitial is shown, the player is not started for this tap.
        if (!adManager.showInterstitial()) {
            startActivity(intent);
            CommonUtils.transitionForward(this);
        }
    }
}
