/*
 * Keeps stream format descriptions in a local SQLite table keyed by itagId, so a format's sort
 * order, resolution, type, extension and bitrate can be looked up by its number. insertItags
 * writes a batch, and getItag reads one row back into a new Itag. The stream type is stored as its
 * enum constant name and restored with valueOf, so the stored names must still exist in
 * Stream.StreamType.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.Itag;
import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.player.Stream;

/**
 * Stream formats from the server, one row per itagId, in a database whose name is built from the
 * package name. Inserting a known itag again replaces its row.
 */
public class ItagRepository extends SQLiteOpenHelper {

    public ItagRepository(Context context) {
        // The version is 1; raising it makes the helper call onUpgrade on an existing database.
        super(context, context.getApplicationContext().getPackageName() + "_itagDB.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE itag(itagId INTEGER PRIMARY KEY,sortOrder INTEGER,resolution TEXT,streamType TEXT,ext TEXT,bitrate TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS itag");
    }

    public void insertItags(Itag[] itags) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (Itag itag : itags) {
            ContentValues values = new ContentValues();
            values.put("itagId", itag.itagId);
            values.put("sortOrder", itag.sortOrder);
            values.put("resolution", itag.resolution);
            // A null type is stored as SQL NULL, and getItag reads it back as null.
            values.put("streamType", itag.streamType == null ? null : itag.streamType.name());
            values.put("ext", itag.ext);
            values.put("bitrate", itag.bitrate);
            // CONFLICT_REPLACE removes any row with the same itagId and inserts the new values, so
            // the latest batch wins.
            db.insertWithOnConflict("itag", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    /**
     * Returns null for an itag the server never sent.
     */
    public Itag getItag(int itagId) {
        SQLiteDatabase db = this.getReadableDatabase();
        try (Cursor cursor = db.rawQuery("SELECT * FROM itag WHERE itagId = ?", new String[]{String.valueOf(itagId)})) {
            // itagId is the primary key, so at most one row matches. With no row the block ends
            // and the method returns null.
            if (cursor != null && cursor.moveToFirst()) {
                Itag itag = new Itag();
                itag.itagId = cursor.getInt(cursor.getColumnIndex("itagId"));
                itag.sortOrder = cursor.getInt(cursor.getColumnIndex("sortOrder"));
                itag.resolution = cursor.getString(cursor.getColumnIndex("resolution"));
                String streamType = cursor.getString(cursor.getColumnIndex("streamType"));
                // valueOf throws IllegalArgumentException for a stored name that the enum no
                // longer has.
                itag.streamType = streamType == null ? null : Stream.StreamType.valueOf(streamType);
                itag.ext = cursor.getString(cursor.getColumnIndex("ext"));
                itag.bitrate = cursor.getString(cursor.getColumnIndex("bitrate"));
                return itag;
            }
        }
        return null;
    }
}
