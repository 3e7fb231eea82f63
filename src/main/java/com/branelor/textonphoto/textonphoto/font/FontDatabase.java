/*
 * Keeps imported fonts in the user_fonts table as a file path and a display name. Importing copies
 * the chosen file into the album directory under a timestamp prefix, reads its display name from
 * the font's own name table, falling back to the file name, and inserts a row. Loading turns each
 * row back into a file-backed FontEntry. Deleting removes the row and then the copied file, while
 * renaming changes only the stored name for a path.
 */
package com.branelor.textonphoto.textonphoto.font;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.branelor.textonphoto.textonphoto.billing.DialogUtils;
import com.branelor.textonphoto.textonphoto.database.DatabaseHelper;
import com.branelor.textonphoto.textonphoto.saving.ImageFileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FontDatabase {

    /**
     * Returns the full name read from the font when one is found, else the plain file name such as
     * "Arial.ttf".
     */
    public static String fontName(File file) {
        String defaultName=file.getName();
        String font = new NameTableReader().readFontName(file.getAbsolutePath());
        if(font==null||font.length()==0)return defaultName;
        return font;
    }

    public static ArrayList<FontEntry> loadUserFonts(Context context) {
        ArrayList<FontEntry> entries = new ArrayList<FontEntry>();
        SQLiteDatabase readableDatabase = DatabaseHelper.getInstance(context)
                .getReadableDatabase();
        Cursor query = readableDatabase
                .query("user_fonts", null, null, null, null, null, null);
        // moveToFirst is false for an empty table; the empty list is returned then.
        if (!query.moveToFirst()) {
            query.close();
            return entries;
        }
        int queryPath = query.getColumnIndex("path");
        int queryName = query.getColumnIndex("name");
        do {
            String fontName = query.getString(queryName);
            String fontPath = query.getString(queryPath);
            Log.v("font from path 1:", fontName + ", " + fontPath);
            // Rows whose stored path lacks a lowercase ttf or otf extension are left out of the
            // list but stay in the table.
            if(AssetFontLoader.isFontFile(fontPath)){
                FontEntry entry = new FontEntry(fontName, fontPath);
                entries.add(entry);
                Log.v("font from path 2:", fontName + ", " + fontPath);
            }

        } while (query.moveToNext());
        query.close();
        return entries;
    }
    
    public static boolean deleteFont(Context context,String path){
    	try {
            SQLiteDatabase writableDatabase = DatabaseHelper.getInstance(context)
                    .getWritableDatabase();
    		// The row goes before the file, and true is returned even if the file can't be
    		// deleted, because deleteRecursively logs and swallows its own failures.
    		writableDatabase.delete("user_fonts", "path = ?", new String[]{path});
    		FontImporter.deleteRecursively(new File(path));
    		return true;
		} catch (Exception e) {
                    Log.e("ContentValues","error delete font by path");
    	}
    	return false;
    }

    public static boolean renameFont(Context context,String path,String name){
        try {
            SQLiteDatabase writableDatabase = DatabaseHelper.getInstance(context)
                    .getWritableDatabase();
            ContentValues fontValues=new ContentValues();
            fontValues.put("name", name);
            int rows=writableDatabase.update("user_fonts", fontValues,
                    "path = ?", new String[]{path});
            Log.d("db update", "updated rows count = " + rows);
            // Zero updated rows means no row had that path, which gives false, as does any
            // exception.
            return rows>0;
        } catch (Exception e) {
            Log.e("ContentValues", "error update font name "+e.getMessage());
        }
        return false;
    }
    /**
     * Returns false when the channel copy throws; otherwise it reports whether the destination was
     * created or already existed, so copying onto an existing file returns true and overwrites it.
     * An IOException from createNewFile or from closing a channel reaches the caller.
     */
    public static boolean copyFile(File sourceFile, File destFile) throws IOException {
        boolean parentFileisExist=true;
        if(!destFile.getParentFile().exists()){
            parentFileisExist=destFile.getParentFile().mkdirs();
                if(parentFileisExist==false)
                Log.d("ContentValues", "debug  copyFile mkdirs false");
        }
        boolean createNewFile=parentFileisExist;
            if (!destFile.exists()) {
                createNewFile= destFile.createNewFile();
                if(createNewFile==false)
                Log.d("ContentValues", "debug  copyFile createNewFile false");
            }
            FileChannel source = null;
            FileChannel destination = null;
            try {
                source = new FileInputStream(sourceFile).getChannel();
                destination = new FileOutputStream(destFile).getChannel();
                destination.transferFrom(source, 0, source.size());
                
            }catch (Exception e) {
                Log.d("ContentValues", "debug copyFile Exeption "
                        + e.getMessage());
                return false;
            }
            finally {
                // Both channels are closed whether or not the copy failed; one that never opened
                // is still null and is skipped.
                if(source != null) {
                    source.close();
                }
                if(destination != null) {
                    destination.close();
                }
                
            }
        return createNewFile;
    }
    public static boolean importFont(final Context context,String pathFontFile){
    	
        File sourcePath=new File(pathFontFile);
        String nameFile=sourcePath.getName();
        String nameFont=fontName(sourcePath);
        // The timestamp prefix keeps repeated imports of one file name apart, as long as they fall
        // in different seconds.
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());

        File albumDir = ImageFileUtils.getAlbumDir(context);

        String pathDst=""+albumDir+"/"+timestamp+nameFile;
        File destFile=new File(pathDst);

        try {
            boolean isCopy=copyFile(sourcePath,destFile);
            
            Log.d("ContentValues", "debug pathDst " + pathDst);
            ContentValues initialValues=new ContentValues();
            SQLiteDatabase db = DatabaseHelper.getInstance(context)
                    .getWritableDatabase();
            initialValues.put("path", pathDst);
            initialValues.put("name", nameFont);
            // No row is stored when the copy failed, so no missing file is listed. Each failure
            // shows its own alert.
            long newRowId = isCopy ? db.insert("user_fonts", null, initialValues) : 0;
            if(isCopy==false)DialogUtils.showAlert(context,"Error copy file of font");
            if(newRowId<0)DialogUtils.showAlert(context,"Error copy in database");

            // The result is true only if the copy worked and insert returned a row id, since
            // insert gives -1 on failure. An exception from the copy or the database is caught
            // below and also gives false.
            return isCopy&(newRowId>=0);
        }catch (Exception e) {
            e.printStackTrace();
            Log.d("ContentValues", "debug "+e.getMessage());
        }
        return false;
    }
}
