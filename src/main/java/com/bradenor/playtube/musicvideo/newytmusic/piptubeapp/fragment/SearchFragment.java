/*
 * One search results tab that loads results for its "query" argument into a list. onCreateView
 * reads the arguments, picks the adapter for the type and starts the first load. loadPage builds
 * the URL and sends the answer on: artist results go straight to their adapter, while video and
 * channel pages go through showVideos or showChannels, which merge durations or statistics from a
 * second request before adding the page. nextPageToken and isLoading are shared by the scroll
 * listener, loadPage and the show methods and gate scroll-triggered loads. Taps may show an
 * interstitial and then open the matching screen.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.google.gson.Gson;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.activity.BaseActivity;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.activity.ChartViewArtists;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.activity.ViewChannel;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.activity.ViewVideo;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.adapter.ArtistSearchAdapter;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.adapter.ChannelSearchAdapter;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.adapter.RelatedVideosAdapter;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.ArtistData;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.ChannelList;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.ChannelSnippet;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.ChannelStatistics;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.Snippet;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.VideoData;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.YTData;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.AdController;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.ApiConstants;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.CommonUtils;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.SettingsStore;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.SpinnerAnimator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One search tab. The "type" argument is the tab's index in tab_search: 0 searches videos and 1
 * channels through the config's API host, 2 artists on the app's server. Video and channel
 * results page on scroll while the answer holds a next page token.
 */
public class SearchFragment extends Fragment {

    /**
     * Any other type value, such as 2, is handled as artist search.
     */
    private static final int TYPE_VIDEOS = 0;
    private static final int TYPE_CHANNELS = 1;

