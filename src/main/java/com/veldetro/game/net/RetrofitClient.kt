/*
 * Builds a single Retrofit, when the singleton is first created, with Gson conversion, RxJava 2
 * call adapters and its own OkHttpClient that has the same timeouts and interceptors as
 * OkhttpUtil's client. create() returns an ApiService implementation generated by that Retrofit.
 */
package com.veldetro.game.net

import com.google.gson.Gson
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitClient {
    /**
     * 创建单例
     */
    companion object{
        const val BASE_URL = "http://www.baidu.com"
        /**
         * Assigned in init; create() can only be reached through an instance, so init has always
         * run by then.
         */
        private lateinit var retrofit: Retrofit
        val instance : RetrofitClient
            get() = SingletonHolder.INSTANCE
    }

    private object SingletonHolder{
        val INSTANCE = RetrofitClient()
    }

    init {
        retrofit = Retrofit.Builder()
            .client(getOkHttpClient())
            .addConverterFactory(GsonConverterFactory.create(Gson()))//设置数据解析器
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .baseUrl(BASE_URL)
            .build()
    }

    /**
     * Builds a client separate from OkhttpUtil's, so the two do not share connections; it is
     * called once per init.
     */
    private fun getOkHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(LoggingInterceptor())
            .build()
    }

    /**
     * Each call generates a new ApiService proxy from the shared Retrofit.
     */
    fun create(): ApiService {
        return retrofit.create(ApiService::class.java)
    }
}
