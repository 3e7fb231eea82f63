/*
 * Resolves a named folder inside the public Pictures directory, the album location from Froyo
 * onward.
 */
package com.branelor.textonphoto.textonphoto.saving;

import android.os.Environment;

import java.io.File;

public final class PicturesStorage extends StorageLocation {
    @Override
    public File resolveFile(String name) {
        return new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), name);
    }
}
