/*
 * Sends HTTP requests and reports results to listener callbacks. For post, the map-based postBody
 * and downloadFile it uses Retrofit with RxJava on Android and OkhttpUtil elsewhere. Retrofit
 * requests go through request, which subscribes on MySchedulers.io(), delivers on
 * MySchedulers.mainThreadScheduler and passes responses to ResponseTransfer. It hands failures to
 * onResponseFail, then calls the overridable requestFinish hook. Downloads build their own
 * Retrofit instance with a ProgressInterceptor, write a zip on the io scheduler and post outcomes
 * back with Gdx.app.postRunnable.
 */
package com.veldetro.game.net

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.veldetro.game.util.GsonUtil
import com.veldetro.game.util.LoginUtil
import com.google.gson.Gson

import io.reactivex.Observable

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

open class BaseRequest {

    /**
     * Being lazy, RetrofitClient.instance is only looked up when the first Retrofit request is
     * made.
     */
    private val httpUtil by lazy { RetrofitClient.instance }

    /**
     * Read once on first use, when Gdx.app is already set; after that the platform branch is fixed
     * for this object.
     */
    private val isAndroidPlatform by lazy {
        Gdx.app.type == Application.ApplicationType.Android
    }

    //发送访问入参数
    private fun request(api: () -> Observable<Response<ResponseBody>>, responseListener: RequestResponseListener) {
        // api is a lambda, so the Observable and its service are built only when request actually
        // runs.
        api()
            .subscribeOn(MySchedulers.io())
            .observeOn(MySchedulers.mainThreadScheduler)
            .subscribe({
                    /* it 就是Http Response*/
                ResponseTransfer(responseListener).transfer(it)
                // requestFinish runs after both outcomes, once the listener has been told.
                dismissLoadingAndFinishRefresh()
            }, {
                // On transport failure the error is logged and handed to the listener.
                showError(ApiException(-100, it.message))
                // -100 marks failures that have no HTTP status; non-success responses in the
                // download path pass it.code() instead.
                responseListener.onResponseFail(ApiException(-100, it.message))
                dismissLoadingAndFinishRefresh()
            })
    }

    /**
     * Unlike request, both subscribing and observing happen on the io scheduler, so the file copy
     * stays off the render thread. The listener is then reached only through postRunnable.
     */
    private fun requestDownloadSource(api: () -> Observable<Response<ResponseBody>>, responseListener: RequestDownloadListener) {
        api()
            .subscribeOn(MySchedulers.io())
            .observeOn(MySchedulers.io())
            .subscribe({
                if (it.isSuccessful) {
                    it.body()?.let { body ->
                        try {
                            // write(false) truncates instead of appending, so each download
                            // replaces the previous zip at this fixed path.
                            val fileHandle = Gdx.files.external("downloaded/downloadSourceFile.zip")
                            fileHandle.write(false).use { fileOutputStream ->
                                body.byteStream().copyTo(fileOutputStream)
                            }
                            // Success and the error callbacks below go back to the render thread.
                            Gdx.app.postRunnable {
                                responseListener.onDownloadSuccess(fileHandle)
                            }
                        } catch (e: Exception) {
                            Gdx.app.postRunnable { responseListener.onDownloadError(ApiException(-100, e.message)) }
                            e.printStackTrace()
                        }
                    }
                } else {
                    Gdx.app.postRunnable { responseListener.onDownloadError(ApiException(it.code(), "接口请求失败")) }
                }
            }, {
                Gdx.app.postRunnable { responseListener.onDownloadError(ApiException(-100, it.message)) }
                it.printStackTrace()
            })
    }

    /**
     * Called from request after every Retrofit response or failure; it is not reached by the
     * download or OkhttpUtil paths. It does nothing unless a subclass overrides it.
     */
    open fun requestFinish() {

    }

    private fun showError(apiException: ApiException) {
        Gdx.app.error("BaseRequest", apiException.msg)
    }

    private fun dismissLoadingAndFinishRefresh() {
        requestFinish()
    }

    fun post(url: String, listener: RequestResponseListener) {
        if (isAndroidPlatform) {
            request({
                httpUtil.create().post(url)
            }, listener)
        } else {
            OkhttpUtil.instance.post(url, listener)
        }
    }

    /**
     * This overload has no platform check and always goes through Retrofit.
     */
    fun postBody(url: String, body: RequestBody, listener: RequestResponseListener) {
        request({
            httpUtil.create().postBody(url, body)
        }, listener)
    }

    fun postBody(url: String, body: MutableMap<String, @JvmSuppressWildcards Any>, callback: RequestResponseListener) {
        if (isAndroidPlatform) {
            var urlEnd = url
            val token = LoginUtil.getInstance().accessToken
            // For example, url "user/info" with token "abc" becomes "user/info?access-token=abc";
            // an empty token leaves the URL unchanged.
            if (token.isNotEmpty()) {
                //在url后面加上Token
                urlEnd = "$url?access-token=$token"
            }
            // The caller's map is changed in place, and the key is added even when the token is
            // empty.
            body["access-token"] = LoginUtil.getInstance().accessToken
            val bodyJson = GsonUtil.bean2json(body)
            val requestBody = bodyJson.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
            // 日志中不输出 access-token
            Gdx.app.error("BaseRequest", "入参：${GsonUtil.bean2json(GsonUtil.bean2json(body - "access-token"))}")
            request({
                httpUtil.create().postBody(urlEnd, requestBody)
            }, callback)
        } else {
            // On other platforms the map is passed to OkhttpUtil untouched, with no token added
            // here.
            Gdx.app.error("BaseRequest", "入参：${GsonUtil.bean2json(GsonUtil.bean2json(body))}")
            OkhttpUtil.instance.postBody(url, body, callback)
        }
    }

    fun downloadFile(fileUrl: String, listener: RequestDownloadListener) {
        val bodyParams = mutableMapOf<String, @JvmSuppressWildcards Any>()
        // The download request body carries only the current resource version from LoginUtil.
        bodyParams["currentVersion"] = LoginUtil.getInstance().resourceVersion
        val bodyJson = GsonUtil.bean2json(bodyParams)
        val body = bodyJson.toRequestBody("application/json; charset=utf-8".toMediaTypeOrNull())
        Gdx.app.error("BaseRequest", "入参：${GsonUtil.bean2json(GsonUtil.bean2json(bodyParams))}")
        if (isAndroidPlatform) {
            requestDownloadSource({
                getRetrofit(listener).create(ApiService::class.java).downloadFile(fileUrl, body)
            }, listener)
        } else {
            OkhttpUtil.instance.requestDownloadSource(fileUrl, body, listener)
        }
    }

    /**
     * A fresh Retrofit is built per download so that its ProgressInterceptor is bound to this
     * listener. An absolute fileUrl replaces BASE_URL.
     */
    private fun getRetrofit(listener: RequestDownloadListener): Retrofit {
        return Retrofit.Builder()
            .client(getOkHttpClient(listener))
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(RetrofitClient.BASE_URL)
            .build()
    }

    /**
     * Only the progress interceptor is installed here, so HeaderInterceptor is not part of
     * download requests.
     */
    private fun getOkHttpClient(listener: RequestDownloadListener): OkHttpClient {
        return OkHttpClient.Builder()
            .addInterceptor(ProgressInterceptor(listener))
            .build()
    }
}
