/*
 * Opens the app's SQLite database at version 3 through one shared helper and keeps its three-table
 * schema: favorite fonts, text profiles and user fonts. A fresh install builds all three tables in
 * onCreate. An upgrade adds only the tables the old version lacks, and a downgrade runs the same
 * upgrade logic.
 */
package com.branelor.textonphoto.textonphoto.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "addtexttophoto.db";
    private static final int DATABASE_VERSION = 3;

    private static DatabaseHelper instance;

    /**
     * Synchronized so that concurrent first calls build a single helper for the process.
     */
    public static synchronized DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            // The application context is stored instead of the caller's, so the static field does
            // not keep an activity alive.
            instance = new DatabaseHelper(context.getApplicationContext());
        }

        return instance;
    }

    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE favorite_fonts (_id INTEGER PRIMARY KEY,name TEXT )");
        database.execSQL("CREATE TABLE text_profile (_id INTEGER PRIMARY KEY,name TEXT,font TEXT,textsize INTEGER,textcolor INTEGER," +
                "textbck INTEGER,textalign INTEGER,textstyle INTEGER,shadowcolor INTEGER," +
                "shadowshift INTEGER,shadowsize INTEGER,strokecolor INTEGER,strokesize INTEGER," +
                "param1 INTEGER,param2 INTEGER,param3 INTEGER,param4 TEXT,param5 TEXT,param6 TEXT )");
        database.execSQL("CREATE TABLE user_fonts (_id INTEGER PRIMARY KEY,name TEXT,path TEXT )");
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A downgrade goes through the same switch. For example, from 4 to 3, oldVersion 4 matches
        // no case and reaches the default branch, which runs onCreate.
        onUpgrade(db, oldVersion, newVersion);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d("db", "debug oldVersion " + oldVersion + " newVersion " + newVersion);

        // From version 1, the fall-through creates both missing tables. From version 2, it creates
        // only user_fonts.
        switch (oldVersion) {
            case 1:
                db.execSQL("CREATE TABLE text_profile (_id INTEGER PRIMARY KEY,name TEXT,font TEXT,textsize INTEGER,textcolor INTEGER," +
                        "textbck INTEGER,textalign INTEGER,textstyle INTEGER,shadowcolor INTEGER," +
                        "shadowshift INTEGER,shadowsize INTEGER,strokecolor INTEGER,strokesize INTEGER," +
                        "param1 INTEGER,param2 INTEGER,param3 INTEGER,param4 TEXT,param5 TEXT,param6 TEXT )");
                // falls through: version 1 also lacks the user_fonts table
            case 2:
                db.execSQL("CREATE TABLE user_fonts (_id INTEGER PRIMARY KEY,name TEXT,path TEXT )");
                break;
            default:
                onCreate(db);
        }
    }
}
