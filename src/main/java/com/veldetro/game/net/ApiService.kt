/*
 * Declares a Retrofit service in which every endpoint takes its target through @Url, so each call
 * supplies its own address. The base URL of the Retrofit instance is only a fallback for relative
 * paths. It covers GET, POST, DELETE, PUT and multipart upload. Methods return RxJava Observables,
 * a Call or a nullable Response, or are suspend functions returning Response<ResponseBody>. Bodies
 * stay raw ResponseBody, so the caller does all parsing.
 */
package com.veldetro.game.net

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

interface ApiService {
    @GET
    fun get(@Url url: String, @QueryMap maps: Map<String, @JvmSuppressWildcards Any>): Observable<Response<ResponseBody>>

    @GET
    fun getResponse(@Url url: String): retrofit2.Response<ResponseBody>?

    @GET
    fun getCall(@Url url: String): Call<ResponseBody>

    /**
     * As a suspend function returning Response, this does not throw on non-2xx status codes. Only
     * network or conversion failures are thrown to the coroutine.
     */
    @GET
    suspend fun get(@Url url: String): Response<ResponseBody>

    @POST
    fun post(@Url url: String): Observable<Response<ResponseBody>>

    /**
     * obj is serialized by whatever converter factory the Retrofit instance was built with.
     */
    @POST
    suspend fun postBody(@Url url: String, @Body obj: Any): Response<ResponseBody>

    /**
     * These fixed headers are added alongside any that interceptors set for the same request.
     */
    @Headers(value = ["Content-Type: application/json", "Accept: application/json"]) //需要添加头
    @POST()
    suspend fun postJson(@Url url: String, @Body jsonBody: RequestBody): Response<ResponseBody>

    /**
     * Each map entry becomes a form field, with its value turned into a string by Retrofit's
     * string conversion.
     */
    @FormUrlEncoded
    @POST()
    suspend fun post(@Url url: String, @FieldMap maps: Map<String, @JvmSuppressWildcards Any>): Response<ResponseBody>

    @POST
    fun postBody(@Url url: String, @Body body: RequestBody): Observable<Response<ResponseBody>>

    @DELETE()
    suspend fun delete(@Url url: String): Response<ResponseBody>

    @DELETE
    suspend fun delete(@Url url: String, @QueryMap maps: Map<String, @JvmSuppressWildcards Any>): Response<ResponseBody>

    @HTTP(method = "DELETE", hasBody = true)
    @Headers(value = ["Content-Type: application/json", "Accept: application/json"])
    suspend fun deleteBody(@Url url: String, @Body body: RequestBody): Response<ResponseBody>

    @HTTP(method = "DELETE", hasBody = true)
    suspend fun deleteBody(@Url url: String, @Body obj: Any): Response<ResponseBody>

    @PUT
    suspend fun putBody(@Url url: String, @Body obj: Any): Response<ResponseBody>

    @PUT
    suspend fun putBody(@Url url: String, @Body body: RequestBody): Response<ResponseBody>

    @Headers(value = ["Content-Type: application/json", "Accept: application/json"])
    @PUT()
    suspend fun putJson(@Url url: String, @Body jsonBody: RequestBody): Response<ResponseBody>

    @PUT
    suspend fun put(@Url url: String, @QueryMap maps: Map<String, @JvmSuppressWildcards Any>): Response<ResponseBody>

    @PUT
    suspend fun put(@Url url: String): Response<ResponseBody>

    @Multipart
    @POST
    suspend fun uploadFiles(@Url url: String,
                    @Part("strategy") description: RequestBody,
                    @Part("hash_value") hashValue: RequestBody,
                    @Part part: MultipartBody.Part): Response<ResponseBody>

    /**
     * The uploadFiles overloads differ only in parameter types, so Kotlin picks one by the
     * arguments passed.
     */
    @Multipart
    @POST
    suspend fun uploadFiles(@Url url: String,
                    @Part("strategy") description: RequestBody,
                    @Part part: MultipartBody.Part): Response<ResponseBody>

    /**
     * Each element of partList is sent as a separate part after the named ones.
     */
    @Multipart
    @POST
    suspend fun uploadFiles(@Url url: String,
                    @Part("strategy") description: RequestBody,
                    @Part("hash_value") hashValue: RequestBody,
                    @Part partList: List<MultipartBody.Part>): Response<ResponseBody>

    @Multipart
    @POST
    suspend fun uploadFiles(@Url url: String,
                    @Part part: MultipartBody.Part): Response<ResponseBody>

    @Multipart
    @POST
    suspend fun uploadFiles(@Url url: String,
                    @Part("strategy") description: RequestBody,
                    @Part partList: List<MultipartBody.Part>): Response<ResponseBody>

    /**
     * user_id is not a RequestBody, so it is encoded by the converter factory rather than by
     * toString.
     */
    @Multipart
    @POST
    suspend fun uploadFiles(@Url url: String,
                    @Part part: MultipartBody.Part,
                    @Part("user_id") user_id: Int): Response<ResponseBody>

    /**
     * Each map key is used as the part name for its RequestBody.
     */
    @Multipart
    @POST
    suspend fun uploadFiles(@Url url: String,
                    @PartMap maps: Map<String, RequestBody>): Response<ResponseBody>

    @Multipart
    @POST
    suspend fun uploadHeadIcon(@Url url: String,
                       @Part("folder") description: RequestBody,
                       @Part("hash_value") hashValue: RequestBody,
                       @Part part: MultipartBody.Part): Response<ResponseBody>

    /**
     * The body is handed back unread, and requestDownloadSource copies it straight to a file as a
     * stream.
     */
    @Streaming//大文件时要加不然会OOM
    @POST
    fun downloadFile(@Url fileUrl: String, @Body body: RequestBody): Observable<Response<ResponseBody>>
}
