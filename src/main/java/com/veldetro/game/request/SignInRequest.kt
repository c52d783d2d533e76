/*
 * Loads the sign-in list and submits a sign-in for a SignInView, both keyed by the current user id
 * from LoginUtil. Results and failures pass straight to the view, including null payloads.
 */
package com.veldetro.game.request

import com.veldetro.game.net.Api
import com.veldetro.game.bean.SignInListBean
import com.veldetro.game.net.ApiException
import com.veldetro.game.net.BaseRequest
import com.veldetro.game.net.BaseResponse
import com.veldetro.game.net.IDataCallback
import com.veldetro.game.request.view.SignInView
import com.veldetro.game.util.LoginUtil

/**
 * @description 签到接口请求
 */
class SignInRequest(private val mView: SignInView) : BaseRequest() {

    /**
     * 获取签到数据列表
     */
    fun getSignInList() {
        val map = mutableMapOf<String, Any>()
        map["userId"] = LoginUtil.getInstance().userId
        postBody(Api.GET_SIGN_LIST, map, object : IDataCallback<List<SignInListBean>>() {
            override fun onSuccess(result: BaseResponse<*>?, t: List<SignInListBean>?) {
                // A null list reaches the view unchanged, so getSignInList must handle null as
                // well as an empty list.
                mView.getSignInList(t)
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }
        })
    }

    /**
     * 签到
     */
    fun postSignIn() {
        val map = mutableMapOf<String, Any>()
        map["userId"] = LoginUtil.getInstance().userId
        postBody(Api.POST_SIGN_IN, map, object : IDataCallback<Any>() {
            override fun onSuccess(result: BaseResponse<*>?, t: Any?) {
                // The payload is typed as Any and passed on as is, or as null.
                mView.postSignIn(t)
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }

        })
    }

}
