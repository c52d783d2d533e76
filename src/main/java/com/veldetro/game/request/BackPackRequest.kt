/*
 * Issues backpack and equipment POST requests for the logged-in user and forwards each reply to
 * the BackPackView given at construction. Each method builds a new map containing the userId from
 * LoginUtil, adds any extra field, and calls BaseRequest.postBody with an anonymous IDataCallback.
 * Every failure in this class goes to the same onRequestFail hook. The view therefore cannot tell
 * from that hook which of the five calls failed.
 */
package com.veldetro.game.request

import com.veldetro.game.net.Api
import com.veldetro.game.bean.BackPackBean
import com.veldetro.game.bean.EatFruitBean
import com.veldetro.game.bean.Item
import com.veldetro.game.bean.ItemData
import com.veldetro.game.net.ApiException
import com.veldetro.game.net.BaseRequest
import com.veldetro.game.net.BaseResponse
import com.veldetro.game.net.IDataCallback
import com.veldetro.game.request.view.BackPackView
import com.veldetro.game.util.LoginUtil

/**
 * 获取用户背包数据
 */
class BackPackRequest(private val backpackView: BackPackView) : BaseRequest() {

    /**
     * 获取用户装备信息
     */
    fun getUserEquipment() {
        val map = mutableMapOf<String, Any>()
        map["userId"] = LoginUtil.getInstance().userId
        // The list is typed as nullable and is passed on unchecked, so getEquipment must handle
        // null.
        postBody(Api.GET_USER_EQUIPMENT, map, object : IDataCallback<List<ItemData>>() {
            override fun onSuccess(result: BaseResponse<*>?, t: List<ItemData>?) {
                backpackView.getEquipment(t)
            }

            override fun onResponseFail(e: ApiException?) {
                backpackView.onRequestFail(e)
            }
        })
    }

    /**
     * 获取用户背包数据
     */
    fun getBackPack() {
        val map = mutableMapOf<String, Any>()
        map["userId"] = LoginUtil.getInstance().userId
        postBody(Api.GET_USER_BACKPACK, map, object : IDataCallback<BackPackBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: BackPackBean?) {
                // The BackPackBean is forwarded even when it is null.
                backpackView.getBackPack(t)
            }

            override fun onResponseFail(e: ApiException?) {
                backpackView.onRequestFail(e)
            }
        })
    }

    /**
     * 吃果子
     */
    fun eatFruit(count: Int) {
        val map = mutableMapOf<String, Any>()
        map["userId"] = LoginUtil.getInstance().userId
        // The count is sent exactly as given and is not checked here, so zero or a negative value
        // reaches the server unchanged.
        map["fruitNum"] = count
        postBody(Api.POST_ITEM_EAT_FRUIT, map, object : IDataCallback<EatFruitBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: EatFruitBean?) {
                backpackView.getEatFruit(t)
            }

            override fun onResponseFail(e: ApiException?) {
                backpackView.onRequestFail(e)
            }
        })
    }

    /**
     * 领悟功法
     */
    fun studyCheats(kungType: Int) {
        val map = mutableMapOf<String, Any>()
        map["userId"] = LoginUtil.getInstance().userId
        map["kungType"] = kungType
        // The payload is untyped and is passed straight to getStudyCheats without being inspected.
        postBody(Api.POST_STUDY_CHEATS, map, object : IDataCallback<Any>() {
            override fun onSuccess(result: BaseResponse<*>?, t: Any?) {
                backpackView.getStudyCheats(t)
            }

            override fun onResponseFail(e: ApiException?) {
                backpackView.onRequestFail(e)
            }
        })
    }

    /**
     * 一键分解装备
     */
    fun clearAllEquipment() {
        val map = mutableMapOf<String, Any>()
        map["userId"] = LoginUtil.getInstance().userId
        // Only the userId is sent, so this single call covers every equipment item the server
        // selects for that user. The returned Item is forwarded as-is and may be null.
        postBody(Api.POST_BATCH_BREAK, map, object : IDataCallback<Item>() {
            override fun onSuccess(result: BaseResponse<*>?, t: Item?) {
                backpackView.getBeakEquipment(t)
            }

            override fun onResponseFail(e: ApiException?) {
                backpackView.onRequestFail(e)
            }

        })
    }

}
