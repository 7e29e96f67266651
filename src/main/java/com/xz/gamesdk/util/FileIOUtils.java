/*
 * Returns the absolute path of the shared external storage root from Environment.
 */
package com.xz.gamesdk.util;

import android.os.Environment;

public class FileIOUtils {

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
