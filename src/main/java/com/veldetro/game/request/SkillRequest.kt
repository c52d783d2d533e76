/*
 * Loads the user's cheats list and studies one entry for a SkillView, posting the current user id
 * from LoginUtil with each request. Payloads, null included, and failures are forwarded to the
 * view unchanged.
 */
package com.veldetro.game.request

import com.veldetro.game.net.Api
import com.veldetro.game.bean.SkillListBean
import com.veldetro.game.net.ApiException
import com.veldetro.game.net.BaseRequest
import com.veldetro.game.net.BaseResponse
import com.veldetro.game.net.IDataCallback
import com.veldetro.game.request.view.SkillView
import com.veldetro.game.util.LoginUtil

class SkillRequest(private val mView: SkillView) : BaseRequest() {

    fun getCheatsList() {
        val map = mutableMapOf<String, Any>()
        map["userId"] = LoginUtil.getInstance().userId
        postBody(Api.POST_CHEATS_LIST, map, object : IDataCallback<SkillListBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: SkillListBean?) {
                // The list bean is handed over even when null.
                mView.getCheatsList(t)
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }

        })
    }

    /**
     * Sends userCheatsId along with the user id. The untyped payload goes to getStudyCheats as it
     * is.
     */
    fun getStudyCheats(userCheatsId: Int) {
        val map = mutableMapOf<String, Any>()
        map["userId"] = LoginUtil.getInstance().userId
        map["userCheatsId"] = userCheatsId
        postBody(Api.POST_CHEATS_STUDY, map, object : IDataCallback<Any>() {
            override fun onSuccess(result: BaseResponse<*>?, t: Any?) {
                mView.getStudyCheats(t)
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }

        })
    }
}
