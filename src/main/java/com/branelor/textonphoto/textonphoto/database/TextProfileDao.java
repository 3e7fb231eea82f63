/*
 * Reads and writes rows of the text_profile table through the shared DatabaseHelper, and each
 * static method opens the database itself. A profile stores text colour, size, background, font
 * name and path, alignment, shadow and stroke settings. Renaming and deleting target a row
 * directly by its _id.
 */
package com.branelor.textonphoto.textonphoto.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branelor.textonphoto.textonphoto.font.FontEntry;

public class TextProfileDao {

    /**
     * Returns one more than the largest _id. For example, ids 1, 2 and 5 give 6.
     */
    public static long getNextId(Context context) {

        DatabaseHelper dbhelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = dbhelper.getWritableDatabase();

        Cursor cursor = db.rawQuery("SELECT MAX(_ID) AS maxId FROM text_profile", null);
        int id = 0;

        // An aggregate query without GROUP BY returns one row even on an empty table, so the count
        // check mainly guards a missing cursor.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            id = cursor.getInt(0);
        }
        if (cursor != null) {
            cursor.close();
        }
        id++;

        return id;
    }


    public static void renameProfile(Context context, int nID, String name) {
        DatabaseHelper dbhelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = dbhelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", name);
        db.update("text_profile", values, "_id" + " = " + nID, null);
    }


    public static void insertProfile(
            Context context,
            String profileName,
            int textcolor,
            int textsize,
            int bckcolor,
            FontEntry font,
            int textalign,
            int shadowcolor,
            int shadowsize,
            int shadowshift,
            float strokesize,
            int strokecolor) {

        DatabaseHelper dbhelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = dbhelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put("name", profileName);
        values.put("textcolor", textcolor);
        values.put("textsize", textsize);
        values.put("textbck", bckcolor);
        // Without a font, the font and param4 columns are left out and stay NULL in the new row.
        if (font != null) {
            values.put("font", font.getName());
        }
        if (font != null && font.getPath() != null) {
            // param4 holds the font's path when it has one.
            values.put("param4", font.getPath());
        }
        values.put("textalign", textalign);
        values.put("shadowcolor", shadowcolor);
        values.put("shadowshift", shadowshift);
        values.put("shadowsize", shadowsize);

        values.put("strokecolor", strokecolor);
        // A float goes into an INTEGER column, and SQLite's type affinity keeps a fractional value
        // such as 1.5 as REAL.
        values.put("strokesize", strokesize);

        // No _id is set, so SQLite assigns the row's id itself.
        db.insert("text_profile", null, values);
    }

    public static boolean deleteProfile(Context context, int id) {
        boolean deleted = false;

        // A negative id returns false before the database is opened.
        if (id < 0) {
            return false;
        }

        try {
            DatabaseHelper dbhelper = DatabaseHelper.getInstance(context);
            SQLiteDatabase db = dbhelper.getWritableDatabase();

            // Any exception from opening or deleting is swallowed, so false means either no
            // matching row or a failure.
            int rows = db.delete("text_profile", "_id=" + id, null);
            if (rows > 0) {
                deleted = true;
            }
        } catch (Exception e) {
        }

        return deleted;
    }


    /**
     * The caller owns the returned cursor and must close it.
     */
    public static Cursor getAllProfiles(Context context) {
        DatabaseHelper dbhelper = DatabaseHelper.getInstance(context);
        SQLiteDatabase db = dbhelper.getReadableDatabase();

        String selectQuery = "SELECT  * FROM text_profile";

        return db.rawQuery(selectQuery, null);
    }
}
