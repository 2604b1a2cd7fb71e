/*
 * Lists a fixed array of local video files, showing each name, its extension and an image loaded
 * from the file itself. A tap passes the File to the listener. There is no add or clear, so the
 * row count is the array length for the adapter's whole life.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;

import java.io.File;

import org.apache.commons.io.FilenameUtils;

public class LocalVideoAdapter extends RecyclerView.Adapter {

    /**
     * Shown in array order; the adapter never changes it, so no change notifications are ever
     * sent.
     */
    private final File[] files;
    private final OnLocalVideoSelectedListener listener;

    public LocalVideoAdapter(File[] files, OnLocalVideoSelectedListener listener) {
        this.files = files;
        this.listener = listener;
    }

    private void onLocalVideoClicked(File file, View view) {
        listener.onSelected(file);
    }

    public LocalVideoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_local_video, parent, false);
        return new LocalVideoViewHolder(itemView);
    }

    public void bindLocalVideoViewHolder(LocalVideoViewHolder holder, int position) {
        File file = files[position];
        String absFile = file.getAbsolutePath();
        String name = file.getName();
        // getExtension returns the text after the last dot of the file name, e.g. "clip.mp4" gives
        // "mp4", and an empty string when there is none.
        String ext = FilenameUtils.getExtension(absFile);
        holder.title.setText(name);
        // The image is requested from the video file's own file URI.
        holder.thumbnail.setImageURI(Uri.fromFile(new File(absFile)));
        holder.extension.setText(ext);

        // Captures this position's File so a recycled row reports the file it now shows.
        holder.root.setOnClickListener(v -> this.onLocalVideoClicked(file, v));
    }

    public class LocalVideoViewHolder extends RecyclerView.ViewHolder {
        private final SimpleDraweeView thumbnail;
        private final TextView title;
        private final RelativeLayout root;
        private final TextView extension;

        private LocalVideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            title = itemView.findViewById(R.id.title);
            root = itemView.findViewById(R.id.root);
            extension = itemView.findViewById(R.id.ext);
        }
    }

    public interface OnLocalVideoSelectedListener {
        void onSelected(File file);
    }


    @Override
    public int getItemCount() {
        return files.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLocalVideoViewHolder((LocalVideoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }
}
