/*
 * Records watched videos in a SQLite table with one timestamp per video, in a database file named
 * after the app's package. addHistory inserts a video the first time it is seen and afterwards
 * only refreshes its date, so each video normally has one row. After each insert the table is
 * trimmed back to 100 rows by dropping the oldest date. getAllHistory lists the most recently
 * watched first, and clearHistory empties the table.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class VideoHistory extends SQLiteOpenHelper {

    public VideoHistory(Context context) {
        super(context, context.getApplicationContext().getPackageName() + "_historyDB.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE history(id INTEGER PRIMARY KEY AUTOINCREMENT,date INTEGER,videoId TEXT,title TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS history");
    }

    private void removeOldest(SQLiteDatabase db) {
        // Removes the single row with the smallest date, the one watched longest ago; a re-watch
        // refreshes the date, which moves that video away from this end.
        db.execSQL("DELETE FROM history WHERE id IN (SELECT id FROM history ORDER BY date ASC LIMIT 1)");
    }

    private void updateDate(SQLiteDatabase db, String videoId) {
        long time = System.currentTimeMillis();
        // Sets every row with this videoId to the current time in milliseconds.
        db.execSQL("UPDATE history SET date = ? WHERE videoId = ?", new Object[]{time, String.valueOf(videoId)});
    }

    public int getEntryCount(SQLiteDatabase db) {
        try {
            // Returns 0 when counting fails, which addHistory reads as being under the limit.
            return (int) DatabaseUtils.queryNumEntries(db, "history");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public List<VideoInfo> getAllHistory() {
        SQLiteDatabase db = this.getReadableDatabase();
        List<VideoInfo> videos = new ArrayList<>();
        // Sorting by date DESC puts a video re-watched later at the top, even though its id is
        // old.
        try (Cursor cursor = db.rawQuery("SELECT * FROM history ORDER BY date DESC", null)) {
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    VideoInfo video = new VideoInfo();
                    video.videoId = cursor.getString(cursor.getColumnIndex("videoId"));
                    video.title = cursor.getString(cursor.getColumnIndex("title"));
                    videos.add(video);
                    cursor.moveToNext();
                }
            }
        }
        return videos;
    }

    public void addHistory(VideoInfo videoInfo) {
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            SQLiteDatabase writableDb = this.getWritableDatabase();
            // For an existing video only the date changes, so the same video does not get a second
            // row.
            boolean exists = containsVideo(db, videoInfo.videoId);
            if (!exists) {
                ContentValues values = new ContentValues();
                values.put("videoId", videoInfo.videoId);
                values.put("title", videoInfo.title);
                values.put("date", System.currentTimeMillis());
                db.insert("history", null, values);
                // Keep at most 100 entries
                int count = getEntryCount(db);
                // Example: inserting the 101st row gives 101 > 100, so the oldest row is removed
                // and 100 remain; each insert removes at most one row.
                if (count > 100) {
                    removeOldest(writableDb);
                }
            } else {
                updateDate(writableDb, videoInfo.videoId);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public boolean containsVideo(SQLiteDatabase db, String videoId) {
        String selectQuery = "SELECT id FROM history WHERE videoId = ? LIMIT 1";
        try (Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(videoId)})) {
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
        }
        return false;
    }

    public boolean clearHistory() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            // Deletes all rows; SQLite keeps the AUTOINCREMENT counter, so new ids keep growing
            // after a clear.
            db.execSQL("delete from history");
            // true means the delete ran without an SQLException.
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

}
