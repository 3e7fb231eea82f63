/*
 * One selectable font in the list, loaded either from a file path for imported fonts or by name
 * from the fonts asset folder; the constructor used fixes the source.
 */
package com.branelor.textonphoto.textonphoto.font;

import android.content.Context;
import android.graphics.Typeface;

import com.branelor.textonphoto.textonphoto.Enums.FontSource;

public class FontEntry {
	private String name;
    private boolean selected;
    private FontSource source = FontSource.ASSET;
    private String path = null;
    
    /**
     * File-backed entries start unselected; name is the text shown, and path is the file that gets
     * loaded.
     */
    public FontEntry(String fontFileName,String fontFilePath){
        name=fontFileName;
        selected=false;
        source=FontSource.FILE;
        path=fontFilePath;
    }
    
    public FontEntry(String fontFileName, boolean favorite) {
        name=fontFileName;
        selected=favorite;
        source=FontSource.ASSET;
        path=null;
    }
    
    /**
     * Returns null when the file or asset can't be loaded, since both branches swallow the
     * exception; assets are opened as the asset folder, a slash and the name.
     */
    public Typeface createTypeface(Context context) {
        if (source==FontSource.FILE){
            try {
                return Typeface.createFromFile(path);
            } catch (Exception e) {
            }
        }else{
            try {
                return Typeface.createFromAsset(context.getAssets(), AssetFontLoader.assetFolder+"/"+name);
            } catch (Exception e) {
            }
        }
        return null;
    }

    public String getPath() {
        return path;
    }

    public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
	public boolean isSelected() {
        return selected;
    }

    public void select() {
        this.selected = true;
    }
    
    public boolean isFile(){
    	return source==FontSource.FILE;
    }

    public void deselect() {
        this.selected = false;
    }
    
}
