// Stand-in for KOOM's OOMReportUploader (memory monitor, not served), under its minified name b_2: receives each
// report file with its content (a = upload).
package com.kwai.koom.javaoom.monitor

import java.io.File

interface b_2 {
    fun a(file: File, content: String)
}
