/*
 * Shows chart artists in a RecyclerView, one row each with an image, a name and a click that
 * reports the artist to the listener given at construction. Artists arrive in batches through
 * addArtists, which appends and notifies only the new range. clear swaps in an empty list and
 * redraws everything. RecyclerView calls onCreateViewHolder and onBindViewHolder, which hand off
 * to inflateViewHolder and bindArtistViewHolder. The cast in onBindViewHolder holds because this
 * adapter only ever creates ArtistViewHolder instances.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.ArtistView;

import java.util.ArrayList;
import java.util.List;

public class ArtistAdapter extends RecyclerView.Adapter {

    private final OnArtistSelectedListener listener;
    /**
     * Backing list read by getItemCount and bindArtistViewHolder; clear replaces it with a new
     * list rather than emptying it.
     */
    private ArrayList<ArtistView> artists;

    public ArtistAdapter(OnArtistSelectedListener listener) {
        this.listener = listener;
        artists = new ArrayList<>();
    }

    private void onArtistClicked(ArtistView artistView, View view) {
        listener.onSelected(artistView);
    }

    public ArtistViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_artist_chart, parent, false);
        return new ArtistViewHolder(itemView);
    }

    public void clear(){
        this.artists = new ArrayList<>();
        notifyDataSetChanged();
    }

    public void bindArtistViewHolder(ArtistViewHolder holder, int position) {
        ArtistView artistView = artists.get(position);

        // Only the first thumbnail entry is used. Without thumbnail data the bundled logo is set,
        // so a recycled row never keeps the previous artist's image.
        if (artistView.thumbnail != null && artistView.thumbnail.thumbnails != null) {
            String url = artistView.thumbnail.thumbnails.get(0).url;
            if (url.startsWith("//")) {
                url = "http:" + url;
            }
            // drop the size suffix to load the full-size image
            if (url.contains("=s88")) {
                // split keeps only the text before the first match, so "abc=s88-c-k" becomes
                // "abc".
                url = url.split("=s88")[0];
            }
            holder.thumbnail.setImageURI(url);
        } else {
            holder.thumbnail.setImageResource(R.drawable.logo);
        }

        holder.title.setText(artistView.name);


        // The lambda captures this position's artist, so rebinding a recycled holder replaces the
        // listener with one for the new artist.
        holder.root.setOnClickListener(v -> {
            this.onArtistClicked(artistView, v);
        });
    }

    public class ArtistViewHolder extends RecyclerView.ViewHolder {
        private final SimpleDraweeView thumbnail;
        private final TextView title;
        private final RelativeLayout root;

        private ArtistViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            title = itemView.findViewById(R.id.title);
            root = itemView.findViewById(R.id.root);
        }
    }

    public interface OnArtistSelectedListener {
        void onSelected(ArtistView artistView);
    }

    public void addArtists(List<ArtistView> items) {

        // The start is read before addAll, so with 20 artists shown and 10 added, positions 20 to
        // 29 are reported as inserted.
        int startPos = artists.size();
        artists.addAll(items);
        notifyItemRangeInserted(startPos, items.size());
    }


    @Override
    public int getItemCount() {
        return artists.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindArtistViewHolder((ArtistViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
