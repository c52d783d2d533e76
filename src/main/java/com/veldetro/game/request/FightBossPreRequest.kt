/*
 * Prepares a boss fight and handles the energy it needs. getBossPre posts the monster map with
 * userId, while getEnergyList and postBuyEnergy send userId alone. Each result goes to one
 * FightBossPreView method, and each failure goes to onRequestFail.
 */
package com.veldetro.game.request

import com.veldetro.game.net.Api
import com.veldetro.game.bean.BuyEnergyBean
import com.veldetro.game.bean.EnergyListBean
import com.veldetro.game.net.ApiException
import com.veldetro.game.net.BaseRequest
import com.veldetro.game.net.BaseResponse
import com.veldetro.game.net.IDataCallback
import com.veldetro.game.request.view.FightBossPreView
import com.veldetro.game.util.LoginUtil

class FightBossPreRequest(private val mView: FightBossPreView): BaseRequest() {
    fun getBossPre(monsterMapId: Int) {
        val map = mutableMapOf<String, Any>().apply {
            put("monsterMapId", monsterMapId)
            val userId = LoginUtil.getInstance().userId
            put("userId", userId)
        }
        // The response is typed Any and discarded, so on success the view only learns that the
        // call worked, through getBossPre() with no arguments.
        postBody(Api.POST_FIGHT_BOSS_PRE, map, object : IDataCallback<Any>() {
            override fun onSuccess(result: BaseResponse<*>?, t: Any?) {
                mView.getBossPre()
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }

        })
    }

    fun getEnergyList() {
        val map = mutableMapOf<String, Any>().apply {
            val userId = LoginUtil.getInstance().userId
            put("userId", userId)
        }
        // This uses the same endpoint and userId-only body as DuplicateRequest.getEnergyList, and
        // a null EnergyListBean is forwarded unchecked.
        postBody(Api.GET_ENERGY_LIST, map, object: IDataCallback<EnergyListBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: EnergyListBean?) {
                mView.getEnergyList(t)
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }
        })
    }

    fun postBuyEnergy() {
        val map = mutableMapOf<String, Any>().apply {
            val userId = LoginUtil.getInstance().userId
            put("userId", userId)
        }
        // As in DuplicateRequest.postBuyEnergy, no amount is sent, and the possibly null
        // BuyEnergyBean goes straight to the view.
        postBody(Api.POST_ENERGY_BUY_ENERGY, map, object: IDataCallback<BuyEnergyBean>(){
            override fun onSuccess(result: BaseResponse<*>?, t: BuyEnergyBean?) {
                mView.postBuyEnergy(t)
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }
        })
    }
}
