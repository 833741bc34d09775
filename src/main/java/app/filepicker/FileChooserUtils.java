/*
 * Builds file-picker and settings-screen intents, and turns a picked Uri back into a filesystem
 * path. getFilePathFromUri returns "file" Uris as they are and otherwise picks getPathForApi19 or
 * getRealPathFromUri by API level. getPathForApi19 branches on the document provider's authority,
 * and most of its branches end in queryDataColumn reading the "_data" column through the
 * ContentResolver. The picker helpers hand their intent to startActivityForResult, so the picked
 * Uri comes back with the caller's requestCode. Every method is static and no state is shared.
 */
package app.filepicker;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.android.sohu.sdk.common.toolbox.LogUtils;

import java.util.Arrays;

/**
 * 选择文件支持类
 */
public class FileChooserUtils {

    /**
     * Returns null for a null Uri and otherwise a path, which is null when no branch can resolve
     * it.
     */
    public static String getFilePathFromUri(Context context, Uri uri) {
        if (uri == null) return null;

        LogUtils.d("ChooseFile", "getFilePathFormFileBrowserResult: " + uri.toString());

        // A "file" Uri already carries a filesystem path, so no content query is needed.
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            String path = uri.getPath();
            LogUtils.d("ChooseFile", "getFilePathFormFileBrowserResult: path = " + path);
            return path;
        }

        String path;

        // API level 19 and above take the document-aware resolver; below 19 query the _data
        // column directly.
        if (Build.VERSION.SDK_INT >= 19) {
            LogUtils.d("ChooseFile", "getPath: ");
            path = getPathForApi19(context, uri);
        } else {
            LogUtils.d("ChooseFile", "getRealPathFromURI: ");
            path = getRealPathFromUri(context, uri);
        }

