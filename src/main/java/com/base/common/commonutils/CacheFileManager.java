/*
 * Walks folders recursively with java.io.File: getFileSize adds up file lengths, and deleteFile
 * deletes children depth first.
 */
package com.base.common.commonutils;

import java.io.File;

/**
 * Size and clearing of cache folders.
 */
public class CacheFileManager {

    /**
     * Bytes taken by the file, or by everything under the folder.
     */
    public static long getFileSize(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        // listFiles returns null for a missing or unreadable path, so such a path counts as 0
        // bytes.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }

    /**
     * Deletes everything under the folder; the folder itself stays, since its owner (e.g. the
     * image cache) goes on writing there.
     */
    public static void deleteFile(File dir) {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    // Subfolders are emptied first because File.delete fails on a directory that
                    // still has contents. The boolean result is ignored, so files that can't be
                    // deleted are skipped silently.
                    deleteFile(child);
                }
                child.delete();
            }
        }
    }
}
