/*
 * Resolves a named folder under dcim on external storage, used for the album before Froyo.
 */
package com.branelor.textonphoto.textonphoto.saving;

import android.os.Environment;

import java.io.File;

public final class DcimStorage extends StorageLocation {
    @Override
    public File resolveFile(String name) {
        return new File(Environment.getExternalStorageDirectory() + "/dcim/" + name);
    }
}
