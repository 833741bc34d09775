/*
 * Static helpers for Android storage locations and MediaStore rows. The path getters return the
 * app's external cache or files directory, or a public gallery folder. They create the directory
 * when it is absent and return null where storage is unmounted or unavailable. The getSaveTo…Uri
 * methods insert a new MediaStore row and set its relative folder on Android 10 and up; the
 * insert…ToMediaStore methods record an existing file path in the DATA column. The querySpecial
 * methods return the first row whose name contains a given string, and updateVideoPathInMediaStore
 * repoints such a row. SHDataMigrateUtil uses the video query, update and insert while moving old
 * shared videos.
 */
package com.sohu.sohuvideo.sdk.android.storage;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.android.sohu.sdk.common.toolbox.LogUtils;

import java.io.File;

public class SHScopedStorageManager {

    /** 判断是否开启调试模式 */
    private static final boolean isDebug = false;

    /**
     * 获取应用的私有缓存目录  相当于InnerCachePath
     * 同时该目录其它app是无法访问的 但当应用卸载之后，该目录下的数据也会被清除。
     * 对于下载下来或者我们自己的应用生成的一些缓存数据可以存放于此。
     */
    public static String getAppOwnedCachePath(@NonNull Context context) {
        // Returns null both when external storage is not mounted and when getExternalCacheDir
        // gives null, so callers must handle null.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File cacheDir = context.getExternalCacheDir();
            if (cacheDir == null)
                return null;
            // The directory is created when missing; the mkdirs result is ignored and the path is
            // returned either way.
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();
            }
            return cacheDir.getAbsolutePath();
        }
        return null;
    }

    /**
     * 获取应用的私有文件目录  相当于InnerFilesPath
     * 同时该目录其它app是无法访问的 但当应用卸载之后，该目录下的数据也会被清除。
     */
    public static String getAppOwnedFilesPath(@NonNull Context context, @Nullable String type) {
        // Three exits: mounted storage returns the files path, and unmounted storage returns null.
        // If the state check itself throws, the exception is logged and getInnerFilesPath is tried
        // anyway, since that method catches its own exceptions.
        try {
            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                return getInnerFilesPath(context, type);
            }
            return null;
        } catch (Exception e) {
            LogUtils.e("SHScopedStorageManager", Log.getStackTraceString(e));
        }
        return getInnerFilesPath(context, type);
    }

    private static String getInnerFilesPath(@NonNull Context context, @Nullable String type) {
        try {
            // A null type gives the root of the app's external files directory; a type such as
            // Environment.DIRECTORY_MOVIES gives that subfolder. Any exception here becomes a
            // logged null.
            File file = context.getExternalFilesDir(type);
            if (file == null)
                return null;
            if (!file.exists()) {
                file.mkdirs();
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            LogUtils.e("SHScopedStorageManager", Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * 保存文件到手机系统Download文件夹下。适配分区存储
     * @param displayName 保存的文件名
     * @param mimeType 文件的类型
     * @param subPath 保存的子文件夹路径，比如Download/subPath
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static Uri getSaveToDownloadsUri(@NonNull Context context, String displayName, String mimeType, String subPath) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Downloads.DISPLAY_NAME, displayName); //文件名
        values.put(MediaStore.Downloads.TITLE, displayName);
        if (!TextUtils.isEmpty(mimeType)) {
            values.put(MediaStore.Downloads.MIME_TYPE, mimeType);//文件格式
        }
        // MediaStore dates are in seconds, hence the millisecond clock divided by 1000.
        values.put(MediaStore.Downloads.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        // subPath is appended with no separator, so it must start with one: "/sohu" gives
        // Download/sohu, while "sohu" would give Downloadsohu.
        values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + subPath);//保存的位置,制定自己的子目录
        // The row is created pending, which keeps it hidden from other apps until IS_PENDING is
        // set back to 0; this method does not clear it.
        values.put(MediaStore.Downloads.IS_PENDING, 1); //0表示文件为非挂起状态，1 表示文件呈挂起状态
        Uri external = MediaStore.Downloads.EXTERNAL_CONTENT_URI; //根据路径获取到Collection位置

        ContentResolver contentResolver = context.getContentResolver();
        // insert can return null; that null is passed to printMediaInfo and returned to the
        // caller.
        Uri insertUri = contentResolver.insert(external, values);//将文件插入的媒体库第一步
        printMediaInfo(context, insertUri);
        return insertUri;
    }

    /**
     * @param displayName 保存的文件名
     * @param mimeType 文件的类型
     * @param subPath 保存的子文件夹路径，比如/subPath,如果是空的就直接传入一个""
     * @return 返回文件对应的uri
     */
    public static Uri getSaveToGalleryPictureUri(@NonNull Context context, String displayName, String mimeType, String subPath) {
        ContentValues contentValues = new ContentValues();
        //文件名
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        contentValues.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        // RELATIVE_PATH exists only from Android 10, so below it this method sets no folder for
        // the row.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //保存的位置,制定自己的子目录
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + subPath);
        }

        ContentResolver contentResolver = context.getContentResolver();
        Uri insertUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);

        printMediaInfo(context, insertUri);
        return insertUri;
    }

    /**
     * 获取图库中Picture的保存路径
     */
    public static String getSaveToGalleryPicturePath() {
        return getSaveToGalleryTypePath(Environment.DIRECTORY_PICTURES);
    }

    /**
     * 获取图库中fileType的保存路径
     */
    public static String getSaveToGalleryTypePath(@Nullable String fileType) {
        File file;
        try {
            // If the public-directory lookup throws, the same folder is rebuilt as the storage
            // root plus "/" plus fileType, e.g. …/Movies for DIRECTORY_MOVIES.
            file = Environment.getExternalStoragePublicDirectory(fileType);
        } catch (Exception e) {
            file = new File(Environment.getExternalStorageDirectory().getPath() + "/" + fileType);
        }
        // The folder is created if needed. The returned absolute path has no trailing separator,
        // so a caller adds one before a file name.
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * 获取图库中Video的保存路径
     */
    public static String getSaveToGalleryVideoPath() {
        return getSaveToGalleryTypePath(Environment.DIRECTORY_MOVIES);
    }

    /**
     * 保存文件到手机系统相册文件夹下。适配分区存储
     * @param displayName 保存的文件名
     * @param mimeType 文件的类型
     * @param subPath 保存的子文件夹路径，比如/subPath
     */
    public static Uri getSaveToGalleryVideoUri(@NonNull Context context,String displayName, String mimeType, String subPath) {
        ContentValues contentValues = new ContentValues();
        //文件名
        contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, displayName);
        contentValues.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
        contentValues.put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
        // The key is taken from Images.Media, but it is the relative_path column that all
        // MediaStore media types share, so the video row gets Movies plus subPath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //保存的位置,制定自己的子目录
            contentValues.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + subPath);
        }

        ContentResolver contentResolver = context.getContentResolver();
        Uri insertUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
        printMediaInfo(context, insertUri);
        return insertUri;
    }

    /**
     * 插入数据到MediaStore数据库, 可以使用generic interface下的方法openFileDescriptor和openInputStream来直接读取path中的内容
     * 不能直接插入公共目录的路径！！！
     * 如果插入的公共目录路径需要setRequestLegacyExternalStorage
     * @param displayName 保存的文件名
     * @param mimeType 文件的类型
     * @param path 路径
     */
    public static Uri insertPictureToMediaStore(@NonNull Context context, String displayName, String mimeType, String path) {
        ContentValues contentValues = new ContentValues();
        //文件名
        contentValues.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        contentValues.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        // DATA takes the given absolute path as is, unlike the getSaveTo methods, which leave the
        // file location to MediaStore.
        contentValues.put(MediaStore.Images.Media.DATA, path);
        contentValues.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);

        ContentResolver contentResolver = context.getContentResolver();
        Uri insertUri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        return insertUri;
    }

    /**
     * 插入数据到MediaStore数据库, 可以使用generic interface下的方法openFileDescriptor和openInputStream来直接读取path中的内容
     * 不能直接插入公共目录的路径！！！
     * 如果插入的公共目录路径需要setRequestLegacyExternalStorage
     * @param displayName 保存的文件名
     * @param mimeType 文件的类型
     * @param path 路径
     */
    public static Uri insertVideoToMediaStore(@NonNull Context context, String displayName, String mimeType, String path) {
        ContentValues contentValues = new ContentValues();
        //文件名
        contentValues.put(MediaStore.Video.Media.DISPLAY_NAME, displayName);
        contentValues.put(MediaStore.Video.Media.MIME_TYPE, mimeType);
        // SHDataMigrateUtil calls this with a moved video's new path when no existing row matched
        // that name.
        contentValues.put(MediaStore.Video.Media.DATA, path);
        contentValues.put(MediaStore.Video.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);

        ContentResolver contentResolver = context.getContentResolver();
        Uri insertUri = contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues);
        return insertUri;
    }

    /**
     * 打印出MediaStore数据库里的所有视频的相关信息
     */
    public static void printAllVideo(@NonNull Context context) {
        String[] projection = new String[] {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DISPLAY_NAME
        };

        // A null cursor or an empty result returns early; the empty branch closes the cursor
        // itself.
        Cursor cursor = MediaStore.Video.query(context.getContentResolver(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection);
        if (cursor == null) {
            return;
        }
        if (!cursor.moveToFirst()) {
            cursor.close();
            return;
        }
        do{
            // getColumnIndexOrThrow throws if a projected column is absent instead of returning
            // -1.
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
            String DISPLAY_NAME = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
            String MIME_TYPE = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.MIME_TYPE));
            String TITLE = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
            System.out.println("dbg path = " + path);
            System.out.println("dbg DISPLAY_NAME = " + DISPLAY_NAME);
            System.out.println("dbg MIME_TYPE = " + MIME_TYPE);
            System.out.println("dbg TITLE = " + TITLE);
        }while(cursor.moveToNext());
        cursor.close();
    }

    /**
     * 获取限定条件Downloads库中的视频uri
     * @param videoName 限定的视频名称全名
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    public static Uri querySpecialDownloadsUri(@NonNull Context context, String videoName) {
        String[] projection = new String[] { MediaStore.Downloads._ID };
        // The name is wrapped in % so LIKE matches it anywhere in TITLE, and % or _ inside
        // videoName also act as wildcards. The first matching row wins: "clip" matches both "clip"
        // and "myclip_2".
        String[] selectionArgs = new String[] { "%" + videoName + "%" };
        Cursor cursor = context.getContentResolver().query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, projection, MediaStore.Downloads.TITLE + " LIKE ?", selectionArgs, null);
        // The cursor is closed on both the match path and the no-match path.
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                Long videoId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Downloads._ID));
                Uri uri = ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, videoId);
                cursor.close();
                return uri;
            }
        }
        if (cursor != null)
            cursor.close();
        return null;
    }

    /**
     * 获取限定条件媒体库中的图片uri
     * @param picName 限定的图片名称
     */
    public static Uri querySpecialPicUri(@NonNull Context context, String picName) {
        // A null or empty name returns null before any query.
        if (TextUtils.isEmpty(picName)) {
            return null;
        }

        String tempName = picName;
        // Only the part before the first dot is matched: "img.2.jpg" becomes "img", so any
        // DISPLAY_NAME containing img, in any format, can match.
        if (picName.contains(".")) {
            tempName = picName.substring(0, picName.indexOf("."));
        }

        String[] projection = new String[] { MediaStore.Images.Media._ID };
        String[] selectionArgs = new String[] { "%" + tempName + "%" };
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DISPLAY_NAME + " LIKE ?", selectionArgs, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                Long machId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, machId);
                cursor.close();
                return uri;
            }
        }
        if (cursor != null)
            cursor.close();
        return null;
    }

    /**
     * 获取限定条件媒体库中的视频uri
     * @param videoName 限定的视频名称全名
     */
    public static Uri querySpecialVideoUri(@NonNull Context context, String videoName) {
        String[] projection = new String[] { MediaStore.Video.Media._ID };
        // Unlike querySpecialPicUri, the full name with its extension is searched in DISPLAY_NAME,
        // so "a.mp4" also matches "aa.mp4".
        String[] selectionArgs = new String[] { "%" + videoName + "%" };
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Video.Media.DISPLAY_NAME + " LIKE ?", selectionArgs, null);
        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                Long machId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
                Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, machId);
                cursor.close();
                return uri;
            }
        }
        if (cursor != null)
            cursor.close();
        return null;
    }

    /**
     * 更新MediaStore数据库, videoUri的VIDEO path
     * @param videoUri 需要更新的VideoUri
     * @param path 新的视频路径
     */
    public static void updateVideoPathInMediaStore(@NonNull Context context, @NonNull Uri videoUri, String path) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(MediaStore.Video.Media.DATA, path);
        // Only the DATA column changes. The update count is discarded, so a uri that matches no
        // row raises no error.
        context.getContentResolver().update(videoUri, contentValues, null, null);
    }

    /**
     * 打印MediaProvider媒体库信息（当前为空实现）
     */
    public static void printMediaInfo(@NonNull Context context, Uri mediaUri) {
    }
}
