/*
 * Drives the ranking board for a PlatformView: loading the board, trying to take a place on it,
 * and sending a ticket count to gain more attempts. Each call posts the current user id from
 * LoginUtil with postBody, and transport failures go to onRequestFail. Taking a place uses
 * CodeDataCallback and decides the outcome from the response code rather than from the payload.
 */
package com.veldetro.game.request

import com.veldetro.game.net.Api
import com.veldetro.game.bean.TopListBean
import com.veldetro.game.net.ApiException
import com.veldetro.game.net.BaseRequest
import com.veldetro.game.net.BaseResponse
import com.veldetro.game.net.CodeDataCallback
import com.veldetro.game.net.IDataCallback
import com.veldetro.game.request.view.PlatformView
import com.veldetro.game.util.LoginUtil

class PlatformXianRequest(private val mView: PlatformView) : BaseRequest() {

    //获取排名信息
    fun postTopList() {
        val map = mutableMapOf<String, Any>()
        map["userId"] = LoginUtil.getInstance().userId
        postBody(Api.POST_TOP_LIST, map, object : IDataCallback<TopListBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: TopListBean?) {
                // The board is passed on as it is, null included.
                mView.getTopList(t)
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }
        })
    }

    //上榜
    fun postTopPlace(topId: Int) {
        val map = mutableMapOf<String, Any>()
        map["userId"] = LoginUtil.getInstance().userId
        map["topId"] = topId
        postBody(Api.POST_TOP_PLACE, map, object : CodeDataCallback<Any>() {
            override fun onSuccess(result: BaseResponse<*>?, t: Any?) {
                //code 0: 上榜成功；-20001: 未上榜；其他: 请求失败
                if ((result?.code)?.equals(0) == true) {
                    mView.getTopPlace(true)
                } else if ((result?.code)?.equals(-20001) == true) {
                    mView.getTopPlace(false)
                } else {
                    // Wraps the unexpected code in an ApiException so the view handles it through
                    // the same onRequestFail path as a transport failure.
                    mView.onRequestFail(ApiException(result?.code!!, result?.msg))
                }
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }
        })
    }

    //获取新的上榜/排名刷新次数
    fun postAddTime(count: Int) {
        val map = mutableMapOf<String, Any>()
        map["userId"] = LoginUtil.getInstance().userId
        //传给后台相应的次数
        map["challengeTicketNum"] = count
        postBody(Api.POST_TOP_ADDTIME, map, object : IDataCallback<Any>() {
            // The payload is ignored. getAddTime serves only as a signal that the request
            // succeeded.
            override fun onSuccess(result: BaseResponse<*>?, t: Any?) {
                mView.getAddTime()
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }
        })
    }
}
