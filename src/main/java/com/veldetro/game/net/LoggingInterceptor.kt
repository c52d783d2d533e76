/*
 * Logs each HTTP call to the libGDX application log at error level: the URL, connection and
 * headers, the URL-decoded body for non-multipart POSTs, then the elapsed time and the full
 * response text. Every logged string first passes through maskToken, which hides access-token
 * values. Reading the response to log it uses up its body, so intercept returns a rebuilt response
 * that carries the same bytes.
 */
package com.veldetro.game.net

import com.badlogic.gdx.Gdx
import java.net.URLDecoder
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer

/**
 * 日志拦截器
 */
class LoggingInterceptor : Interceptor {

    /**
     * t1 is taken before proceed and t2 after it returns, so the logged time covers the later
     * interceptors and the server but not the body read that follows.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val t1 = System.currentTimeMillis()
        var requestLog = String.format(
            "Sending request %s on %s%n%s",
            request.url, chain.connection(), request.headers
        )
        // Only POSTs get their body appended; GETs and multipart uploads log just the URL,
        // connection and headers.
        if (request.method.equals("post", ignoreCase = true)) {
            if (request.body !is MultipartBody) {
                requestLog = (requestLog + bodyToString(request)).trimIndent()
            }
        }
        Gdx.app.error("LoggingInterceptor", maskToken(requestLog))
        val response = chain.proceed(request)
        val t2 = System.currentTimeMillis()
        val responseBody = response.body
        // A missing body counts as empty; bytes() loads the whole body into memory before it is
        // passed on.
        val bytes = responseBody?.bytes() ?: ByteArray(0)
        val content = String(bytes, Charsets.UTF_8)
        Gdx.app.error("LoggingInterceptor", maskToken(request.url.toString()) + "网络请求成功，耗时:" + (t2 - t1))
        Gdx.app.error("LoggingInterceptor", maskToken(content))
        val mediaType = response.body!!.contentType()
        // The body was consumed by bytes() above, so a new body is built from the same bytes (a
        // binary download survives); without this, callers would read an already-closed stream.
        return response.newBuilder().body(ResponseBody.create(mediaType, bytes)).build()
    }


    /**
     * Writes the body into an okio Buffer and URL-decodes it as UTF-8, so "a%2Bb" logs as "a+b";
     * any exception, including a null body, gives the fixed text "did not work" instead of
     * escaping intercept.
     */
    private fun bodyToString(request: Request): String {
        return try {
            val copy = request.newBuilder().build()
            val buffer = Buffer()
            copy.body!!.writeTo(buffer)
            URLDecoder.decode(buffer.readUtf8(), "utf-8")
        } catch (e: Exception) {
            "did not work"
        }

    }

    /**
     * The $1 group keeps the key and separator, so {"access-token":"abc"} becomes
     * {"access-token":"***"} and ?access-token=abc&x=1 becomes ?access-token=***&x=1.
     */
    private fun maskToken(text: String): String {
        return text
            .replace(Regex("(\"access-token\"\\s*:\\s*\")[^\"]*"), "$1***")
            .replace(Regex("(access-token=)[^&\\s]*"), "$1***")
    }
}
