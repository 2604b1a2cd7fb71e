/*
 * Lists the available streams of a video as cards whose label combines format, quality, MIME type
 * and codec, with an icon per stream type. A tap passes the Stream to the listener. setStreams
 * replaces the whole list and redraws, and RecyclerView's callbacks forward to inflateViewHolder
 * and bindStreamViewHolder.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.adapter;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player.Stream;

import java.util.ArrayList;
import java.util.List;

public class StreamAdapter extends RecyclerView.Adapter {

    private final OnStreamSelectedListener listener;
    private List<Stream> streams;

    public StreamAdapter(OnStreamSelectedListener listener) {
        this.streams = new ArrayList<>();
        this.listener = listener;
    }

    private void onStreamClicked(Stream stream, View view) {
        listener.onSelected(stream);
    }

    public StreamViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_download, parent, false);
        return new StreamViewHolder(itemView);
    }

    public void bindStreamViewHolder(StreamViewHolder holder, int position) {
        Stream stream = streams.get(position);
        // The label starts with the itag extension and gains details in order. A VIDEO stream with
        // ext "mp4", resolution "720p", MIME type "video/mp4" and an empty codec reads "mp4 720p
        // video/mp4".
        String name = stream.itag.ext;
        // VIDEO and VIDEO_ONLY append resolution and AUDIO appends bitrate. Any other type keeps
        // the recycled icon and adds nothing after the extension.
        if(stream.itag.streamType== Stream.StreamType.VIDEO){
            holder.imageType.setImageResource(R.drawable.ic_music_video_black);
            name+= " "+ stream.itag.resolution;
        }
        else if(stream.itag.streamType== Stream.StreamType.AUDIO){
            holder.imageType.setImageResource(R.drawable.ic_music_note_black);
            name+= " "+ stream.itag.bitrate;
        }
        else if(stream.itag.streamType== Stream.StreamType.VIDEO_ONLY){
            holder.imageType.setImageResource(R.drawable.ic_volume_off_black);
            name+= " "+ stream.itag.resolution;
        }

        // Null or empty MIME type and codec are skipped, so no stray spaces are added.
        if(stream.mimeType!=null&&!stream.mimeType.isEmpty()){
            name+=" "+stream.mimeType;
        }

        if(stream.codec!=null&&!stream.codec.isEmpty()){
            name+=" "+stream.codec;
        }

        holder.title.setText(name);
        holder.cardView.setOnClickListener(v -> {
            this.onStreamClicked(stream, v);
        });
    }

    public class StreamViewHolder extends RecyclerView.ViewHolder {
        private final ImageView imageType;
        private final TextView title;
        private final CardView cardView;

        private StreamViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            imageType = itemView.findViewById(R.id.imageType);
            title = itemView.findViewById(R.id.title);
        }
    }

    public interface OnStreamSelectedListener {
        void onSelected(Stream stream);
    }

    public void setStreams(List<Stream> items) {
        // The current list is emptied first. With null items that empty list stays and
        // getItemCount gives 0. Otherwise the field then refers to the caller's list object
        // itself.
        streams.clear();
        if (items != null) {
            streams = items;
        }
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return streams.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStreamViewHolder((StreamViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
