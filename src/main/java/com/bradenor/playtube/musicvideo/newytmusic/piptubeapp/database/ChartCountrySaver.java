/*
 * Stores chart countries, each a gl code and a display name, in a SQLite database whose file name
 * is built from the app's package name. insertCountries seeds the table without duplicating codes.
 * getCountry looks up one code with a Global fallback, and getAllCountries lists the rows in
 * insertion order.
 */
package com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bradenor.playtube.musicvideo.newytmusic.piptubeapp.model.LaunchedChartCountry;

import java.util.ArrayList;
import java.util.List;

public class ChartCountrySaver extends SQLiteOpenHelper {

    public ChartCountrySaver(Context context) {
        super(context, context.getApplicationContext().getPackageName() + "_countryDB.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE country(id INTEGER PRIMARY KEY AUTOINCREMENT,gl TEXT,name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS country");
    }


    public void insertCountries(List<LaunchedChartCountry> countries) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Adds the fixed Global row only when no row with its gl exists yet; on an empty table it
        // gets the lowest id, so getAllCountries lists it first.
        db.execSQL("INSERT INTO country(gl, name) SELECT * FROM (SELECT '', 'Global') AS tmp WHERE NOT EXISTS (SELECT id FROM country WHERE gl = '') LIMIT 1");
        for (LaunchedChartCountry country : countries) {
            // Each code is inserted only when no row has that gl yet, so calling this again with
            // overlapping lists adds only the new codes; String.valueOf turns a null field into
            // the text "null".
            db.execSQL("INSERT INTO country(gl, name) SELECT * FROM (SELECT ? AS gl, ? AS name) AS tmp WHERE NOT EXISTS (SELECT id FROM country WHERE gl = ?) LIMIT 1",
                    new Object[]{String.valueOf(country.gl), String.valueOf(country.name), String.valueOf(country.gl)});
        }
    }

    public LaunchedChartCountry getCountry(String gl) {
        SQLiteDatabase db = this.getReadableDatabase();
        LaunchedChartCountry country = new LaunchedChartCountry();
        try (Cursor cursor = db.rawQuery("SELECT * FROM country WHERE gl = ?", new String[]{String.valueOf(gl)})) {
            if (cursor != null && cursor.moveToFirst()) {
                country.gl = cursor.getString(cursor.getColumnIndex("gl"));
                country.name = cursor.getString(cursor.getColumnIndex("name"));
            } else {
                country.gl = gl;
                country.name = "Global";
            }
        }
        return country;
    }

    public List<LaunchedChartCountry> getAllCountries() {
        SQLiteDatabase db = this.getReadableDatabase();
        List<LaunchedChartCountry> countries = new ArrayList<>();
        // Ordering by id gives insertion order, because AUTOINCREMENT ids only grow.
        try (Cursor cursor = db.rawQuery("SELECT * FROM country ORDER BY id ASC", null)) {
            if (cursor != null && cursor.moveToFirst()) {
                while (!cursor.isAfterLast()) {
                    LaunchedChartCountry country = new LaunchedChartCountry();
                    country.gl = cursor.getString(cursor.getColumnIndex("gl"));
                    country.name = cursor.getString(cursor.getColumnIndex("name"));
                    countries.add(country);
                    cursor.moveToNext();
                }
            }
        }
        return countries;
    }

}
