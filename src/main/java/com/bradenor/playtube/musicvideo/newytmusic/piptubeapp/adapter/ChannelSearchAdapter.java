/*
 * Shows channel search results as cards with a thumbnail, title and a two-line count summary, and
 * reports a tapped channel to the listener. Pages of channels are appended through addChannels and
 * wiped by clearChannels. Every tenth row after the first also reveals an ad container that
 * AdController fills with a banner. RecyclerView's callbacks forward to inflateViewHolder and
 * bindChannelViewHolder, and the cast in onBindViewHolder relies on only ChannelViewHolder rows
 * being created here.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.adapter;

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
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.ChannelSnippet;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.Statistics;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.AdController;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelSearchAdapter extends RecyclerView.Adapter {

    private final OnChannelSelectedListener listener;
    /**
     * May be null; banner rows are then made visible but nothing is added to them.
     */
    private final AdController adHelper;
    private List<ChannelSnippet> channels;

    public ChannelSearchAdapter( AdController adHelper, OnChannelSelectedListener listener) {
        this.adHelper = adHelper;
        this.listener = listener;
        channels = new ArrayList<>();
    }

    private void onChannelClicked(ChannelSnippet channel, View view) {
        listener.onSelected(channel);
    }

    public ChannelViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_channel, parent, false);
        return new ChannelViewHolder(itemView);
    }

    public void clearChannels(){
        channels=new ArrayList<>();
        notifyDataSetChanged();
    }

    public void bindChannelViewHolder(ChannelViewHolder holder, int position) {

        // show a banner on every tenth item
        if(position>0&&position%10==0) {
            holder.adView.setVisibility(View.VISIBLE);
            if (adHelper != null) {
                adHelper.addBanner(holder.adView, AdSize.BANNER_HEIGHT_50);
            }
        }
        else {
            // Positions 10, 20, 30 and so on show the banner, and position 0 never does. Every
            // other row hides the container with GONE so a recycled holder does not keep a
            // banner's space.
            holder.adView.setVisibility(View.GONE);
        }

        ChannelSnippet channel = channels.get(position);
        String imageUrl = null;
        // prefer the highest available thumbnail quality
        if (channel.thumbnails != null) {
            ChannelSnippet.Thumbnails thumbnails =channel.thumbnails;
            // The checks run from lowest to highest quality and each later hit overwrites the
            // earlier one. With default and medium set but high missing, the medium URL wins. A
            // null or empty URL never counts.
            if (thumbnails.thumbDefault != null && thumbnails.thumbDefault.url != null && !thumbnails.thumbDefault.url.isEmpty()) {
                imageUrl = thumbnails.thumbDefault.url;
            }
            if (thumbnails.thumbMedium != null && thumbnails.thumbMedium.url != null && !thumbnails.thumbMedium.url.isEmpty()) {
                imageUrl = thumbnails.thumbMedium.url;
            }
            if (thumbnails.thumbHigh != null && thumbnails.thumbHigh.url != null && !thumbnails.thumbHigh.url.isEmpty()) {
                imageUrl = thumbnails.thumbHigh.url;
            }
        }
        // If no size qualifies, imageUrl is still null when it is passed to the image view.
        holder.thumbnail.setImageURI(imageUrl);
        // A null title leaves the text a recycled row already had.
        if (channel.title != null) {
            holder.title.setText(channel.title);
        }
        // Starts empty so a channel without statistics clears a recycled subtitle instead of
        // showing old counts.
        String subTitle = "";
        if (channel.statistics != null) {
            Statistics statistics = channel.statistics;
            // The result is two lines: the formatted video count plus " Videos", then the
            // formatted subscriber count plus " Subscriber".
            subTitle = CommonUtils.formatCount(statistics.videoCount) + " Videos\n" + CommonUtils.formatCount(statistics.subscriberCount) + " Subscriber";
        }
        holder.subtitle.setText(subTitle);
        holder.cardView.setOnClickListener(v -> this.onChannelClicked(channel, v));
    }

    public void addChannels(List<ChannelSnippet> items) {
        // Read before addAll so the insert notification covers only the appended channels.
        int startPos = channels.size();
        channels.addAll(items);
        notifyItemRangeInserted(startPos, items.size());
    }


    @Override
    public int getItemCount() {
        return channels.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindChannelViewHolder((ChannelViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


    public class ChannelViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout adView;
        private final SimpleDraweeView thumbnail;
        private final TextView title;
        private final TextView subtitle;
        private final CardView cardView;

        private ChannelViewHolder(View itemView) {
            super(itemView);
            adView = itemView.findViewById(R.id.adView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.subtitle);
            // The click target is the content card, separate from the adView container bound above
            // it.
            cardView = itemView.findViewById(R.id.cardViewContent);
        }
    }

    public interface OnChannelSelectedListener {
        void onSelected(ChannelSnippet channel);
    }
}
