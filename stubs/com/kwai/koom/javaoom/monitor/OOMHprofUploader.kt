// Stand-in for KOOM's OOMHprofUploader (memory monitor, not served): receives each heap dump (minified a = upload).
package com.kwai.koom.javaoom.monitor

import java.io.File

interface OOMHprofUploader {
    enum class HprofType { ORIGIN }

    fun a(file: File, type: HprofType)
}
