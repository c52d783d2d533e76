/*
 * Passes a response body through unchanged while counting the bytes its source yields, and reports
 * the running total, the declared length and an end flag to the listener on each read.
 */
package com.veldetro.game.net

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.buffer

/**
 * Wraps a download body and reports the bytes read to the listener.
 */
class ProgressResponseBody(private val responseBody: ResponseBody, private val listener: RequestDownloadListener) : ResponseBody() {

    /**
     * Built once, so every source() call shares this wrapper and its running total.
     */
    private val bufferedSource: BufferedSource by lazy {
        object : ForwardingSource(responseBody.source()) {
            var totalBytesRead = 0L

            override fun read(sink: Buffer, byteCount: Long): Long {
                val bytesRead = super.read(sink, byteCount)
                if (bytesRead != -1L) {
                    totalBytesRead += bytesRead
                }
                // The closing -1 read reports done, with the total unchanged.
                listener.onUpdate(totalBytesRead, contentLength(), bytesRead == -1L)
                return bytesRead
            }
        }.buffer()
    }

    override fun contentType(): MediaType? = responseBody.contentType()

    override fun contentLength(): Long = responseBody.contentLength()

    override fun source(): BufferedSource = bufferedSource
}
