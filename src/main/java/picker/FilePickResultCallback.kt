/*
 * Reports a picked file's path, URI and MIME type, or an error code.
 */
package picker

import android.net.Uri

/**
 * 文件选择结果
 */
interface FilePickResultCallback {
    fun onFilePicked(path: String?, fileUri: Uri?, mimeType: String?)
    fun onPickError(code: Int, message: String?)
}
