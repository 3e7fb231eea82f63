/*
 * Exercises TextProfileDao and DatabaseHelper against a Robolectric SQLite database. Each test
 * first empties the shared text_profile table, then inserts rows and reads them back through the
 * Cursor from getAllProfiles to check columns, next-id, rename and delete. A separate helper
 * builds throwaway databases holding older tables, runs the helper's create or upgrade path on
 * them, and compares the resulting CREATE statements. This lets the test check that upgrading from
 * versions 1 and 2 ends with the same tables as a fresh install.
 */
package com.branelor.textonphoto.textonphoto.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.branelor.textonphoto.textonphoto.font.FontEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class TextProfileDaoTest {

    private Context context;

    @Before
    public void emptyTable() {
        context = RuntimeEnvironment.getApplication();
        // The helper is one for the whole run: start each test with no profiles.
        DatabaseHelper.getInstance(context).getWritableDatabase().delete("text_profile", null, null);
    }

    /**
     * Fixes every style value, so rows differ only by name and font, with text size 40 and stroke
     * size 2.5 checked later.
     */
    private static void insert(Context context, String name, FontEntry font) {
        TextProfileDao.insertProfile(context, name, 1, 40, 2, font, 1, 3, 4, 5, 2.5f, 6);
    }

    @Test
    public void profilesAreInsertedListedRenamedAndDeleted() {
        // On the emptied table the next id is expected to be 1.
        assertEquals(1, TextProfileDao.getNextId(context));
        insert(context, "plain", null);
        insert(context, "fancy", new FontEntry("Mine", "/fonts/mine.ttf"));
        try (Cursor cursor = TextProfileDao.getAllProfiles(context)) {
            assertEquals(2, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("plain", cursor.getString(cursor.getColumnIndex("name")));
            // A null font is stored as SQL NULL, not as an empty string.
            assertNull(cursor.getString(cursor.getColumnIndex("font")));
            assertEquals(40, cursor.getInt(cursor.getColumnIndex("textsize")));
            assertEquals(2.5f, cursor.getFloat(cursor.getColumnIndex("strokesize")), 0f);
            cursor.moveToNext();
            assertEquals("Mine", cursor.getString(cursor.getColumnIndex("font")));
            // A file font stores its name in the font column and its path in param4.
            assertEquals("/fonts/mine.ttf", cursor.getString(cursor.getColumnIndex("param4")));
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            // The next id is the id of the last inserted row plus one.
            assertEquals(id + 1, TextProfileDao.getNextId(context));

            TextProfileDao.renameProfile(context, id, "renamed");
            // The rows were inserted back to back, so id - 1 is the "plain" row; deleting it
            // leaves only the renamed one.
            assertTrue(TextProfileDao.deleteProfile(context, id - 1));
        }
        try (Cursor cursor = TextProfileDao.getAllProfiles(context)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("renamed", cursor.getString(cursor.getColumnIndex("name")));
        }
    }

    @Test
    public void deletingNegativeOrMissingIdGivesFalse() {
        insert(context, "kept", new FontEntry("Asset.ttf", false));
        assertFalse(TextProfileDao.deleteProfile(context, -1));
        assertFalse(TextProfileDao.deleteProfile(context, 999));
        try (Cursor cursor = TextProfileDao.getAllProfiles(context)) {
            assertEquals(1, cursor.getCount());
        }
    }

    /**
     * Opens a fresh database file named by version, runs the given old CREATE statements, then
     * calls onCreate for version 0 or onUpgrade from oldVersion to 3. It returns every table's
     * CREATE statement, ordered by name and one per line, so two schemas compare as plain strings.
     */
    private String schema(int oldVersion, String... oldTables) {
        File file = new File(context.getCacheDir(), "v" + oldVersion + ".db");
        // Removing the file from an earlier call means no old table carries over into this schema.
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        for (String table : oldTables) {
            db.execSQL(table);
        }
        DatabaseHelper helper = DatabaseHelper.getInstance(context);
        if (oldVersion == 0) {
            helper.onCreate(db);
        } else {
            helper.onUpgrade(db, oldVersion, 3);
        }
        StringBuilder tables = new StringBuilder();
        try (Cursor cursor = db.rawQuery("SELECT sql FROM sqlite_master WHERE type = ? ORDER BY name",
                new String[]{"table"})) {
            while (cursor.moveToNext()) {
                tables.append(cursor.getString(0)).append('\n');
            }
        }
        db.close();
        return tables.toString();
    }

    @Test
    public void upgradesFromVersionsOneAndTwoBuildTheFreshTables() {
        String favorites = "CREATE TABLE favorite_fonts (_id INTEGER PRIMARY KEY,name TEXT )";
        String fresh = schema(0);
        assertTrue(fresh.contains("user_fonts") && fresh.contains("text_profile"));
        // Upgrading from version 1 must leave exactly the tables that onCreate makes, with
        // identical column text.
        assertEquals(fresh, schema(1, favorites));
        // The current text_profile statement is read from the live database to rebuild a version 2
        // database, which had both favorite_fonts and text_profile.
        Cursor profiles = DatabaseHelper.getInstance(context).getReadableDatabase()
                .rawQuery("SELECT sql FROM sqlite_master WHERE name = ?", new String[]{"text_profile"});
        profiles.moveToFirst();
        assertEquals(fresh, schema(2, favorites, profiles.getString(0)));
        profiles.close();
    }
}
