/*
 * Redeems an exchange code for an ISettingView by posting the user id and the code. It reports the
 * outcome to exchangeSuccess or exchangeFail.
 */
package com.veldetro.game.request

import com.veldetro.game.net.Api
import com.veldetro.game.bean.ExchangeResultBean
import com.veldetro.game.net.ApiException
import com.veldetro.game.net.BaseRequest
import com.veldetro.game.net.BaseResponse
import com.veldetro.game.net.IDataCallback
import com.veldetro.game.request.view.ISettingView
import com.veldetro.game.util.LoginUtil

class SettingRequest(val settingView: ISettingView) : BaseRequest(){


    fun exchange(code : String) {
        val map : MutableMap<String, Any> = mutableMapOf()
        map["userId"] = LoginUtil.getInstance().getUserId()
        map["code"] = code
        postBody(Api.EXCHANGE,map, object : IDataCallback<ExchangeResultBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: ExchangeResultBean?) {
                // A null result calls neither view method, so in that case the view gets no reply
                // at all.
                t?.let {
                    settingView.exchangeSuccess(t)
                }
            }

            override fun onResponseFail(e: ApiException) {
                settingView.exchangeFail(e)
            }

        })
    }
}
