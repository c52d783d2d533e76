/*
 * Singleton wrapper around one OkHttpClient built in init with 30-second connect and write
 * timeouts and the header and logging interceptors. postBody and post send JSON POSTs
 * asynchronously, add the stored access token to the URL when there is one, and pass the Response
 * to transfer on the render thread, so listeners are called there. transfer sorts by status: 200
 * with a non-empty body goes to onResponseSuccess, 401 clears login state and opens LoginScreen,
 * and other codes go to onResponseFail. requestDownloadSource writes a successful body to a fixed
 * external file on the callback thread and reports on the render thread.
 */
package com.veldetro.game.net

import com.badlogic.gdx.Gdx
import com.veldetro.game.FairyGame
import com.veldetro.game.login.LoginScreen
import com.veldetro.game.util.GsonUtil
import com.veldetro.game.util.LoginUtil
import com.veldetro.game.util.ScreenManager
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.ResponseBody

class OkhttpUtil {
    companion object{
        val instance : OkhttpUtil
            get() = SingletonHolder.INSTANCE
        /**
         * Set only by init, so it stays null until an OkhttpUtil is built; until then the ?. calls
         * below send nothing.
         */
        var okHttpClient: OkHttpClient? = null
    }

    /**
     * INSTANCE is built on first access to this holder, which JVM class initialization makes lazy
     * and done once.
     */
    private object SingletonHolder{
        val INSTANCE = OkhttpUtil()
    }

    /**
     * The token goes into the query string when it is non-empty, and always into the JSON body as
     * "access-token", even when empty. params is changed in place, so the caller's map gains that
     * key. Example: url "/a" with token "t" gives "/a?access-token=t".
     */
    fun postBody(url: String, params: MutableMap<String, Any>, listener: RequestResponseListener) {
        var baseUrl = url
        val accessToken = LoginUtil.getInstance().accessToken
        if(accessToken.isNotEmpty()){
            // Appends with "?", so url is expected to have no query string of its own.
            baseUrl = "${baseUrl}?access-token=$accessToken"
        }
        params["access-token"] = LoginUtil.getInstance().accessToken
        //创建一个请求
        var requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(),GsonUtil.bean2json(params))
        val request: Request = Request.Builder().url(baseUrl).post(requestBody).build()

        okHttpClient?.newCall(request)?.enqueue(object : Callback {
            // Timeouts and connection errors reach the listener on the render thread as code -100
            // with the exception message.
            override fun onFailure(call: Call, e: IOException) {
                Gdx.app.postRunnable {
                    listener.onResponseFail(ApiException(-100, e.message))
                }
            }

            override fun onResponse(call: Call, response: Response) {
                Gdx.app.postRunnable {
                    // The body is read on the render thread; the status code is sorted out in
                    // transfer, as for post.
                    transfer(response,listener)
                }
            }

        })
    }

    fun post(url: String, listener: RequestResponseListener) {
        var baseUrl = url
        val accessToken = LoginUtil.getInstance().accessToken
        if(accessToken.isNotEmpty()){
            baseUrl = "${baseUrl}?access-token=$accessToken"
        }

        // OkHttp's post needs a non-null body, so an empty one with a JSON content type is sent.
        var requestBody = RequestBody.create("application/json; charset=utf-8".toMediaTypeOrNull(),"")
        val request: Request = Request.Builder().url(baseUrl).post(requestBody).build()

        okHttpClient?.newCall(request)?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Gdx.app.postRunnable {
                    listener.onResponseFail(ApiException(-100, e.message))
                }
            }

            override fun onResponse(call: Call, response: Response) {
                Gdx.app.postRunnable {
                    // As in postBody, the status code is sorted out in transfer.
                    transfer(response,listener)
                }
            }

        })
    }

    /**
     * Unlike post and postBody, no token is added and the url is used as given.
     */
    fun requestDownloadSource(url: String, body: RequestBody, responseListener: RequestDownloadListener) {
        val request = Request.Builder()
            .url(url)
            .post(body)
            .build()
        okHttpClient?.newCall(request)?.enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                e.printStackTrace()
                Gdx.app.postRunnable {
                    responseListener.onDownloadError(ApiException(-100,e.message))
                }

            }

            override fun onResponse(call: Call, response: Response) {
                // Non-2xx codes go to onDownloadError with the HTTP code; a 2xx with no body
                // returns without calling the listener.
                if (response.isSuccessful) {
                    val responseBody: ResponseBody = response.body ?: return
                    try {
                        // write(false) replaces the file, so each download overwrites the same
                        // path.
                        val file = Gdx.files.external("downloaded/downloadSourceFile.zip")
                        // use closes the stream even if copyTo throws; the copy runs on OkHttp's
                        // callback thread, not the render thread.
                        file.write(false).use { fileOutputStream ->
                            responseBody.byteStream().copyTo(fileOutputStream)
                        }
                        Gdx.app.postRunnable {
                            responseListener.onDownloadSuccess(file)
                        }
                    } catch (e: Exception) {
                        Gdx.app.postRunnable { responseListener.onDownloadError(ApiException(-100,e.message)) }
                        e.printStackTrace()
                    }
                }else{
                    Gdx.app.postRunnable {
                        responseListener.onDownloadError(ApiException(response.code, "接口请求失败"))
                    }
                }

            }
        })
    }

    /**
     * Because LoggingInterceptor has already swapped in an in-memory copy of the body, string()
     * here reads bytes that were already fetched.
     */
    fun transfer(response: Response, listener: RequestResponseListener?) {
        try {
            var responseData: String? = null
            // Only exactly 200 counts as success; other 2xx codes fall to the else branch. A 200
            // with an empty or missing body calls neither callback.
            if (response.code == 200) {
                val body = response.body
                if (body != null) {
                    responseData = body.string()
                }
                if (!responseData.isNullOrEmpty()) {
                    listener?.onResponseSuccess(responseData)
                }
            }else if(response.code == 401){
                // With a null listener a 401 does nothing; otherwise the stored user and screens
                // are cleared before the notice is sent and LoginScreen is set.
                if (listener != null) {
                    LoginUtil.getInstance().clearUserInfo()
                    ScreenManager.getInstance().clearScreen()
                    // If game is not a FairyGame, the cast throws; the catch below then reports
                    // onResponseFail with code 401.
                    val game = (ScreenManager.getInstance().game as FairyGame)
                    game.event.notify(this,"道友，你已在其他地域重生！")
                    game.screen = LoginScreen(game)
                }
            } else {
                val body = response.body
                if (body != null) {
                    responseData = body.string()
                }
                // The error body text, possibly null, becomes the ApiException message.
                listener?.onResponseFail(ApiException(response.code, responseData))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val message = e.message
            listener?.onResponseFail(ApiException(response.code, message))
        }
    }

    /**
     * Runs each time an OkhttpUtil is constructed and replaces the shared client; through instance
     * that happens once. The read timeout keeps OkHttp's default.
     */
    init {
        okHttpClient = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(LoggingInterceptor())
            .build()
    }
}
