package com.branelor.textonphoto.textonphoto;

public class Enums {

    /**
     * Where a font's file comes from: the app's assets or a file on storage.
     */
    public enum FontSource { ASSET, FILE }
}
