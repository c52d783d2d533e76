/*
 * Adds a JSON Content-Type header and LoginUtil's current access token to each request passing
 * through this OkHttp interceptor, then forwards the rebuilt request. The token is read per
 * request.
 */
package com.veldetro.game.net

import com.veldetro.game.util.LoginUtil

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Response

class HeaderInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val builder = originalRequest.newBuilder()
        val token = LoginUtil.getInstance().accessToken
        //请求头
        builder.addHeader("Content-Type", "application/json")
        builder.addHeader("access-token", token)
        val request = builder.build()
        return chain.proceed(request)
    }
}
