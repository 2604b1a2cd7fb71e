package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Submitted search queries, in a database whose name is built from the package name. A query
 * submitted again moves to the top instead of being stored twice.
 */
public class SearchHistory extends SQLiteOpenHelper {

    public SearchHistory(Context context) {
        super(context, context.getApplicationContext().getPackageName() + "_searchDB.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE search(id INTEGER PRIMARY KEY AUTOINCREMENT,query TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS search");
    }

    public void addQuery(String query) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM search WHERE query = ?", new Object[]{query});
        db.execSQL("INSERT INTO search(query) VALUES (?)", new Object[]{query});
    }

    /**
     * Newest first, in the columns of a suggestion row; every row gets the "history" icon.
     */
    public Cursor getQueries() {
        SQLiteDatabase db = this.getReadableDatabase();
        return db.rawQuery("SELECT id AS _id, query AS suggest_text_1, 'history' AS suggest_icon_1 FROM search ORDER BY id DESC", null);
    }
}
