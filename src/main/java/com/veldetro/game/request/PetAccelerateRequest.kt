/*
 * Speeds up pet hatching for the logged-in user and reports the status or the failure to the
 * AccelerateView.
 */
package com.veldetro.game.request

import com.veldetro.game.net.Api
import com.veldetro.game.login.bean.StatusBean
import com.veldetro.game.net.ApiException
import com.veldetro.game.net.BaseRequest
import com.veldetro.game.net.BaseResponse
import com.veldetro.game.net.IDataCallback
import com.veldetro.game.request.view.AccelerateView
import com.veldetro.game.util.LoginUtil

class PetAccelerateRequest(val accelerateView: AccelerateView) : BaseRequest() {
    fun accelerateHatch(order: Int, speedLevel: Int) {
        // An order of -1 picks the batch endpoint; any other value speeds up the single slot with
        // that order. In both cases order is still sent, so the batch call carries -1.
        val url: String = if (order == -1) {
            Api.PET_BATCH_SPEED
        } else {
            Api.PET_SPEED
        }
        val paramsMap = LinkedHashMap<String, Any>()
        paramsMap["userId"] = LoginUtil.getInstance().userId
        paramsMap["order"] = order
        paramsMap["speedLevel"] = speedLevel
        postBody(url, paramsMap, object : IDataCallback<StatusBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: StatusBean?) {
                accelerateView.accelerateSuccess(t)
            }

            override fun onResponseFail(e: ApiException) {
                accelerateView.requestFail(e)
            }
        })
    }
}
