/*
 * Counts the bytes of a wrapped request body as they go out and reports each step to the listener.
 * Content type and length come from the wrapped body.
 */
package com.sohu.sohuvideo.assistant.net

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer
import okio.BufferedSink
import okio.ForwardingSink
import okio.buffer

/**
 * Sends the wrapped body unchanged and reports the bytes written to the listener.
 */
class ProgressRequestBody(
    private val requestBody: RequestBody,
    private val listener: ProgressListener
) : RequestBody() {

    override fun contentType(): MediaType? = requestBody.contentType()

    override fun contentLength(): Long = requestBody.contentLength()

    override fun writeTo(sink: BufferedSink) {
        val total = contentLength()
        val countingSink = object : ForwardingSink(sink) {
            var written = 0L

            override fun write(source: Buffer, byteCount: Long) {
                super.write(source, byteCount)
                written += byteCount
                // done is true only once written reaches total. With an unknown length of -1 it
                // never is.
                listener.onProgress(written, total, written == total)
            }
        }.buffer()
        requestBody.writeTo(countingSink)
        // The buffer over countingSink holds bytes until flushed, so the last progress report can
        // come from this flush.
        countingSink.flush()
    }
}
