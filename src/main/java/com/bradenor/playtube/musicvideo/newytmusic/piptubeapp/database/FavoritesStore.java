/*
 * Keeps favorite videos, each a videoId and a title, in a SQLite table whose database file is
 * named after the app's package. Lookup and removal go by videoId, and the listing puts the newest
 * first.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class FavoritesStore extends SQLiteOpenHelper {

    public FavoritesStore(Context context) {
        super(context, context.getApplicationContext().getPackageName() + "_favoriteDB.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE favorite(id INTEGER PRIMARY KEY AUTOINCREMENT,videoId TEXT,title TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS favorite");
    }

    public List<VideoInfo> getAllFavorites() {
        SQLiteDatabase db = this.getReadableDatabase();
        List<VideoInfo> videos = new ArrayList<>();
        // id DESC puts the most recently added favorite first, since each insert gets a larger id.
        try (Cursor cursor = db.rawQuery("SELECT * FROM favorite ORDER BY id DESC", null)) {
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    VideoInfo video = new VideoInfo();
                    // Only videoId and title are filled from the row; other VideoInfo fields stay
                    // unset.
                    video.videoId = cursor.getString(cursor.getColumnIndex("videoId"));
                    video.title = cursor.getString(cursor.getColumnIndex("title"));
                    videos.add(video);
                    cursor.moveToNext();
                }
            }
        }
        return videos;
    }

    /**
     * Returns true only when insert stores the row: it returns -1 on failure, or may throw
     * SQLException. No duplicate check happens here; the same videoId is stored twice unless the
     * caller checks isFavorite first.
     */
    public boolean addFavorite(VideoInfo videoInfo) {
        boolean added = false;
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            ContentValues values = new ContentValues();
            values.put("videoId", videoInfo.videoId);
            values.put("title", videoInfo.title);
            added = db.insert("favorite", null, values) != -1;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return added;
    }

    public boolean isFavorite(String videoId) {
        String selectQuery = "SELECT id FROM favorite WHERE videoId = ? LIMIT 1";
        SQLiteDatabase db = this.getReadableDatabase();
        // One matching row is enough, and LIMIT 1 stops the query there; a null videoId is
        // searched as the text "null".
        try (Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(videoId)})) {
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
        }
        return false;
    }

    public void removeFavorite(String videoId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every row with this videoId, so duplicates left by addFavorite are removed
        // together.
        db.execSQL("DELETE FROM favorite WHERE videoId = ?", new Object[]{String.valueOf(videoId)});
    }

}