        LogUtils.d("ChooseFile", "path: " + path);
        return path;
    }

    @NonNull
    public static Intent createOpenDocumentIntent(String[] types) {
        // isFirstAppend turns true once a type has been written, so later types get a "|"
        // separator. For example {"a/b", null, "c/d"} gives "a/b|c/d", and null or all-null types
        // give an empty type string.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        StringBuilder typesSb = new StringBuilder();
        boolean isFirstAppend = false;
        if (types != null) {
            for (int i = 0; i < types.length; i++) {
                if (types[i] != null) {
                    if (isFirstAppend) {
                        typesSb.append("|").append(types[i]);
                    } else {
                        typesSb.append(types[i]);
                        isFirstAppend = true;
                    }
                }
            }
        }
        intent.setType(typesSb.toString());
        // On KitKat and above the full array, nulls included, also goes into EXTRA_MIME_TYPES.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, types);
        }
        return intent;
    }

    /**
     * Get a file path from a Uri. This will get the the path for Storage Access
     * Framework Documents, as well as the _data field for the MediaStore and
     * other file-based ContentProviders.
     *
     * @param uri The Uri to query.
     */
    public static String getPathForApi19(final Context context, final Uri uri) {

        final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        // DocumentProvider
        if (isKitKat && DocumentsContract.isDocumentUri(context, uri)) {
            LogUtils.d("ChooseFile", "getPath: kitkat and document");
            // ExternalStorageProvider
            if (isExternalStorageDocument(uri)) {
                // For a docId such as "primary:Download/a.pdf", the split gives ["primary",
                // "Download/a.pdf"] and the result is the external storage directory plus
                // "/Download/a.pdf". Other volume types fall through to the null at the end.
                String docId = DocumentsContract.getDocumentId(uri);
                String[] split = docId.split(":");
                final String type = split[0];

                LogUtils.d("ChooseFile", "getPath: isExternalStorage docId=" + docId + ", split:" + Arrays.toString(split));

                if ("primary".equalsIgnoreCase(type)) {
                    return Environment.getExternalStorageDirectory().toString() + "/" + split[1];
                }
            }
            // DownloadsProvider
            else if (isDownloadsDocument(uri)) {
                final String id = DocumentsContract.getDocumentId(uri);
                final String[] split = id.split(":");
                LogUtils.d("ChooseFile", "getPath: isDownloads id = " + id + ", split:" + Arrays.toString(split));
                Uri contentUri;
                // From API 29 on, rows are looked up in the MediaStore Downloads collection;
                // earlier releases use the public_downloads provider Uri.
                if (Build.VERSION.SDK_INT >= 29) {
                    contentUri = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = Uri.parse("content://downloads/public_downloads");
                }

                // A "raw:" id already carries a path and its second segment is returned; other
                // prefixed ids use their last segment as the row id, e.g. "msf:42" gives 42. A
                // non-numeric id segment gives a null path.
                try {
                    if (split.length >= 2) {
                        if ("raw".equals(split[0])) {
                            return split[1];
                        }
                        return queryDataColumn(context, ContentUris.withAppendedId(contentUri, Long.valueOf(split[split.length - 1])), null, null);
                    } else {
                        // An id without a colon, such as "42", is used whole as the row id.
                        return queryDataColumn(context, ContentUris.withAppendedId(contentUri, Long.valueOf(id)), null, null);
                    }
                } catch (NumberFormatException e) {
                    return null;
                }
            }
            // MediaProvider
            else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];

                Uri contentUri;

                // The part before the colon selects the media collection, and any type other than
                // image, video or audio uses the generic external Files collection.
                if ("image".equals(type)) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                } else {
                    contentUri = MediaStore.Files.getContentUri("external");
                }

                // The row is matched by _id, so "image:17" queries the Images collection with _id
                // = 17.
                final String selection = "_id=?";
                final String[] selectionArgs = new String[]{
                        split[1]
                };
                LogUtils.d("ChooseFile", "getPath: isMedia docId = " + docId + ",split=" + Arrays.toString(split));

                return queryDataColumn(context, contentUri, selection, selectionArgs);
            }
        }
        // MediaStore (and general)
        else if ("content".equalsIgnoreCase(uri.getScheme())) {
            LogUtils.d("ChooseFile", "getPath: is content");
            return queryDataColumn(context, uri, null, null);
        }
        // File
        else if ("file".equalsIgnoreCase(uri.getScheme())) {
            LogUtils.d("ChooseFile", "getPath: is file");
            return uri.getPath();
        }

        // Reached by an unrecognised document provider, a non-primary external volume, or a scheme
        // other than content or file.
        return null;
    }

    /**
     * Get the value of the data column for this Uri. This is useful for
     * MediaStore Uris, and other file-based ContentProviders.
     *
     * @param context       The context.
     * @param contentUri    The Uri to query.
     * @param selection     (Optional) Filter used in the query.
     * @param selectionArgs (Optional) Selection arguments used in the query.
     * @return The value of the _data column, which is typically a file path.
     */
    public static String queryDataColumn(Context context, Uri contentUri, String selection, String[] selectionArgs) {
        // Asks only for the "_data" column and returns its value from the first row. It returns
        // null for a null cursor, for no rows, or when the query throws. The cursor is closed in
        // finally on every path.
        Cursor cursor = null;
        String column = "_data";
        String[] projection = {
                column
        };

        try {
            cursor = context.getContentResolver().query(contentUri, projection, selection, selectionArgs,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("ChooseFile", "getDataColumn", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    /**
     * Same single-column lookup with no selection, used below API 19. MediaStore.Images.Media.DATA
     * is the "_data" column, so the projection and the lookup name agree. Failures are logged and
     * give null.
     */
    public static String getRealPathFromUri(Context context, Uri uri) {

        String filePath = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, proj, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                filePath = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception e) {
            LogUtils.e("ChooseFile", "getRealPathFromURI", e);
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return filePath;
    }

    /**
     * The three checks compare only the Uri authority, so a null authority yields false.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }


    /**
     * 打开文件选择器，用于选择本地文件
     *
     * @param mimeTypes   指定过滤的mime类型
     * @param requestCode 用于startActivityForResult 回调识别结果
     */
    public static void openFilePicker(Activity activity, String[] mimeTypes, int requestCode) {
        // The picked document comes back in the activity's onActivityResult under requestCode.
        Intent intent = createOpenDocumentIntent(mimeTypes);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openOfficePicker(Activity activity, int requestCode) {
        // Offers legacy and OpenXML PowerPoint files plus PDF. The type string becomes these three
        // MIME types joined with "|".
        openFilePicker(activity, new String[]{"application/vnd.ms-powerpoint", "application/vnd.openxmlformats-officedocument.presentationml.presentation", "application/pdf"}, requestCode);
    }

    /**
     * 打开应用详情页面，用于跳转至系统设置权限页
     */
    public static void openAppSettings(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" Uri naming this app makes the settings screen open on this app's own details
        // page.
        Uri uri = Uri.fromParts("package", fragment.getContext().getPackageName(), null);
        intent.setData(uri);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开所有文件访问详情页面，用于跳转至系统设置权限页
     */
    public static void openAllFilesAccessSettings(Fragment fragment, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
        // Same pattern for the all-files-access screen, with the package Uri built by parsing
        // "package:" plus the package name.
        Uri uri = Uri.parse("package:" + fragment.getContext().getPackageName());
        intent.setData(uri);
        fragment.startActivityForResult(intent, requestCode);
    }
}
