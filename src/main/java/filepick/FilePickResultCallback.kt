package filepick

import android.net.Uri

/**
 * 可转换文件的检查结果：通过时给出文件路径、uri 和后缀，失败时给出错误类型和提示
 */
interface FilePickResultCallback {
    fun onFileResult(filePath: String?, fileUri: Uri?, suffix: String?)
    fun onFileError(errType: Int, msg: String?)
}
