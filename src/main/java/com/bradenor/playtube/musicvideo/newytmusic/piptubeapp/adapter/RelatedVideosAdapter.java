/*
 * RecyclerView adapter that lists related-video Snippets as cards, with a banner slot on every
 * tenth row after the first. Callers append pages with addSnippets or reset the list with clear.
 * Each bind fills the thumbnail, title, duration and channel button, then reattaches click
 * handlers that pass the row's Snippet to the RelatedClickListener. The AdController may be null;
 * ad rows are then made visible but get no banner.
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
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.Snippet;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.AdController;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.utility.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class RelatedVideosAdapter extends RecyclerView.Adapter {
    private final AdController adHelper;
    private final RelatedClickListener listener;
    /**
     * clear replaces this list rather than emptying it; counting and binding both read it.
     */
    private ArrayList<Snippet> snippets;
    
    
    public RelatedVideosAdapter(AdController adHelper, RelatedClickListener listener) {
        this.adHelper = adHelper;
        this.listener = listener;
        snippets = new ArrayList<>();
    }

    private void onVideoClick(Snippet snippet, View view) {
        listener.onVideoClick(snippet);
    }

    private void onChannelClick(Snippet snippet, View view) {
        listener.onChannelClick(snippet);
    }


    /**
     * Every row uses the adapter_video layout whatever the viewType. Inflating with attachToRoot
     * false lets RecyclerView attach the row itself while the row still gets the parent's layout
     * params.
     */
    public SnippetHolder createSnippetHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_video, parent, false);
        return new SnippetHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSnippetHolder(parent, viewType);
    }

    /**
     * Swaps in a new empty list and asks for a full rebind, since no item range is reported.
     */
    public void clear() {
        snippets = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSnippetHolder((SnippetHolder) holder, position);
    }

    public void bindSnippetHolder(SnippetHolder holder, int position) {
        Snippet snippet = snippets.get(position);
        // Ad slots fall at positions 10, 20, 30 and so on; position 0 is excluded, so 25 snippets
        // give banners at rows 10 and 20. addBanner runs on every bind of such a row. Other rows
        // hide the container, because a recycled holder may still be showing it.
        if (position > 0 && position % 10 == 0) {
            holder.adContainer.setVisibility(View.VISIBLE);
            if (this.adHelper != null) {
                this.adHelper.addBanner(holder.adContainer, AdSize.BANNER_HEIGHT_50);
            }
        } else {
            holder.adContainer.setVisibility(View.GONE);
        }
        
        String imageUrl = "https://i.ytimg.com/vi/"+snippet.videoId+"/mqdefault.jpg";
        holder.thumbnail.setImageURI(imageUrl);
        holder.titleView.setText(snippet.title);

        // Duration wins over definition; with neither, or with no contentDetails, the field is
        // hidden. Holders are recycled, so the field is made visible first.
        holder.durationView.setVisibility(View.VISIBLE);
        if (snippet.contentDetails != null) {
            if (snippet.contentDetails.duration != null) {
                holder.durationView.setText(CommonUtils.parseIsoDuration(snippet.contentDetails.duration));
            } else if (snippet.contentDetails.definition != null) {
                holder.durationView.setText(snippet.contentDetails.definition);
            } else {
                holder.durationView.setVisibility(View.GONE);
            }
        } else {
            holder.durationView.setVisibility(View.GONE);
        }

        // The channel button needs both channelId and channelTitle; otherwise it is hidden.
        if (snippet.channelId != null && snippet.channelTitle != null) {
            holder.channelButton.setText(snippet.channelTitle);
            holder.channelButton.setVisibility(View.VISIBLE);
            holder.channelButton.setOnClickListener((view) -> onChannelClick(snippet, view));
        } else {
            holder.channelButton.setVisibility(View.GONE);
        }

        // Handlers are set again on each bind, so a recycled card reports the snippet it now
        // shows.
        holder.cardContent.setOnClickListener((view) -> onVideoClick(snippet, view));
    }

    /**
     * Appends after the current items and reports only the new range: with 20 items and 10 added,
     * it notifies positions 20 to 29. The list passed in must not be null.
     */
    public void addSnippets(List<Snippet> data) {
        int startPosition = snippets.size();
        snippets.addAll(data);
        notifyItemRangeInserted(startPosition, data.size());
    }

    @Override
    public int getItemCount() {
        return snippets.size();
    }

    /**
     * Holds the row's child views, each looked up once by id when the holder is created.
     */
    public class SnippetHolder extends RecyclerView.ViewHolder {
        private final LinearLayout adContainer;
        private final SimpleDraweeView thumbnail;
        private final TextView titleView;
        private final TextView durationView;
        private final AppCompatButton channelButton;
        private final CardView cardContent;

        public SnippetHolder(View itemView) {
            super(itemView);
            this.adContainer = itemView.findViewById(R.id.adView);
            this.thumbnail = itemView.findViewById(R.id.thumbnail);
            this.titleView = itemView.findViewById(R.id.title);
            this.durationView = itemView.findViewById(R.id.duration);
            this.channelButton = itemView.findViewById(R.id.channel);
            this.cardContent = itemView.findViewById(R.id.cardViewContent);
        }

    }

    /**
     * Implemented by the hosting screen. A card tap passes the whole Snippet; a channel tap passes
     * the same Snippet, but only for rows that have both channelId and channelTitle.
     */
    public interface RelatedClickListener {
        void onVideoClick(Snippet snippet);

        void onChannelClick(Snippet snippet);
    }
}
