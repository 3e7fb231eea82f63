/*
 * Maps a folder name to a File in an external storage location.
 */
package com.branelor.textonphoto.textonphoto.saving;

import java.io.File;

public abstract class StorageLocation {
    public abstract File resolveFile(String name);
}
