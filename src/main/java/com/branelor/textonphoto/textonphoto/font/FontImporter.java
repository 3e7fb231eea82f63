/*
 * Imports fonts the user picks from a single font file or a zip archive. A font file goes straight
 * to FontDatabase.importFont. A zip is unpacked into a new timestamped folder on external storage
 * and searched recursively for font files: a single font is imported at once, and several are
 * offered in a checkable chooser dialog. The outputDir field holds the current unpacked folder;
 * importZip clears the previous one before making a new one, and the chooser takes its folder over
 * and deletes it on Load or Cancel.
 */
package com.branelor.textonphoto.textonphoto.font;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.branelor.textonphoto.textonphoto.R;
import com.branelor.textonphoto.textonphoto.billing.DialogUtils;
import com.branelor.textonphoto.textonphoto.imaging.CheckableFontAdapter;
import com.branelor.textonphoto.textonphoto.saving.ImageFileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FontImporter {

    public FontImporter() {
    }
    /**
     * Shown once per batch when at least one import worked; the OK button has no listener and only
     * closes the dialog.
     */
    private void showSuccessDialog(Context context){
        AlertDialog.Builder fontsDialog = new AlertDialog.Builder(context);
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        LayoutInflater inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view =inflater.inflate(R.layout.alert_with_fontimage, null);
        fontsDialog.setTitle(R.string.success_added_font_title);
        fontsDialog.setView(view);
        fontsDialog.setNeutralButton("OK", null);
        Log.d("ContentValues","Showing alert dialog: "+android.R.id.message);
        AlertDialog alert =fontsDialog.create();
        alert.show();
    }

    /**
     * Null until the first zip import, and again once the chooser takes over its folder;
     * clearOutputDir does nothing while it is null.
     */
    public String outputDir=null;
    /**
     * Children are deleted first because File.delete fails on a non-empty directory; failures and
     * exceptions, including listFiles returning null, are only logged.
     */
    public static void deleteRecursively(File file) {
        try {   
            if (file.isDirectory()) {
                for (File child : file.listFiles())
                    deleteRecursively(child);
            }
            boolean delete=file.delete();
            if(!delete)Log.d("delete", "file didn't delete");
        } catch (Exception e) {
            Log.e("ContentValues","error delete file");
        }

    }
    public static void unzip(String zipFile, String location) throws IOException {
        File file=new File(location);
        if(!file.exists()){
            file.mkdir();
        }
        // The trailing separator keeps a sibling such as "out2" from passing the prefix test meant
        // for "out".
        String locationCanonical=file.getCanonicalPath()+File.separator;
        
        ZipInputStream zipIn = new ZipInputStream(new FileInputStream(zipFile));
        try {
            ZipEntry zEntry=null;
            while ((zEntry=zipIn.getNextEntry())!=null){
                String path=location+File.separator+zEntry.getName();
                // skip entries that would land outside the target directory
                if(!new File(path).getCanonicalPath().startsWith(locationCanonical)){
                    zipIn.closeEntry();
                    continue;
                }
                if(zEntry.isDirectory()){
                    File unzipFile=new File(path);
                    unzipFile.mkdir();
                }else{
                    // A folder may have no entry of its own, so the entry's parents are made here.
                    new File(path).getParentFile().mkdirs();
                    writeEntry(zipIn,path);
                }
                zipIn.closeEntry();
            
            }
        } finally {
            zipIn.close();
        }
    }
    
    /**
     * ZipInputStream.read returns -1 at the end of the current entry, so exactly one entry is
     * copied; an existing file at path is overwritten.
     */
    private static void writeEntry(ZipInputStream zipIn,String path) throws IOException{
        BufferedOutputStream bufferedOutputStream = 
	      new BufferedOutputStream(new FileOutputStream(path));
        try {
            byte[] buffer=new byte[4096];
            int n;
            while ((n = zipIn.read(buffer)) != -1 ) {
                bufferedOutputStream.write(buffer, 0, n);
            }
        } finally {
            bufferedOutputStream.close();
        }
       
    }
    /**
     * Accepts only the exact suffixes zip and ZIP after the last dot, so "a.Zip" does not count.
     */
    public static boolean isZipFile(String fontfileName){
        String[] parts = fontfileName.split("\\.");
        int length=parts.length ;
        if("zip".equals(parts[length - 1])|
                "ZIP".equals(parts[length - 1])){
            return true;
        }
        return false;
    }
    /**
     * Also walks subdirectories. The returned paths point into the unpacked directory, so they are
     * valid only until clearOutputDir, or the chooser's Load or Cancel, deletes it.
     */
    private static List<String> listFontFiles(File file)  {
        ArrayList<String> list=new ArrayList<String>();
        for (File child:file.listFiles()) {
            Log.d("ContentValues","debug file name "+child.getPath());
            // Directories are searched depth-first; files match only when they end in .ttf, .otf,
            // .TTF or .OTF exactly, so a mixed case such as .Ttf is skipped.
            if(child.isDirectory()){
                list.addAll(listFontFiles(child));
            }else if( child.getName().endsWith(".otf")||
                    child.getName().endsWith(".ttf")||
                    child.getName().endsWith(".OTF")||
                    child.getName().endsWith(".TTF")){
                list.add(child.getPath());
            }
        }
        return list;
    }
    public List<String> importZip(Context context,String pathZipfile){
        // Stays null when unpacking or listing throws; importFile treats null like an empty list.
        List<String> list=null;
        // Removes the folder left by the previous single-font or failed zip import before
        // outputDir is overwritten.
        clearOutputDir();
        ImageFileUtils.getAlbumDir(context);
        String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // The zip's name keeps the folders of zips imported in the same second apart.
        outputDir = Environment.getExternalStorageDirectory()+"/"+timestamp+"_"+new File(pathZipfile).getName()+"/";
        try {
            unzip(pathZipfile,outputDir);
            list=listFontFiles(new File(outputDir));
        } catch (Exception e) {
            Log.d("ContentValues","debug "+e.getMessage());
            e.printStackTrace();
        }
        return list;
    }

    public void clearOutputDir(){
        if(outputDir!=null){
            File outputFile=new File(outputDir);
            deleteRecursively(outputFile);
        }
    }
    
    /**
     * Because of |=, importFile runs for every path even after a success; a zip that opens the
     * chooser returns false, and the chooser shows its own success dialog.
     */
    public void importFonts(Context context, ArrayList<String> paths){
        boolean isImported=false;
        for (int i = 0; i < paths.size(); i++) {
            isImported|=importFile(context,paths.get(i));
        }
        if(isImported)showSuccessDialog(context);
    }
    public boolean importFile(final Context context,String pathFontFile){
    	// Font extensions are checked before zip; a path matching neither returns false with no
    	// message.
    	if(AssetFontLoader.isFontFile(pathFontFile)){
    		return FontDatabase.importFont(context, pathFontFile);
    	}
    	if(isZipFile(pathFontFile)){
        	List<String> list = importZip(context,pathFontFile);
        	
        	// A failed unpack (null) and a zip with no fonts (empty list) get the same alert.
        	if(list==null||list.size()==0){
        		DialogUtils.showAlert(context,context.getString(R.string.no_fonts)+" "+pathFontFile);
        		return false;
        	}
        	
        	// A single font is imported without asking. Its unpacked directory stays until the
        	// next import clears it.
        	if(list.size()==1){
        		return FontDatabase.importFont(context, list.get(0));
        	} else {
                ArrayList<FontEntry> fontEntries=new ArrayList<FontEntry>();
                for (String path:list) {
                    File file=new File(path);
                    // Each choice shows the name read from the font itself and keeps the unpacked
                    // path for the import.
                    FontEntry fontEntry=new FontEntry(FontDatabase.fontName(file), path);
                    fontEntries.add(fontEntry);
                }
                // The chooser owns its unpacked directory from here on, so that a later import
                // does not clear it while the chooser is open.
                final File chooserDir = new File(outputDir);
                outputDir = null;
                AlertDialog.Builder fontsDialog = new AlertDialog.Builder(context);
                LayoutInflater inflater = (LayoutInflater)    context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view =inflater.inflate(R.layout.choicer_fonts_from_zip, null);
                fontsDialog.setView(view);
                fontsDialog.setMessage(context.getString(R.string.find_messagege)+" "+list.size()+" "+context.getString(R.string.fonts_message));
                
                ListView lv=view.findViewById(R.id.lv);
                final CheckableFontAdapter checkableFontAdapter = new CheckableFontAdapter(context, R.layout.font_with_checkbox, android.R.id.text1,
                        fontEntries);

                lv.setAdapter(checkableFontAdapter);
                lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent,
                                                                                View item, int position, long id) {
                                        // A click flips that row's check mark; only checked rows
                                        // are imported on Load.
                                        checkableFontAdapter.toggleChecked(position);

                                }

                });

                final AlertDialog alertDialog = fontsDialog.create();
                Button buttonLoad=view.findViewById(R.id.btn_load);
                buttonLoad.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    List<FontEntry> entries=checkableFontAdapter.getCheckedFonts();
                    boolean isImported=false;
                    for (int i = 0; i < entries.size(); i++) {
                        // Each import copies the file out of the unpacked folder, so deleting
                        // chooserDir afterwards leaves the imported fonts intact.
                        isImported|=FontDatabase.importFont(context, entries.get(i).getPath());
                    }
                    if(isImported)showSuccessDialog(context);
                    deleteRecursively(chooserDir);
                    alertDialog.cancel();
                }
                });
                Button buttonCancel=view.findViewById(R.id.btn_cancel);
                buttonCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        deleteRecursively(chooserDir);
                        alertDialog.cancel();
                    }
                });
                alertDialog.show();
                // So far the chooser has only been shown; importing happens later on Load, so
                // false is reported here.
                return false;
        	}
        }
    	return false;
    }
}
