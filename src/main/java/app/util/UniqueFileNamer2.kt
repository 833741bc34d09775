/*
 * Names files with a fixed prefix through NoteFileUtils and avoids clashes by adding a counter
 * until no existing file matches.
 */
package app.util

import java.io.File

class UniqueFileNamer2(@JvmField val prefix: String) : FileNamer {


    override fun createFile(parentPath: String, name: String): File {
        var dstFile =
            File(parentPath, getSafeName(name))
        var i = 1
        // The counter goes into the raw name before it is composed: if "a" exists, "a(1)" and then
        // "a(2)" are tried. Only a File object is returned, and nothing is created on disk.
        while (dstFile.exists()) {
            dstFile = File(parentPath, getSafeName("$name($i)"))
            i++
        }
        return dstFile
    }

        override fun getSafeName(name: String): String {
        return NoteFileUtils.composeFileName(prefix,name)
    }
}
