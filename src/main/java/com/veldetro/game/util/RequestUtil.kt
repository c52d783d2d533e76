/*
 * Fetches the current user's property from the server and caches it in AppData.userProperty.
 * getUserProperty posts a body holding the logged-in user id to Api.GET_USER_PROPERTY and hands
 * the parsed result to an anonymous IDataCallback.
 */
package com.veldetro.game.util

import com.veldetro.game.net.Api
import com.veldetro.game.bean.UserPropertyBean
import com.veldetro.game.data.AppData
import com.veldetro.game.net.ApiException
import com.veldetro.game.net.BaseRequest
import com.veldetro.game.net.BaseResponse
import com.veldetro.game.net.IDataCallback

class RequestUtil {

    companion object{
        /**
         * JvmStatic lets Java callers write RequestUtil.getUserProperty() directly instead of
         * going through Companion.
         */
        @JvmStatic
        fun getUserProperty() {
            val request = BaseRequest()
            val map: MutableMap<String, Any> = LinkedHashMap()
            // The id is read from LoginUtil when the request is built, not when the response
            // arrives.
            map["userId"] = LoginUtil.getInstance().userId
            request.postBody(Api.GET_USER_PROPERTY, map, object : IDataCallback<UserPropertyBean?>() {
                override fun onSuccess(result: BaseResponse<*>?, t: UserPropertyBean?) {
                    // A null bean leaves the previous AppData.userProperty in place instead of
                    // clearing it.
                    t?.let { AppData.userProperty = t }
                }

                override fun onResponseFail(e: ApiException?) {
                    // failures are ignored; the cached property stays as it is
                }

            })
        }
    }
}
