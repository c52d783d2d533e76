/*
 * Passes each request through unchanged and returns the response rebuilt with its body wrapped in
 * a ProgressResponseBody tied to the given listener.
 */
package com.veldetro.game.net

import okhttp3.Interceptor
import okhttp3.Response

class ProgressInterceptor(private val listener: RequestDownloadListener) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalResponse = chain.proceed(chain.request())
        return originalResponse.newBuilder()!!.body(ProgressResponseBody(originalResponse.body!!,listener)).build()
    }
}
