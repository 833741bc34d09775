/*
 * Moves media left in older external-storage folders into the current download and gallery
 * folders, and reports what moved. migrateDownloadVideoAsync runs on the thread pool. It drains
 * the old SD download folder and then the Android/data folder through migrateDownloadVideos and
 * moveDownloadVideo, and posts the merged name lists back to the main thread. migrateOtherData
 * moves the old shared-video folder and then updates or inserts a MediaStore row for each file.
 * The isNeed checks gate on API level, legacy storage mode and read/write permission. moveData is
 * the shared mover: it moves the whole path when the target is absent or an empty directory, and
 * otherwise copies recursively through copyDir.
 */
package com.sohu.sohuvideo.sdk.android.storage;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.webkit.MimeTypeMap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.ReportLog;
import com.sohu.sohuvideo.sdk.android.threadpool.ThreadPoolManager;
import com.sohu.sohuvideo.sdk.android.tools.SohuDebugUtils;
import com.sohu.sohuvideo.sdk.android.tools.SohuPermissionManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SHDataMigrateUtil {

    private static final String TAG = "MigrateData";

    /**
     * Created when the class loads and bound to the main looper, so completion callbacks posted
     * through it run on the UI thread whichever pool thread did the work.
     */
    private static Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * 复制目录
     * @param srcDir 原始路径
     * @param destDir 待复制的地址
     * @return 全部文件复制成功时为true
     */
    private boolean copyDir(File srcDir,File destDir){
        // Null on either side fails at once without touching the disk.
        if(srcDir == null || destDir == null) return false;

        // A plain file goes straight to ReportLog.copyFile, so moveData's copy fallback also works
        // when it is given a single video file rather than a folder.
        if(srcDir.isFile()) return ReportLog.copyFile(srcDir, destDir);

        // The target directory, with any missing parents, is created before children are copied
        // into it; the mkdirs result is not checked.
        if(!destDir.exists()){
            destDir.mkdirs();
        }

        // Holds only the latest child's result, but since the loop stops at the first false, a
        // true return means every child visited succeeded; a directory with no entries leaves it
        // false.
        boolean recursion = false; // 内部文件复制成功标志

        String srcdirPath = srcDir.getPath();
        String destdirPath = destDir.getPath();
        String []fileList = srcDir.list();
        // Each child path is rebuilt from the parent path plus the bare name, and subdirectories
        // recurse, so destDir ends up with the same tree shape as srcDir.
        for(String fileName : fileList){
            File sourceFile = new File(srcdirPath + File.separator + fileName);
            File targetFile = new File(destdirPath + File.separator + fileName);
            if(sourceFile.isDirectory()){
                recursion = copyDir(sourceFile, targetFile);
            }else{
                recursion = ReportLog.copyFile(sourceFile, targetFile);
            }
            // Stops at the first failure; files already copied stay in destDir and the remaining
            // entries are not attempted.
            if(!recursion) break;
        }

        return recursion;
    }


    // 旧版lib下载视频路径
    private final String SD_DownloadVideo_Old_Path = Environment.getExternalStorageDirectory() + "/shvdownload/video/tempVideo/";
    // 旧版本 分享列表路径
    private final String SD_SHRAREVIDEO_Old_Path = Environment.getExternalStorageDirectory() + "/shvdownload/video/SohuVideoGallery/";

    /**
     * 检查是否有旧版本下载视频文件需要迁移
     */
    public boolean hasDownloadFileNeedMigrate() {
        // Only the old SD download folder is checked; the Android/data folder that
        // migrateDownloadVideoAsync also drains plays no part in this answer.
        return hasDownloadVideo();
    }

    /**
     *  是否有旧版分享的视频
     */
    private boolean hasShareVideo() {
        File file = new File(SD_SHRAREVIDEO_Old_Path);
        // list() gives null for a missing or unreadable directory, which counts as nothing to
        // migrate, so only a directory with at least one entry reports true.
        if (file.exists() && file.isDirectory() && file.list() != null && file.list().length > 0) {
            return true;
        }
        return false;
    }

    /**
     *  是否有旧版存储下载视频的地方
     */
    private boolean hasDownloadVideo() {
        // Same test as hasShareVideo, applied to the old SD download folder.
        File file = new File(SD_DownloadVideo_Old_Path);
        if (file.exists() && file.isDirectory() && file.list() != null && file.list().length > 0) {
            return true;
        }
        return false;
    }

    /**
     *  是否有迁移需要的存储读写权限
     */
    private boolean hasStoragePermissions(Context context) {
        // Read and write are required together, because migration reads the old folder, writes the
        // new one and deletes the source.
        return SohuPermissionManager.getInstance().hasSelfPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     *  是否适合迁移 老的分享流程
     */
    public boolean isNeedMigrateShareView(Context context) {
        // From Android 10 (Q) the old root-level folders are reachable only in legacy
        // external-storage mode, so outside it the answer is false before permissions or folders
        // are looked at.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (Environment.isExternalStorageLegacy()) {
                if (!hasStoragePermissions(context)) {
                    return false;
                }
                if (!hasShareVideo()) {
                    return false;
                }
            } else {
                // 非传统外部存储模式下不迁移
                return false;
            }
        } else {
            // Below Q there is no scoped storage, so only the permission and folder checks apply.
            if (!hasStoragePermissions(context)) {
                return false;
            }
            if (!hasShareVideo()) {
                return false;
            }
        }
        return true;
    }

    /**
     *  是否应该迁移下载视频
     */
    public boolean isNeedMigrateDownloadVideoByPermission(Context context) {
        // Same gating as isNeedMigrateShareView but without a folder check; an empty or missing
        // folder is handled later by migrateDownloadVideos, which returns null for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (Environment.isExternalStorageLegacy()) {
                if (!hasStoragePermissions(context)) {
                    return false;
                }
            } else {
                // 非传统外部存储模式下不迁移
                return false;
            }
        } else {
            if (!hasStoragePermissions(context)) {
                return false;
            }
        }
        return true;
    }

    /**
     *  迁移Android/data下载的视频到新的下载路径
     */
    private Pair<? , ? > migrateAndroidDataDownloadVideos(@NonNull Context context) {
        // The path is built from the external storage root plus a fixed package folder,
        // independent of the context passed in.
        return migrateDownloadVideos(context, Environment.getExternalStorageDirectory() + "/Android/data/com.sohu.sohuvideo/tempVideo/");
    }

    /**
     *  迁移SD卡旧目录下载的视频到新的下载路径
     */
    private Pair<? , ? > migrateSDDownloadVideos(@NonNull Context context) {
        return migrateDownloadVideos(context, SD_DownloadVideo_Old_Path);
    }

    private Pair<? , ? > migrateDownloadVideos(@NonNull Context context, String migrateDownloadVideoPath) {
        // Three outcomes: a non-empty folder that differs from the target is moved file by file
        // and its pair returned; a missing or empty folder is deleted and null returned; a folder
        // equal to the target is left alone and null returned.
        if (!TextUtils.isEmpty(migrateDownloadVideoPath)) {
            File file = new File(migrateDownloadVideoPath);
            if (file.exists() && file.isDirectory() && file.listFiles() != null && file.listFiles().length > 0) {
                File targetFile = new File(SHStorageBusinessLayerUtil.getVideoPath(context));
                // Guards against moving a folder onto itself when the new download path resolves
                // to the same abstract path.
                if (!file.equals(targetFile)) {
                    Pair<?, ?> successPair = moveDownloadVideo(file, targetFile);
                    // The folder is listed again after the move. Files skipped because a
                    // same-named target existed, or that failed to move, stay behind, so the old
                    // folder is deleted only when it is empty. Example: source {a.mp4, b.mp4} with
                    // b.mp4 already in the target keeps b.mp4 and the folder.
                    if (file.listFiles() == null || file.listFiles().length == 0) {
                        SohuDebugUtils.addPostMsg("tag_download_file_migrate", "deleteOldFilePath: " + migrateDownloadVideoPath);
                        SohuDebugUtils.addPostMsg("tag_download_file_delete", "deleteOldFilePath 1: " + migrateDownloadVideoPath);
                        // 删除迁移成功后的目录
                        ReportLog.deleteFile(migrateDownloadVideoPath);
                    }
                    return successPair;
                }
            } else {
                // 删除已经没有文件的旧目录
                SohuDebugUtils.addPostMsg("tag_download_file_delete", "deleteOldFilePath 2: " + migrateDownloadVideoPath);
                // Also reached when the path names a plain file rather than a directory; that path
                // is passed to deleteFile as well.
                ReportLog.deleteFile(migrateDownloadVideoPath);
            }
        }
        return null;
    }

    /**
     * 将原本图片缓存目录迁移到图库的图片目录
     */
    private void migrateSharePictures(@NonNull Context context) {
        // The source is a fixed folder under the storage root. It is deleted only when moveData
        // reports success, because moveData's copy fallback leaves the source in place and a
        // failed move must not lose files.
        String migratePicturePath = Environment.getExternalStorageDirectory() + "/sohu/SohuVideo/SharePic/";
        if (!TextUtils.isEmpty(migratePicturePath)) {
            File file = new File(migratePicturePath);
            if (file.exists() && file.isDirectory() && file.listFiles() != null && file.listFiles().length > 0) {
                File targetFile = new File(SHStorageBusinessLayerUtil.getSaveToGalleryPicturePath());
                if (!file.equals(targetFile)) {
                    // 删除迁移后的目录
                    if (moveData(file, targetFile)) {
                        ReportLog.deleteFile(migratePicturePath);
                    }
                }
            }
        }
    }


    /**
     * 将原本图片缓存目录迁移到图库的图片目录
     */
    private void migrateSharePictures2(@NonNull Context context) {
        // Same flow as migrateSharePictures for the Images folder. Both write into the same
        // gallery picture folder, so when that folder already has files, moveData merges by
        // copying instead of moving.
        String migratePicturePath = Environment.getExternalStorageDirectory() + "/sohu/SohuVideo/Images/";
        if (!TextUtils.isEmpty(migratePicturePath)) {
            File file = new File(migratePicturePath);
            if (file.exists() && file.isDirectory() && file.listFiles() != null && file.listFiles().length > 0) {
                File targetFile = new File(SHStorageBusinessLayerUtil.getSaveToGalleryPicturePath());
                if (!file.equals(targetFile)) {
                    // 删除迁移后的目录
                    if (moveData(file, targetFile)) {
                        ReportLog.deleteFile(migratePicturePath);
                    }
                }
            }
        }
    }


    /**
     * 将原本老版分享流程分享的视频迁移到图库的视频目录
     */
    private void migrateShareVideos(@NonNull Context context) {
        String migrateVideoPath = SD_SHRAREVIDEO_Old_Path;
        if (!TextUtils.isEmpty(migrateVideoPath)) {
            File file = new File(migrateVideoPath);
            if (file.exists() && file.isDirectory() && file.listFiles() != null && file.listFiles().length > 0) {
                // Names are listed before the move, because a successful move takes the folder
                // away from its old path.
                String[] files = file.list();
                File targetFile = new File(SHStorageBusinessLayerUtil.getSaveToGalleryVideoPath());
                if (!file.equals(targetFile)) {

                    // MediaStore is changed only when moveData reports success; on failure the
                    // files and their rows stay as they were.
                    boolean success = moveData(file, targetFile);
                    if (success) {
                        // 同步更新MediaStore中的视频记录
                        for (String videoName : files) {
                            // 先查询当前name在图库中是否已经存在
                            Uri uri = SHScopedStorageManager.querySpecialVideoUri(context, videoName);
                            // The new path is the gallery video folder string with the name
                            // appended directly; no separator is added here.
                            String path = SHStorageBusinessLayerUtil.getSaveToGalleryVideoPath() + videoName;
                            if (uri != null) {
                                // 已经查到并且更新当前uri路径到新的目录当中
                                SHScopedStorageManager.updateVideoPathInMediaStore(context, uri, path);
                            } else {
                                String name = "";
                                // Only a name with exactly one dot yields a type. For "clip.MP4"
                                // the split gives ["clip", "MP4"], and the lowercased "mp4" is
                                // looked up in MimeTypeMap. "a.b.mp4" splits into three parts and
                                // keeps the empty name.
                                String[] musVideoName = videoName.split("\\.");
                                if (musVideoName != null && musVideoName.length == 2) {
                                    name = musVideoName[1];
                                    name = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.toLowerCase());
                                }
                                // An unknown extension, a null lookup or a multi-dot name falls
                                // back to video/mp4, so the insert always carries a type.
                                if (TextUtils.isEmpty(name)) {
                                    name = "video/mp4";
                                }
                                // 图库中不存在则插入新记录
                                SHScopedStorageManager.insertVideoToMediaStore(context, videoName, name, path);
                            }
                        }
                        // 删除迁移成功后的目录
                        ReportLog.deleteFile(migrateVideoPath);
                    }
                }
            }
        }
    }

    /**
     * Returns true when fromFile ended up at targetFile by a move, a rename or a full copy. A move
     * relocates the source, but a copy leaves it in place, so callers delete the source themselves
     * after success. Works for single files as well as directories.
     */
    private boolean moveData(File fromFile, File targetFile) {
        long current = System.currentTimeMillis();
        // 目标为空目录时先删除，以便直接整体移动
        if (targetFile.exists() && targetFile.isDirectory() && (targetFile.list() == null || targetFile.list().length == 0)) {
            targetFile.delete();
        }
        boolean flag;
        // From API 26 java.nio.file is available. Files.move is tried only when the target is
        // absent; it throws, for example, when a non-empty directory has to cross file systems,
        // and the catch then falls back to copyDir.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Path source = fromFile.toPath();
            Path target = targetFile.toPath();
            // An existing target here is a non-empty directory or a file, and either way the
            // source content is copied over rather than moved.
            if (targetFile.exists()) {
                flag = copyDir(fromFile, targetFile);
                LogUtils.i(TAG, "moveData copyDir");
            } else {
                try {
                    Files.move(source, target);
                    flag = true;
                    LogUtils.i(TAG, "moveData Files.move");
                } catch (IOException e) {
                    e.printStackTrace();
                    LogUtils.i(TAG, Log.getStackTraceString(e));
                    flag = copyDir(fromFile, targetFile);
                    LogUtils.i(TAG, "moveData move fail, use copyDir");
                }
            }
        } else {
            // Below API 26 File.renameTo moves an absent target; it reports failure by returning
            // false rather than throwing, and that false is returned as is.
            if (targetFile.exists()) {
                flag = copyDir(fromFile, targetFile);
                LogUtils.i(TAG, "moveData copyDir");
            } else {
                flag = fromFile.renameTo(targetFile);
                LogUtils.i(TAG, "moveData renameTo result " + flag);
            }
        }

        long end = System.currentTimeMillis();
        LogUtils.i(TAG, "moveData migrate data take time " + (end - current) + " from " + fromFile.getAbsolutePath() + " to " + targetFile.getAbsolutePath());
        return flag;
    }

    /**
     * @param fromFile 迁移的来源目录
     * @param targetFile 迁移的目的目录
     * @return first为来源目录中的文件名列表，second为成功迁移的文件名列表
     */
    private Pair<? , ? > moveDownloadVideo(File fromFile, File targetFile) {
        long current = System.currentTimeMillis();
        if (fromFile.exists() && fromFile.isDirectory()) {
            // An entry named test is removed first, so it is neither counted nor moved; names in a
            // directory are unique, so the loop stops after the first match.
            for (String fileName : fromFile.list()) {
                if (fileName.equals("test")) {
                    // 清除脏数据
                    File delFile = new File(fromFile, fileName);
                    ReportLog.deleteFile(delFile.getPath());
                    break;
                }
            }
            // Listing again after the removal keeps test out of videoList; a folder that held only
            // that entry gives an empty list and a null result.
            String[] videoList = fromFile.list();
            if (videoList.length > 0) {
                String fileName;
                File toVideoFile;
                List<String> moveVideoList = new ArrayList<>();
                List<String> deleteVideoSourceList = new ArrayList<>();
                List<String> deleteVideoTargetList = new ArrayList<>();
                for (int i = 0; i < videoList.length; i++) {
                    fileName = videoList[i];
                    LogUtils.i(TAG, "moveDownVideo name = " + fileName);
                    toVideoFile = new File(targetFile, fileName);
                    // Existing targets are skipped, not overwritten, and appear only in the first
                    // list, so the second list is always a subset of the first.
                    if (!toVideoFile.exists()) {
                        // 目标不存在时才迁移
                        File fromVideoFile = new File(fromFile, fileName);
                        boolean success = moveData(fromVideoFile, toVideoFile);
                        if (success) {
                            moveVideoList.add(fileName);
                            // The source is removed after success, because moveData may have
                            // copied rather than moved.
                            ReportLog.deleteFile(fromVideoFile.getPath());
                            deleteVideoSourceList.add(fromVideoFile.getPath());
                        } else {
                            // On failure a partial target is removed; otherwise the exists check
                            // above would skip this name on a later run and leave a broken file in
                            // place.
                            ReportLog.deleteFile(toVideoFile.getPath());
                            deleteVideoTargetList.add(toVideoFile.getPath());
                        }
                    }
                }
                long end = System.currentTimeMillis();
                LogUtils.i(TAG, "moveDownloadVideo total time " + (end - current));
                SohuDebugUtils.addPostMsg("tag_download_file_delete", "moveDownloadVideo(), deleteSourceList:" + deleteVideoSourceList.toString() + ", deleteTargetList = " + deleteVideoTargetList.toString());
                // Raw Pair of every name found and the names moved. For example, videoList [a, b,
                // c], with b already present and c failing, gives ([a, b, c], [a]).
                return new Pair(Arrays.asList(videoList), moveVideoList);
            }
        }
        return null;
    }


    /**
     * Holder idiom: the instance is built when this class is first initialized, on the first
     * getInstance call, and JVM class-initialization locking makes that creation happen once.
     */
    public static class SingletonHolder {
        private static SHDataMigrateUtil instance = new SHDataMigrateUtil();

        private SingletonHolder() {}
    }

    private SHDataMigrateUtil() {
        // hide
    }

    public static SHDataMigrateUtil getInstance() {
        return SingletonHolder.instance;
    }

    public interface OnMigrateCompleteListener {
        void onMigrateCompletion();
    }

    /**
     * Receives the merged pair from migrateDownloadVideoAsync: first has every name found in both
     * old folders, second the names moved successfully.
     */
    public interface OnMigrateDVCompleteListener {
        void onMigrateCompletion(Pair<? extends List, ? extends List> infoPair);
    }

    /**
     *  异步迁移下载的数据到新的下载目录
     */
    public void migrateDownloadVideoAsync(@NonNull Context context, @Nullable final OnMigrateDVCompleteListener listener) {
        // The whole migration runs on a pool thread because it copies and deletes files; context
        // is captured by the inner class as an effectively final parameter.
        ThreadPoolManager.getInstance().addNormalTask(new Runnable() {
            @Override
            public void run() {
                // first是需要迁移的文件名列表， second是迁移成功的文件名列表
                Pair<List, List<String>> totalPair = new Pair<>(new ArrayList<String>(), new ArrayList<String>());
                // A null result, from a missing, empty or same-as-target folder, is skipped;
                // otherwise both lists are appended, SD folder first.
                Pair<List, List<String>> sdPair = (Pair<List, List<String>>) migrateSDDownloadVideos(context);
                if (sdPair != null) {
                    totalPair.first.addAll(sdPair.first);
                    totalPair.second.addAll(sdPair.second);
                }
                // Runs after the SD folder, so a name present in both is moved from the SD copy
                // and then skipped here because the target already exists; it counts in first
                // twice and in second once.
                Pair<List, List<String>> androidDataPair = (Pair<List, List<String>>) migrateAndroidDataDownloadVideos(context);
                if (androidDataPair != null) {
                    totalPair.first.addAll(androidDataPair.first);
                    totalPair.second.addAll(androidDataPair.second);
                }

                // The debug reports use the per-folder pairs, while the listener gets only the
                // merged totals.
                if (sdPair != null && sdPair.first != null) {
                    SohuDebugUtils.addPostMsg("tag_download_file_migrate", "migrateSDDownloadVideos:{ totalSize =  " + sdPair.first.size() + ":" + sdPair.first.toString());
                    if (sdPair.second != null) {
                        SohuDebugUtils.addPostMsg("tag_download_file_migrate", "migrateSDDownloadVideos successSize = " + sdPair.second.size() + ":" + sdPair.second.toString() + "}");
                    }
                }
                if (androidDataPair != null && androidDataPair.first != null) {
                    SohuDebugUtils.addPostMsg("tag_download_file_migrate", " migrateAndroidDataDownloadVideos:{ totalSize =  " + androidDataPair.first.size() + ":" + androidDataPair.first.toString());
                    if (androidDataPair.second != null) {
                        SohuDebugUtils.addPostMsg("tag_download_file_migrate", "migrateAndroidDataDownloadVideos successSize = " + androidDataPair.second.size() + ":" + androidDataPair.second.toString() + "}");
                    }
                }

                // Delivered on the main thread; with a null listener the result is dropped, but
                // the files have already been moved.
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onMigrateCompletion(totalPair);
                        }
                    }
                });

            }
        });
    }

    /**
     *  异步迁移非下载缓存的其他数据，比如分享
     */
    public void migrateOtherData(@NonNull Context context) {
        // Runs only the share-video move, with no permission or legacy-mode check of its own;
        // isNeedMigrateShareView covers those conditions, and no callback reports completion.
        ThreadPoolManager.getInstance().addNormalTask(new Runnable() {
            @Override
            public void run() {
                // 迁移分享视频
                migrateShareVideos(context);

            }
        });
    }
}
