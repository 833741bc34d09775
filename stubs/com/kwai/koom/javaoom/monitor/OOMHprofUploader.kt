// Stand-in for KOOM's OOMHprofUploader (memory monitor, not served): upload receives each heap dump.
package com.kwai.koom.javaoom.monitor

import java.io.File

interface OOMHprofUploader {
    enum class HprofType { ORIGIN }

    fun upload(file: File, type: HprofType)
}
