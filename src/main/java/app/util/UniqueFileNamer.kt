package app.util

import java.io.File

/**
 * 文件名策略,支持文件重命名
 *
 */

class UniqueFileNamer : FileNamer {
    override fun createFile(parentPath: String, childName: String): File {
        // Only the first two dot-separated parts are kept: "a.b.c" gives name "a" and suffix ".b".
        val splits = childName.split("\\.".toRegex()).toTypedArray()
        val name = splits[0]
        var suffix = ""
        if (splits.size > 1) {
            suffix = "." + splits[1]
        }
        var uniqueFile = File(parentPath, "$name$suffix")
        var i = 1
        // Counts up from 1 until a name is free: if "a.txt" exists, the result is "a(1).txt", then
        // "a(2).txt".
        while (uniqueFile.exists()) {
            val file = "$name($i)$suffix"
            uniqueFile = File(parentPath, file)
            i++
        }
        return uniqueFile
    }

    override fun getSafeName(name: String): String {
        return name
    }
}
