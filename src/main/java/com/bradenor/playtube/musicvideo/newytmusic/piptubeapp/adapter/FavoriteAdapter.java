/*
 * Lists the favourite videos kept in FavoritesStore, each with a title, a thumbnail and a delete
 * control. The list is a snapshot taken from the store at construction and again after every
 * delete, so the store decides what is shown. A row tap passes the video to the listener, and a
 * delete removes it from the store and then reloads the whole list.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.database.FavoritesStore;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player.VideoInfo;

import java.util.List;

public class FavoriteAdapter extends RecyclerView.Adapter {

    private final FavoritesStore favoritesStore;
    private final OnFavoriteSelectedListener listener;
    /**
     * Snapshot from getAllFavorites; reloadFavorites replaces it as a whole and never edits it in
     * place.
     */
    private List<VideoInfo> videos;

    public FavoriteAdapter(FavoritesStore favoritesStore, OnFavoriteSelectedListener listener) {
        this.favoritesStore = favoritesStore;
        this.videos = favoritesStore.getAllFavorites();
        this.listener = listener;
    }

    private void onFavoriteClicked(VideoInfo videoInfo, View view) {
        listener.onSelected(videoInfo);
    }

    private void onFavoriteDeleteClicked(VideoInfo videoInfo, View view) {
        // The store is changed first and then reread, so positions match the store afterwards. The
        // full notifyDataSetChanged redraws every row, not just the removed one.
        favoritesStore.removeFavorite(videoInfo.videoId);
        reloadFavorites();
    }

    public FavoriteViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.favorite_adapter, parent, false);
        return new FavoriteViewHolder(itemView);
    }

    public void reloadFavorites(){
        this.videos = favoritesStore.getAllFavorites();
        notifyDataSetChanged();
    }

    public void bindFavoriteViewHolder(FavoriteViewHolder holder, int position) {
        VideoInfo videoInfo = videos.get(position);
        holder.title.setText(videoInfo.title);
        // The thumbnail address is built from the video id alone, so no stored image URL is
        // needed.
        String url = "https://i.ytimg.com/vi/" + videoInfo.videoId + "/mqdefault.jpg";
        holder.thumbnail.setImageURI(url);

        // Both listeners are rebound on each bind so a recycled row acts on the video now at this
        // position.
        holder.deleteButton.setOnClickListener(v -> this.onFavoriteDeleteClicked(videoInfo, v));
        holder.cardView.setOnClickListener(v -> this.onFavoriteClicked(videoInfo, v));
    }



    public class FavoriteViewHolder extends RecyclerView.ViewHolder {
        private final SimpleDraweeView thumbnail;
        private final TextView title;
        private final ImageView deleteButton;
        private final CardView cardView;

        private FavoriteViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            title = itemView.findViewById(R.id.title);
            cardView = itemView.findViewById(R.id.cardViewContent);
            deleteButton = itemView.findViewById(R.id.delete);
        }
    }

    public interface OnFavoriteSelectedListener {
        void onSelected(VideoInfo videoInfo);
    }


    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFavoriteViewHolder((FavoriteViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
