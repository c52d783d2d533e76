/*
 * Sends wear, break and take-off equipment requests for the logged-in user and reports results to
 * the BackpackWearView given at construction. Each method puts the userId from LoginUtil and one
 * id into a new map, then calls BaseRequest.postBody. Every failure in this class is routed to
 * onRequestFail.
 */
package com.veldetro.game.request

import com.veldetro.game.net.Api
import com.veldetro.game.bean.Item
import com.veldetro.game.net.ApiException
import com.veldetro.game.net.BaseRequest
import com.veldetro.game.net.BaseResponse
import com.veldetro.game.net.IDataCallback
import com.veldetro.game.request.view.BackpackWearView
import com.veldetro.game.util.LoginUtil

/**
 * 穿戴、分解、卸下装备
 */
class BackpackWearRequest(private val mView: BackpackWearView) : BaseRequest() {
    /**
     * 穿戴装备
     */
    fun postEquipmentWear(itemId: Int) {
        val map = mutableMapOf<String, Any>()
        map["userId"] = LoginUtil.getInstance().userId
        // Wearing and taking off are keyed by itemId, while breaking uses backpackId, so callers
        // must pass the matching kind of id.
        map["itemId"] = itemId
        postBody(Api.POST_EQUIPMENT_WEAR, map, object : IDataCallback<Any>() {
            override fun onSuccess(result: BaseResponse<*>?, t: Any?) {
                // The success payload is ignored, and the view is only told that the call
                // completed.
                mView.getEquipmentWear()
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }
        })
    }

    /**
     * 分解装备
     */
    fun postBreakEquipment(backpackId: Int) {
        val map = mutableMapOf<String, Any>()
        map["userId"] = LoginUtil.getInstance().userId
        map["backpackId"] = backpackId
        postBody(Api.POST_BREAK_EQUIPMENT, map, object : IDataCallback<Item>() {
            override fun onSuccess(result: BaseResponse<*>?, t: Item?) {
                // The Item returned by the break request is forwarded even when it is null.
                mView.getBeakEquipment(t)
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }
        })
    }

    /**
     * 卸载装备
     */
    fun postEquipmentOff(itemId: Int) {
        val map = mutableMapOf<String, Any>()
        map["userId"] = LoginUtil.getInstance().userId
        map["itemId"] = itemId
        postBody(Api.POST_EQUIPMENT_OFF, map, object : IDataCallback<Any>() {
            override fun onSuccess(result: BaseResponse<*>?, t: Any?) {
                // As with wearing, any returned data is discarded on success.
                mView.getEquipmentOff()
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }
        })
    }
}
