/*
 * Requests the mystery entries for the logged-in user. The response is decoded as a list of
 * MapListBean, the same type as the open map list, and is passed to the view even when null.
 * Failures go to onRequestFail.
 */
package com.veldetro.game.request

import com.veldetro.game.net.Api
import com.veldetro.game.bean.MapListBean
import com.veldetro.game.net.ApiException
import com.veldetro.game.net.BaseRequest
import com.veldetro.game.net.BaseResponse
import com.veldetro.game.net.IDataCallback
import com.veldetro.game.request.view.MySteryView
import com.veldetro.game.util.LoginUtil

class MySteryRequest(private val mView: MySteryView) : BaseRequest() {

    fun getMyStery() {
        val paramsMap = LinkedHashMap<String, Any>()
        paramsMap["userId"] = LoginUtil.getInstance().userId
        postBody(Api.POST_MYSTERY, paramsMap, object : IDataCallback<List<MapListBean>>() {
            override fun onSuccess(result: BaseResponse<*>?, t: List<MapListBean>?) {
                mView.getMyStery(t)
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }

        })
    }
}
