/*
 * Reports whether a package is installed by asking the PackageManager for its info; a missing
 * package raises NameNotFoundException, which is logged and yields false.
 */
package app.toast;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.android.sohu.sdk.common.toolbox.LogUtils;

/**
 * 安装相关工具类
 */
public class ApkUtils {

    public static boolean isPackageInstalled(String packageName, Context ctx) {
        PackageInfo info = null;
        try {
            info = ctx.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("ApkUtils", e);
        }
        return info != null;
    }
}
