/*
 * Shows watch history from VideoHistory as tappable cards with a title and thumbnail, and passes
 * the chosen video to the listener. The list is read from the store at construction and reread in
 * full by reloadHistory, which redraws every row. RecyclerView's create and bind callbacks forward
 * to inflateViewHolder and bindHistoryViewHolder, and the cast relies on only HistoryViewHolder
 * rows being created here.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.database.VideoHistory;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player.VideoInfo;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter {

    private final VideoHistory history;
    private final HistoryAdapter.OnHistorySelectedListener listener;
    /**
     * Snapshot of getAllHistory; it changes only when reloadHistory is called, not when the store
     * changes on its own.
     */
    private List<VideoInfo> videos;

    public HistoryAdapter(VideoHistory history, HistoryAdapter.OnHistorySelectedListener listener) {
        this.history = history;
        this.listener = listener;
        this.videos = history.getAllHistory();
    }

    private void onHistoryClicked(VideoInfo videoInfo, View view) {
        listener.onSelected(videoInfo);
    }

    public HistoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_history, parent, false);
        return new HistoryViewHolder(itemView);
    }

    public void reloadHistory(){
        this.videos = history.getAllHistory();
        // A full redraw because the new snapshot may differ in any position, not only at the ends.
        notifyDataSetChanged();
    }

    public void bindHistoryViewHolder(HistoryViewHolder holder, int position) {
        VideoInfo videoInfo = videos.get(position);
        holder.title.setText(videoInfo.title);
        // The thumbnail address comes from the video id alone, as in the favourites list.
        String url = "https://i.ytimg.com/vi/" + videoInfo.videoId + "/mqdefault.jpg";
        holder.thumbnail.setImageURI(url);
        // Rebound on each bind so a recycled card reports its current video.
        holder.cardView.setOnClickListener(v -> this.onHistoryClicked(videoInfo, v));
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        private final SimpleDraweeView thumbnail;
        private final TextView title;
        private final CardView cardView;

        private HistoryViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            title = itemView.findViewById(R.id.title);
            cardView = itemView.findViewById(R.id.cardViewContent);
        }
    }

    public interface OnHistorySelectedListener {
        void onSelected(VideoInfo videoInfo);
    }


    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHistoryViewHolder((HistoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
