/*
 * Deletes a path recursively: the public method rejects null, then the private overload empties a
 * directory depth-first before deleting the node itself.
 */
package com.android.sohu.sdk.common.toolbox;

import java.io.File;

/**
 * 文件操作
 */
public class FileUtils {

    /**
     * 删除文件；目录连同其中的内容一起删除
     *
     * @return 删除后该路径已不存在时为true
     */
    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        return deleteFile(new File(path));
    }

    private static boolean deleteFile(File file) {
        // listFiles gives null for a plain file, so recursion stops there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        // A path that is already gone also counts as success.
        return file.delete() || !file.exists();
    }
}
