// Stand-in for KOOM's OOMReportUploader (memory monitor, not served): upload receives each report file with its
// content.
package com.kwai.koom.javaoom.monitor

import java.io.File

interface OOMReportUploader {
    fun upload(file: File, content: String)
}
