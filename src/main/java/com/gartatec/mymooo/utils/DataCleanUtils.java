package com.gartatec.mymooo.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Clears the app's cache and file directories.
 */
public class DataCleanUtils {

    /** /data/data/<pkg>/cache */
    public static void cleanInternalCache(Context context) {
        deleteChildren(context.getCacheDir());
    }

    /** /sdcard/Android/data/<pkg>/cache, when external storage is mounted */
    public static void cleanExternalCache(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteChildren(context.getExternalCacheDir());
        }
    }

    /** /data/data/<pkg>/files */
    public static void cleanFiles(Context context) {
        deleteChildren(context.getFilesDir());
    }

    /** Deletes the directory (or file) and everything below it. */
    public static void deleteDirectoryTree(File file) {
        if (file == null) return;
        deleteChildren(file);
        file.delete();
    }

    private static void deleteChildren(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            deleteDirectoryTree(f);
        }
    }
}
