package app.util

import java.io.File

/**
 * 文件名策略,支持文件重命名
 *
 */

class UniqueFileNamer : FileNamer {
    override fun createFile(parentPath: String, childName: String): File {
        // The suffix is the part after the last dot: "a.b.c" gives name "a.b" and suffix ".c".
        val splits = childName.split("\\.".toRegex()).toTypedArray()
        val name = if (splits.size > 1) splits.dropLast(1).joinToString(".") else splits[0]
        var suffix = ""
        if (splits.size > 1) {
            suffix = "." + splits[splits.size - 1]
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
