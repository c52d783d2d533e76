/*
 * Sends attribute-related POST requests for the logged-in user and reports results to the AttrView
 * given at construction. Each method builds a new map holding the userId from LoginUtil, passes it
 * with an Api endpoint to BaseRequest.postBody, and handles the reply in an anonymous
 * IDataCallback. Only addBit reports failures to the view; the other three methods ignore failed
 * responses. getUserProperty also stores its result in AppData.userProperty before it notifies the
 * view.
 */
package com.veldetro.game.request

import com.veldetro.game.net.Api
import com.veldetro.game.bean.ActiveAttrBean
import com.veldetro.game.bean.TalentBloodResponseBean
import com.veldetro.game.bean.UserPropertyBean
import com.veldetro.game.data.AppData
import com.veldetro.game.login.bean.StatusBean
import com.veldetro.game.net.ApiException
import com.veldetro.game.net.BaseRequest
import com.veldetro.game.net.BaseResponse
import com.veldetro.game.net.IDataCallback
import com.veldetro.game.request.view.AttrView
import com.veldetro.game.util.LoginUtil

/**
 * 属性点加点
 */
class AttrRequest(val attrView: AttrView) : BaseRequest() {

    fun addBit(strength: Int, constitution: Int, endurance: Int, magic: Int, agility: Int) {
        // The request is skipped whenever the five values add up to zero. That covers all zeros,
        // and also mixes such as 1, -1, 0, 0, 0.
        if (strength + constitution + endurance + magic + agility == 0) return
        val map = mutableMapOf<String, Any>()
        map["userId"] = LoginUtil.getInstance().userId
        map["strength"] = strength
        map["constitution"] = constitution
        map["endurance"] = endurance//耐力
        map["magic"] = magic //法力
        map["agility"] = agility

        postBody(Api.ADD_BIT, map, object : IDataCallback<StatusBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: StatusBean?) {
                // Success is reported without reading the StatusBean, so even a null payload
                // counts as success.
                attrView.addBitSuccess()
            }

            override fun onResponseFail(e: ApiException?) {
                attrView.addBitFail(e)
            }
        })
    }

    //获取用户属性点
    fun getAttr() {
        val map = mutableMapOf<String, Any>()
        map["userId"] = LoginUtil.getInstance().userId

        postBody(Api.GET_ATTRIBUTE_POINT, map, object : IDataCallback<ActiveAttrBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: ActiveAttrBean?) {
                // A null payload is dropped here, and the view gets no callback.
                if (t != null) {
                    attrView.getUserAttrSuccess(t)
                }
            }

            // Failures are swallowed, so the view is never told that the fetch did not complete.
            override fun onResponseFail(e: ApiException?) {

            }


        })
    }

    fun getUserProperty() {
        val map = mutableMapOf<String, Any>()
        map["userId"] = LoginUtil.getInstance().userId
        postBody(Api.GET_USER_PROPERTY, map, object : IDataCallback<UserPropertyBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: UserPropertyBean?) {
                t?.apply {
                    // The value is cached before the view is notified, so view code that reads
                    // AppData.userProperty sees the new value.
                    AppData.userProperty = t
                    attrView.onGetUserProperty(t)
                }
            }

            override fun onResponseFail(e: ApiException?) {

            }

        })
    }

    /**
     * 获取天赋血脉数据
     */
    fun getTalentBloodList(){
        val map = mutableMapOf<String, Any>()
        map["userId"] = LoginUtil.getInstance().userId
        postBody(Api.TALENT_BLOOD_LIST, map, object : IDataCallback<TalentBloodResponseBean>(){
            override fun onSuccess(result: BaseResponse<*>?, t: TalentBloodResponseBean?) {
                // Only a non-null response reaches the view. Like the other fetches here, a
                // failure below is ignored.
                t?.let {
                    attrView.onGetTalentBloodResponse(t)
                }

            }
            override fun onResponseFail(e: ApiException?) {}
        })
    }

}
