/*
 * Lists artist search results by title in a RecyclerView and passes the tapped result to the
 * listener given at construction. Results are appended in pages through addArtistResults and
 * dropped by clearArtists, which installs a new empty list and redraws. RecyclerView's create and
 * bind callbacks forward to inflateViewHolder and bindArtistSearchViewHolder. The cast in
 * onBindViewHolder relies on this adapter creating only ArtistSearchViewHolder rows.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.ArtistData;

import java.util.ArrayList;
import java.util.List;

public class ArtistSearchAdapter extends RecyclerView.Adapter {

    private final OnArtistSearchSelectedListener listener;
    /**
     * Read by getItemCount and the bind method; reassigned, not emptied, by clearArtists.
     */
    private List<ArtistData> artists;

    public ArtistSearchAdapter(OnArtistSearchSelectedListener listener) {
        this.listener = listener;
        artists = new ArrayList<>();
    }

    private void onArtistDataClicked(ArtistData artist, View view) {
        listener.onSelected(artist);
    }

    public ArtistSearchViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_search_artist, parent, false);
        return new ArtistSearchViewHolder(itemView);
    }

    public void clearArtists(){
        artists=new ArrayList<>();
        notifyDataSetChanged();
    }

    public void bindArtistSearchViewHolder(ArtistSearchViewHolder holder, int position) {
        ArtistData artist = artists.get(position);
        // For a null entry the title keeps whatever a recycled view last showed. The click
        // listener is still set and hands that null to onSelected.
        if(artist!=null){
            holder.title.setText(artist.title);
        }

        // Set on every bind so a recycled card reports the artist now at this position.
        holder.cardView.setOnClickListener(v -> this.onArtistDataClicked(artist, v));
    }

    public class ArtistSearchViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final CardView cardView;

        public ArtistSearchViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            cardView = itemView.findViewById(R.id.cardView);
        }
    }

    public interface OnArtistSearchSelectedListener {
        void onSelected(ArtistData artist);
    }

    public void addArtistResults(List<ArtistData> items) {

        // Captured before addAll so the notified range starts at the first new item, e.g. 15
        // existing plus 5 new reports positions 15 to 19.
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
        bindArtistSearchViewHolder((ArtistSearchViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
