/*
 * Cursor adapter for search suggestions that adds a per-row icon on top of the standard
 * column-to-view binding. newView inflates the layout id given to the constructor. bindView first
 * lets SimpleCursorAdapter fill the mapped views, then picks the icon from the row's
 * suggest_icon_1 column.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.R;

import org.apache.commons.lang3.StringUtils;

public class SuggestionCursorAdapter extends SimpleCursorAdapter {

    private final int layoutResId;
    private final LayoutInflater inflater;

    public SuggestionCursorAdapter(Context context, int layoutId, Cursor cursor,
                                   String[] from, // Cursor field names
                                   int[] to,  // Layout control IDs
                                   int flags) {
        super(context, layoutId, cursor, from, to, flags);

        this.layoutResId = layoutId;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        return inflater.inflate(layoutResId, viewGroup, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);

        ImageView icon = view.findViewById(R.id.icon);

        // getColumnIndexOrThrow throws IllegalArgumentException when the cursor lacks this column,
        // so every cursor given to this adapter must carry it.
        int iconColumn = cursor.getColumnIndexOrThrow("suggest_icon_1");
        String iconId = cursor.getString(iconColumn);

        // Picks the icon for history entries and for default suggestions.
        if (StringUtils.equals(iconId, "history")) {
            icon.setImageResource(R.drawable.ic_history_black);
        } else if (StringUtils.equals(iconId, "default")) {
            icon.setImageResource(R.drawable.ic_music_note_black);
        }
    }
}
