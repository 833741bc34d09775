/*
 * Answers whether the app holds a permission and hashes strings to SHA-1 hex. checkPermission asks
 * the listener from AppConfig when one is set. Otherwise, only while LogUtils reports debug mode,
 * it runs the local chain: checkPermissionLegacy, then checkPermissionCompat, which hands some
 * devices to checkAppOpsPermission. In every other case it reports false. sha1 turns the digest
 * bytes into text through toHexString.
 */
package app.config;

import android.content.Context;
import android.os.Build;
import android.os.Process;

import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.PermissionChecker;

import com.android.sohu.sdk.common.toolbox.LogUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.upload.AppConfig;
import app.http.info.NetworkChecker;

/**
 * 权限检测工具类
 */

public class PermissionUtils {

    /**
     * 检测权限总入口
     */
    public static boolean checkPermission(final Context preca, final String permission) {
        // A listener set on AppConfig overrides every local check.
        NetworkChecker listener = AppConfig.getInstance().getPermissionListener();
        if (listener != null) {
            return listener.isAvailable(preca, permission);
        } else if (LogUtils.isDebug()) {
            return checkPermissionLegacy(preca, permission);
        }

        return false;
    }

    /**
     * 旧版本
     */
    @Deprecated
    public static boolean checkPermissionLegacy(final Context preca, final String permission) {
        boolean result = false;

        try {
            // Any exception from the compat check leaves the result false.
            result = checkPermissionCompat(preca, permission);
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * 计算字符串的SHA-1十六进制摘要，失败时返回原字符串（为空白时返回空串）
     */
    public static String sha1(String data) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            // getBytes uses the default charset; null data throws here and reaches the generic
            // catch.
            md.update(data.getBytes());
            return toHexString(md.digest());
        } catch (NoSuchAlgorithmException e) {
            LogUtils.e("ConfigUtils", e);
        } catch (Exception e) {
            LogUtils.e("ConfigUtils", e);
        }
        // After a failure the input is returned unhashed, and null or whitespace-only input
        // becomes an empty string.
        if (StringUtils.isNotBlank(data)) {
            return data;
        }
        return "";
    }

    /**
     * 将二进制byte转为16进制字符串
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder buffer = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff maps the signed byte to 0..255, and single digits get a leading
            // zero, so each byte gives exactly two characters: -1 becomes "ff", 10 becomes "0a".
            String hex = Integer.toHexString(b & 0xff);
            if (hex.length() == 1) {
                buffer.append("0").append(hex);
            } else {
                buffer.append(hex);
            }
        }
        return buffer.toString();
    }

    /**
     * 检测权限
     *
     * @param preca:上下文
     * @param permission：需要检测的权限
     */
    @Deprecated
    public static boolean checkPermissionCompat(final Context preca, final String permission) {
        // On API 23 and later, devices from one manufacturer are routed to checkAppOpsPermission;
        // all others use the plain permission check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            return checkAppOpsPermission(preca, permission);
        } else {
            boolean result = false;

            try {
                if (PermissionChecker.checkSelfPermission(preca, permission) == PermissionChecker.PERMISSION_GRANTED) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (RuntimeException e) {
                result = false;
            }

            return result;
        }
    }

    @Deprecated
    public static boolean checkAppOpsPermission(final Context preca, final String permission) {
        final String op = AppOpsManagerCompat.permissionToOp(permission);
        if (op == null) {
            // todo 如果是null是否能算作true呢？
            return true;
        } else {
            // Denied if either the app-op is not allowed or the permission is not granted; noteOp
            // also records this access for the process uid and package.
            if (AppOpsManagerCompat.noteOp(preca, op, Process.myUid(), preca.getPackageName()) != AppOpsManagerCompat.MODE_ALLOWED
                    || PermissionChecker.checkSelfPermission(preca, permission) != PermissionChecker.PERMISSION_GRANTED) {
                return false;
            } else {
                return true;
            }
        }
    }

}