    private int type;
    private String query;
    /**
     * Token for the next video or channel page; null while there is none or while a request has
     * already taken it.
     */
    private String nextPageToken;
    private boolean isLoading = false;
    /**
     * Starts true, becomes false once the view is built, and is set back by onDestroyView, so
     * owners can ask whether the view exists.
     */
    private boolean viewDestroyed = true;
    private final Gson gson = new Gson();
    private SettingsStore config;
    private AdController adManager;
    private SpinnerAnimator loadingIndicator;
    private RelatedVideosAdapter videosAdapter;
    private ChannelSearchAdapter channelsAdapter;
    private ArtistSearchAdapter artistsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search, container, false);
        // The fragment must be created with arguments that carry "type"; getArguments is read
        // without a null check.
        type = getArguments().getInt("type");
        query = getArguments().getString("query");
        config = new SettingsStore(getActivity());
        // The host activity must be a BaseActivity, or the cast throws.
        adManager = ((BaseActivity) getActivity()).adManager;
        loadingIndicator = new SpinnerAnimator((ImageView) view.findViewById(R.id.loading));
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        if (type == TYPE_VIDEOS) {
            videosAdapter = new RelatedVideosAdapter(adManager, new RelatedVideosAdapter.RelatedClickListener() {
                @Override
                public void onVideoClick(Snippet snippet) {
                    // A video opens only when no interstitial was shown, while channel and artist
                    // taps open either way.
                    if (!adManager.showInterstitial()) {
                        open(new Intent(getActivity(), ViewVideo.class).putExtra("videoId", snippet.videoId));
                    }
                }

                @Override
                public void onChannelClick(Snippet snippet) {
                    openChannel(snippet.channelId, snippet.channelTitle);
                }
            });
            recyclerView.setAdapter(videosAdapter);
        } else if (type == TYPE_CHANNELS) {
            channelsAdapter = new ChannelSearchAdapter(adManager, channel -> openChannel(channel.channelId, channel.title));
            recyclerView.setAdapter(channelsAdapter);
        } else {
            artistsAdapter = new ArtistSearchAdapter(this::openArtist);
            recyclerView.setAdapter(artistsAdapter);
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Runs on every scroll state change. It loads when the last row is visible, a
                // token exists and no load is running; for example, with 25 rows, last visible
                // position 24 gives 25 >= 25.
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                if (lastVisible + 1 >= layoutManager.getItemCount() && nextPageToken != null && !isLoading) {
                    loadPage();
                }
            }
        });
        // Set before the first load, so the flag already matches the built view.
        viewDestroyed = false;
        // A missing or empty query leaves the tab empty until setQuery is called.
        if (query != null && !query.isEmpty()) {
            loadPage();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        viewDestroyed = true;
        super.onDestroyView();
    }

    public boolean isViewDestroyed() {
        return viewDestroyed;
    }

    /**
     * Replaces the tab's results with the first page for the new query.
     */
    public void setQuery(String query) {
        // Clearing the token makes loadPage fetch page one of the new query instead of continuing
        // the old paging.
        this.query = query;
        nextPageToken = null;
        if (videosAdapter != null) videosAdapter.clear();
        if (channelsAdapter != null) channelsAdapter.clearChannels();
        if (artistsAdapter != null) artistsAdapter.clearArtists();
        loadPage();
    }

    private void loadPage() {
        // Offline, nothing is requested, and the spinner and isLoading stay as they were.
        if (!CommonUtils.isNetworkAvailable(getActivity())) {
            return;
        }
        String url;
        if (type == TYPE_VIDEOS || type == TYPE_CHANNELS) {
            // Asks for 25 results per page; the query is URL-encoded so spaces and symbols
            // survive.
            url = config.getApiHost() + "/youtube/v3/search?part=snippet&maxResults=25&type="
                    + (type == TYPE_VIDEOS ? "video" : "channel") + "&key=" + config.getApiKey() + "&q=" + Uri.encode(query);
            if (nextPageToken != null) {
                url += "&pageToken=" + nextPageToken;
                // The token is taken here so that a second scroll cannot request the same page;
                // showVideos or showChannels stores the next one from the answer.
                nextPageToken = null;
            }
        } else {
            // Artist search has no paging, since nextPageToken is only set by showVideos and
            // showChannels.
            url = ApiConstants.getArtistSearchUrl() + Uri.encode(query);
        }
        isLoading = true;
        loadingIndicator.showSpinner();
        request(url, new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                // isLoading is cleared when this first answer arrives, before any follow-up
                // duration or statistics request finishes.
                isLoading = false;
                loadingIndicator.hideSpinner();
                try {
                    if (type == TYPE_VIDEOS) {
                        showVideos(gson.fromJson(response, YTData.class));
                    } else if (type == TYPE_CHANNELS) {
                        showChannels(gson.fromJson(response, ChannelList.class));
                    } else {
                        artistsAdapter.addArtistResults(Arrays.asList(gson.fromJson(response, ArtistData[].class)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ANError anError) {
                isLoading = false;
                loadingIndicator.hideSpinner();
            }
        });
    }

    private void request(String url, StringRequestListener listener) {
        // Every request sends the stored request headers and the proxy headers and bypasses the
        // response cache.
        AndroidNetworking.get(url).addHeaders(config.getRequestHeaders()).addHeaders(ApiConstants.getProxyHeaders())
                .doNotCacheResponse().build().getAsString(listener);
    }

    /**
     * Search results carry the video id in item.id; the page is shown once its durations are
     * merged in, or without them when that request fails.
     */
    private void showVideos(YTData data) {
        // Stored before the item loop, so a page whose items are all skipped still passes its
        // token on.
        nextPageToken = data.nextPageToken;
        List<Snippet> snippets = new ArrayList<>();
        List<String> videoIds = new ArrayList<>();
        for (YTData.Item item : data.items) {
            // Items without a snippet or id are skipped, which keeps snippets and videoIds aligned
            // by index.
            if (item != null && item.snippet != null && item.id != null) {
                item.snippet.videoId = item.id.videoId;
                snippets.add(item.snippet);
                videoIds.add(item.id.videoId);
            }
        }
        // A page with no usable items adds nothing and sends no duration request.
        if (snippets.isEmpty()) {
            return;
        }
        // One request covers every id of the page, joined by commas.
        request(config.getApiHost() + "/youtube/v3/videos?part=contentDetails&id=" + TextUtils.join(",", videoIds) + "&key=" + config.getApiKey(), new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                try {
                    for (VideoData.Item item : gson.fromJson(response, VideoData.class).items) {
                        // indexOf matches a returned item to its snippet by id. Ids not in the
                        // list are ignored, and with a duplicate id only the first snippet gets
                        // the details.
                        int position = videoIds.indexOf(item.id);
                        if (position >= 0) {
                            snippets.get(position).contentDetails = item.contentDetails;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Also runs after a parse failure, so the page appears even without durations.
                videosAdapter.addSnippets(snippets);
            }

            @Override
            public void onError(ANError anError) {
                videosAdapter.addSnippets(snippets);
            }
        });
    }

    /**
     * The channels are shown once their statistics are merged in, or without them when that
     * request fails.
     */
    private void showChannels(ChannelList data) {
        nextPageToken = data.nextPageToken;
        List<ChannelSnippet> channels = new ArrayList<>();
        List<String> channelIds = new ArrayList<>();
        for (ChannelList.Item item : data.items) {
            // Channels need a channelId in the snippet, because the statistics are matched by it.
            if (item != null && item.snippet != null && item.snippet.channelId != null) {
                channels.add(item.snippet);
                channelIds.add(item.snippet.channelId);
            }
        }
        if (channels.isEmpty()) {
            return;
        }
        request(config.getApiHost() + "/youtube/v3/channels?part=statistics&id=" + TextUtils.join(",", channelIds) + "&key=" + config.getApiKey(), new StringRequestListener() {
            @Override
            public void onResponse(String response) {
                try {
                    for (ChannelStatistics.Item item : gson.fromJson(response, ChannelStatistics.class).items) {
                        // Same index matching as for videos: unknown ids are skipped, and a
                        // duplicate id fills only its first channel.
                        int position = channelIds.indexOf(item.id);
                        if (position >= 0) {
                            channels.get(position).statistics = item.statistics;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                channelsAdapter.addChannels(channels);
            }

            @Override
            public void onError(ANError anError) {
                channelsAdapter.addChannels(channels);
            }
        });
    }

    private void openChannel(String channelId, String channelName) {
        // The interstitial and the channel screen both follow from the same tap, unlike a video
        // tap.
        adManager.showInterstitial();
        open(new Intent(getActivity(), ViewChannel.class).putExtra("channelId", channelId).putExtra("channelName", channelName));
    }

    private void openArtist(ArtistData artist) {
        adManager.showInterstitial();
        // The thumbnail extra is always an empty string here.
        open(new Intent(getActivity(), ChartViewArtists.class).putExtra("artistsId", artist.id)
                .putExtra("title", artist.title).putExtra("thumbnail", ""));
    }

    private void open(Intent intent) {
        // startActivity needs the fragment to be attached; transitionForward then applies the
        // forward transition on the host activity.
        startActivity(intent);
        CommonUtils.transitionForward(getActivity());
    }
}
