/*
 * Contract for turning a requested name into a sanitized name and a File under a parent path.
 */
package app.util

import java.io.File

interface FileNamer {
    fun createFile(parentPath: String, name: String): File
    fun getSafeName(name: String): String
}
