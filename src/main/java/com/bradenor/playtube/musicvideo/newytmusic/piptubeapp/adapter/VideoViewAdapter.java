/*
 * RecyclerView adapter for chart video cards built from VideoView records, with a banner slot on
 * every tenth row after the first. Each bind picks the video id, the title, a duration-or-views
 * label and a subtitle button. It then wires taps to the VideoViewListener: the card passes the
 * VideoView, and the subtitle passes either the record (for an artist or channel with an id) or
 * just a name string. Callers fill the list with addVideoViews and reset it with clear. The
 * AdController may be null, which leaves ad rows visible but without a banner.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.adapter;

import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.drawee.view.SimpleDraweeView;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.VideoView;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.AdController;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoViewAdapter
        extends RecyclerView.Adapter {
    private final AdController adHelper;
    private final VideoViewListener listener;
    /**
     * clear replaces this list rather than emptying it; all binding and counting read it.
     */
    private ArrayList<VideoView> videoViews;


    public VideoViewAdapter(AdController adHelper, VideoViewListener listener) {
        this.adHelper = adHelper;
        this.listener = listener;
        videoViews = new ArrayList<>();
    }



    private void onVideoClick(VideoView videoView, View view) {
        listener.onVideoClick(videoView);
    }

    /**
     * These click helpers adapt view taps to the listener. The name variants pass only the display
     * name and are wired when the matching id is missing.
     */
    private void onChannelNameClick(VideoView videoView, View view){
        listener.onNameClick(videoView.channelName);
    }


    private void onChannelClick(VideoView videoView, View view){
        listener.onChannelClick(videoView);
    }

    private void onArtistNameClick(VideoView videoView, View view){
        listener.onNameClick(videoView.artistName);
    }

    private void onArtistClick(VideoView videoView, View view){
        listener.onArtistClick(videoView);
    }



    /**
     * Every row inflates adapter_video_chart whatever the viewType, without attaching it, because
     * RecyclerView adds the row itself.
     */
    public VideoViewHolder createVideoViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_video_chart, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVideoViewHolder(parent, viewType);
    }

    public void clear() {
        videoViews = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       bindVideoViewHolder((VideoViewHolder) holder, position);
    }

    public void bindVideoViewHolder(VideoViewHolder holder, int position) {
        VideoView videoView = videoViews.get(position);

        // Same ad rule as the related list: positions 10, 20, 30 and so on get the container and a
        // 50-high banner. All other rows hide the container, because a recycled holder may still
        // be showing one.
        if (position > 0 && position % 10 == 0) {
            holder.adContainer.setVisibility(View.VISIBLE);
            if (this.adHelper != null) {
                this.adHelper.addBanner(holder.adContainer, AdSize.BANNER_HEIGHT_50);
            }
        } else {
            holder.adContainer.setVisibility(View.GONE);
        }

        // encryptedVideoId, when present, replaces id; this value feeds only the thumbnail URL.
        String videoId = videoView.id;
        if (videoView.encryptedVideoId != null) {
            videoId = videoView.encryptedVideoId;
        }

        // The title falls back from title to name to an empty string, so a recycled holder never
        // keeps an earlier row's title.
        String title = "";
        if (videoView.title != null) {
            title = videoView.title;
        } else if (videoView.name != null) {
            title = videoView.name;
        }

        // Shows the duration when positive, otherwise the view count when positive; with both zero
        // or below, the field is hidden. Holders are recycled, so the field is made visible first.
        holder.durationView.setVisibility(View.VISIBLE);
        if (videoView.videoDuration > 0) {
            holder.durationView.setText(CommonUtils.formatDuration(videoView.videoDuration));
        } else if (videoView.viewCount > 0) {
            holder.durationView.setText(CommonUtils.formatCount(videoView.viewCount));
        } else {
            holder.durationView.setVisibility(View.GONE);
        }

        holder.titleView.setText(title);

        String imageUrl = "https://i.ytimg.com/vi/"+videoId+"/mqdefault.jpg";
        holder.thumbnail.setImageURI(imageUrl);

        // Artist wins over channel. With artistName "A" and an artistId, a tap calls onArtistClick
        // with the VideoView; with "A" but no artistId, it calls onNameClick("A"). The channel
        // branch follows the same pattern, and with neither name the button is hidden.
        if (videoView.artistName != null) {
            holder.subtitleButton.setVisibility(View.VISIBLE);
            holder.subtitleButton.setText(videoView.artistName);

            if (videoView.artistId != null) {
                holder.subtitleButton.setOnClickListener((view) -> onArtistClick(videoView, view));
            } else {
                holder.subtitleButton.setOnClickListener((view) -> onArtistNameClick(videoView, view));
            }

        } else if (videoView.channelName != null) {
            holder.subtitleButton.setVisibility(View.VISIBLE);
            holder.subtitleButton.setText(videoView.channelName);

            if (videoView.channelId != null) {
                holder.subtitleButton.setOnClickListener((view) -> onChannelClick(videoView, view));
            } else {
                holder.subtitleButton.setOnClickListener((view) -> onChannelNameClick(videoView, view));
            }

        } else {
            holder.subtitleButton.setVisibility(View.GONE);
        }

        // Set again on every bind, so a recycled card reports the VideoView it currently shows.
        holder.cardContent.setOnClickListener((view) -> onVideoClick(videoView, view));
    }

    /**
     * Appends and reports only the inserted range, starting at the old size: 50 items plus 25 new
     * ones notifies positions 50 to 74.
     */
    public void addVideoViews(List<VideoView> data) {
        int startPosition = videoViews.size();
        videoViews.addAll(data);
        notifyItemRangeInserted(startPosition, data.size());
    }

    @Override
    public int getItemCount() {
        return videoViews.size();
    }

    /**
     * Holds the row's views, each found once by id when the holder is created.
     */
    public class VideoViewHolder
            extends RecyclerView.ViewHolder {
        private final LinearLayout adContainer;
        private final SimpleDraweeView thumbnail;
        private final TextView titleView;
        private final TextView durationView;
        private final AppCompatButton subtitleButton;
        private final CardView cardContent;

        public VideoViewHolder(View itemView) {
            super(itemView);
            this.adContainer = itemView.findViewById(R.id.adView);
            this.thumbnail = itemView.findViewById(R.id.thumbnail);
            this.titleView = itemView.findViewById(R.id.title);
            this.durationView = itemView.findViewById(R.id.duration);
            this.subtitleButton = itemView.findViewById(R.id.subtitle);
            this.cardContent = itemView.findViewById(R.id.cardViewContent);
        }
    }

    /**
     * Callbacks the hosting screen implements; onNameClick receives a bare artist or channel name
     * when the row has no id for it.
     */
    public interface VideoViewListener {
        void onVideoClick(VideoView videoView);

        void onChannelClick(VideoView videoView);

        void onArtistClick(VideoView videoView);

        void onNameClick(String name);
    }
}
