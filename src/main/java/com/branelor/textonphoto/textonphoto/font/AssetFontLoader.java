/*
 * Builds the font list shown to the user from three sources in a fixed order: imported user fonts
 * from FontDatabase, then favourite asset fonts from the favorite_fonts table, then bundled fonts
 * named in a string array resource. Favourites and bundled fonts are kept only if their file opens
 * under the fonts asset folder and the name ends in a lowercase ttf or otf extension. The
 * constructor builds the list once, and getEntries returns that same list object, so callers'
 * changes show up here.
 */
package com.branelor.textonphoto.textonphoto.font;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.branelor.textonphoto.textonphoto.R;
import com.branelor.textonphoto.textonphoto.database.DatabaseHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public class AssetFontLoader {

    public static String assetFolder = "fonts";
    private ArrayList<FontEntry> entries = new ArrayList<FontEntry>();
    Context context;
    AssetManager assets;

    public AssetFontLoader(Context context) {
        this.context = context;
        assets = this.context.getAssets();
        entries = FontDatabase.loadUserFonts(context);

        // Favourites must load before bundled fonts, because loadBundledFonts skips names already
        // listed; a favourite is then listed once, as selected, and not again as unselected.
        loadFavorites();
        loadBundledFonts();
    }
    
    /**
     * Only the text after the last dot is checked, case-sensitively: "Arial.ttf" splits to [Arial,
     * ttf] and passes, "Arial.TTF" fails, and a name with no dot is compared whole.
     */
    public static boolean isFontFile(String name){
    	String[] parts = name.split("\\.");
        int length=parts.length ;
        if("ttf".equals(parts[length - 1])|
                "otf".equals(parts[length - 1])){
            return true;
        }
        return false;
    }

    public static boolean assetExists(String name, Context context) {
        try {
            // Opening and at once closing the stream is the existence test; any IOException, a
            // missing file included, is logged and gives false.
            context.getAssets().open(assetFolder + "/" + name).close();
            return true;
        } catch (FileNotFoundException e) {
            Log.w("IOUtilities", "assetExists failed: " + e.toString());
        } catch (IOException e) {
            Log.w("IOUtilities", "assetExists failed: " + e.toString());
        }
        return false;
    }

    public static String stripExtension(String name) {
        String[] split = name.split("\\.");
        return split[0];
    }

    private void loadFavorites() {
        SQLiteDatabase readableDatabase = DatabaseHelper.getInstance(context).getReadableDatabase();
        Cursor query = readableDatabase.query("favorite_fonts", null, null, null, null,
                null, null);
        // moveToFirst is false for an empty table; the cursor is closed and nothing is added.
        if (!query.moveToFirst()) {
            query.close();
            return;
        }
        int i = query.getColumnIndex("name");
        do {
            String name = query.getString(i);
            // Each favourite becomes a selected asset entry; rows whose file is missing or has
            // another extension are dropped silently.
            if (assetExists(name, context) && isFontFile(name)) {
                FontEntry entry = new FontEntry(name, true);
                entries.add(entry);
                Log.v("Assets:", android.R.attr.path + "/" + name);
            }
        } while (query.moveToNext());
        query.close();
    }


    public ArrayList<FontEntry> getEntries() {
        return entries;
    }


    void loadBundledFonts() {
        String[] fontFileNames = context.getResources().getStringArray(R.array.fonts_array);
        if (fontFileNames != null) {
            for (int i = 0; i < fontFileNames.length; i++) {
                if (assetExists(fontFileNames[i], context)  && isFontFile(fontFileNames[i])) {
                    boolean alreadyListed=false;
                    // Compares against every entry so far, ignoring case; for user fonts the
                    // compared name is the stored display name, not a file name.
                    for (FontEntry fontEntry:entries) {
                        if(fontEntry.getName().compareToIgnoreCase(fontFileNames[i])==0) {
                            alreadyListed=true;
                        }
                    }
                    if (!alreadyListed ){
                        FontEntry entry = new FontEntry(fontFileNames[i], false);
                        entries.add(entry);
                    }

                }
            }
        }
    }
}
