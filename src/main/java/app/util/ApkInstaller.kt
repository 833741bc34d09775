/*
 * Hands an APK file to the system installer and checks whether a path parses as a package.
 * installApk picks the URI form by API level: from Android N on it shares a FileProvider content
 * URI with a read grant, and below that a plain file URI. isValidApk calls the platform's hidden
 * package parser by reflection and reports false on any failure.
 */
package app.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.util.DisplayMetrics
import androidx.core.content.FileProvider
import java.io.File

object ApkInstaller {
    fun installApk(file: File?, context: Context) {
        // A null or missing file does nothing: no Intent is sent and no error is reported.
        if (file != null && file.exists()) {
            val intent = Intent(Intent.ACTION_VIEW)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // The authority is derived from the application package name and must match a
                // FileProvider declared for it, or getUriForFile throws.
                val contentUri: Uri = FileProvider.getUriForFile(
                    context,
                    context.applicationContext.packageName + ".sohu.provider",
                    file
                )
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.setDataAndType(
                    Uri.fromFile(file),
                    "application/vnd.android.package-archive"
                )
            }
            context.startActivity(intent)
        }
    }

    fun isValidApk(apkPath: String?, context: Context?): Boolean {
        try {
            //反射获得Package类
            val clazz = Class.forName("android.content.pm.PackageParser")
            //获取AndroidManifest.xml解析器
            val packageParser = clazz.getConstructor(String::class.java).newInstance(apkPath)
            //包含apk信息文件的DisplayMetrics
            val dm = DisplayMetrics()
            dm.setToDefaults()
            //获得PackageParser$Package类并实例化
            val apkFile = File(apkPath!!)
            val parsePackage = clazz.getDeclaredMethod(
                "parsePackage",
                File::class.java,
                String::class.java,
                DisplayMetrics::class.java,
                Int::class.javaPrimitiveType
            )
            // Flags are passed as 0; any lookup or invocation failure, including a null apkPath
            // hitting !!, lands in the catch and yields false.
            val packageObject = parsePackage.invoke(packageParser, apkFile, apkPath, dm, 0)
            return packageObject != null
        } catch (e: Exception) {
        }
        return false
    }
}
