/*
 * Static file helpers: copyFile turns an IOException or a failed mkdirs into false instead of
 * throwing, and deleteFile passes the path to FileUtils' recursive delete.
 */
package com.android.sohu.sdk.common.toolbox;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * 日志与数据文件的复制、删除
 */
public class ReportLog {

    /**
     * 复制文件，目标所在目录不存在时先创建，已有的目标文件被覆盖
     *
     * @return 复制成功为true
     */
    public static boolean copyFile(File source, File target) {
        try {
            File parent = target.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                return false;
            }
            // Without REPLACE_EXISTING an existing target would make Files.copy throw.
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A null path returns false.
     */
    public static boolean deleteFile(String path) {
        return FileUtils.deleteFile(path);
    }
}
