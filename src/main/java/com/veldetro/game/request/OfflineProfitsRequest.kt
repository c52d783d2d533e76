/*
 * Posts the user's offline-experience choice and passes the status, possibly null, to the view.
 * The view may be null, so the request can be sent with no listener. A failed request does
 * nothing.
 */
package com.veldetro.game.request

import com.veldetro.game.net.Api
import com.veldetro.game.login.bean.StatusBean
import com.veldetro.game.net.ApiException
import com.veldetro.game.net.BaseRequest
import com.veldetro.game.net.BaseResponse
import com.veldetro.game.net.IDataCallback
import com.veldetro.game.request.view.OfflineProfitView
import com.veldetro.game.util.LoginUtil

class OfflineProfitsRequest(private val view: OfflineProfitView?) : BaseRequest() {

    fun setOfflineProfits(isWatchAdv: Int) {
        val paramsMap = LinkedHashMap<String, Any>()
        paramsMap["userId"] = LoginUtil.getInstance().userId
        // The flag is sent exactly as given, with no check on its value.
        paramsMap["isWatchAdv"] = isWatchAdv
        postBody(Api.SET_OFFLINE_EXP, paramsMap, object : IDataCallback<StatusBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: StatusBean?) {
                view?.setOfflineProfitSuccess(t)
            }

            override fun onResponseFail(e: ApiException?) {

            }

        })
    }
}
