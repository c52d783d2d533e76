package com.veldetro.game.request

import com.veldetro.game.login.bean.StatusBean
import com.veldetro.game.net.ApiException
import com.veldetro.game.net.BaseRequest
import com.veldetro.game.net.BaseResponse
import com.veldetro.game.net.IDataCallback
import com.veldetro.game.request.view.AccelerateView
import com.veldetro.game.util.LoginUtil

class PetAccelerateRequest(val accelerateView: AccelerateView) : BaseRequest() {
    fun accelerateHatch(order: Int, speedLevel: Int) {
        val url: String = if (order == -1) {
            "http://203.0.113.10/api/pet/batchSpeed"
        } else {
            "http://203.0.113.10/api/pet/speed"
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
