/*
 * Sends the player's dungeon-related server calls: listing dungeons, preparing tower and demon
 * fights, reading and buying energy, and adding challenge tickets for three modes. Every method
 * builds a body holding the logged-in userId from LoginUtil, posts it with postBody, and routes
 * success to one DuplicateView method and any failure to mView.onRequestFail. The request keeps no
 * state beyond the view, so the calls can come in any order. The energy pair posts the same
 * endpoints and bodies as FightBossPreRequest.
 */
package com.veldetro.game.request

import com.veldetro.game.net.Api
import com.veldetro.game.bean.BuyEnergyBean
import com.veldetro.game.bean.DemonFightPreBean
import com.veldetro.game.bean.DuplicateBean
import com.veldetro.game.bean.EnergyListBean
import com.veldetro.game.bean.TowerFightPreBean
import com.veldetro.game.net.ApiException
import com.veldetro.game.net.BaseRequest
import com.veldetro.game.net.BaseResponse
import com.veldetro.game.net.IDataCallback
import com.veldetro.game.request.view.DuplicateView
import com.veldetro.game.util.LoginUtil

/**
 * The view is the only field, and each method reads userId at call time, so a change of login
 * between calls shows up in the next request.
 */
class DuplicateRequest(val mView: DuplicateView): BaseRequest() {

    fun getDuplicateList() {
        val map = mutableMapOf<String, Any>().apply {
            val userId = LoginUtil.getInstance().userId
            put("userId", userId)
        }
        // The parsed DuplicateBean may be null and is passed on unchecked, so getDuplicateListBean
        // must accept null. fightMap in ExperienceRequest, by contrast, filters out null results.
        postBody(Api.GET_DUPLICATE_LIST, map, object: IDataCallback<DuplicateBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: DuplicateBean?) {
                mView.getDuplicateListBean(t)
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }
        })
    }

    /**
     * Tower and demon preparation send the same body containing only userId; they differ only in
     * endpoint and result bean.
     */
    fun postTowerFightPre() {
        val map = mutableMapOf<String,Any>().apply {
            put("userId", LoginUtil.getInstance().userId)
        }
        postBody(Api.POST_TOWER_FIGHT_PRE, map, object : IDataCallback<TowerFightPreBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: TowerFightPreBean?) {
                mView.postTowerFightPre(t)
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }

        })


    }

    fun postDemonFightPre() {
        val map = mutableMapOf<String,Any>().apply {
            put("userId", LoginUtil.getInstance().userId)
        }
        postBody(Api.POST_DEMON_FIGHT_PRE, map, object : IDataCallback<DemonFightPreBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: DemonFightPreBean?) {
                mView.postDemonFightPre(t)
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
        postBody(Api.GET_ENERGY_LIST, map, object: IDataCallback<EnergyListBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: EnergyListBean?) {
                mView.getEnergyList(t)
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }
        })
    }

    /**
     * No quantity is sent, only userId, and the possibly null BuyEnergyBean is forwarded
     * unchecked.
     */
    fun postBuyEnergy() {
        val map = mutableMapOf<String, Any>().apply {
            val userId = LoginUtil.getInstance().userId
            put("userId", userId)
        }
        postBody(Api.POST_ENERGY_BUY_ENERGY, map, object: IDataCallback<BuyEnergyBean>(){
            override fun onSuccess(result: BaseResponse<*>?, t: BuyEnergyBean?) {
                mView.postBuyEnergy(t)
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }
        })
    }

    /**
     * count is sent as challengeTicketNum, for example postAddCount(3) posts {userId,
     * challengeTicketNum=3}. The response is typed Any and ignored, so on success the view only
     * gets getAddTime() with no data. postLingshiAddCount and postPetAddCount build the same body
     * and differ only in endpoint, so the callback alone does not tell the view which mode
     * succeeded.
     */
    fun postAddCount(count: Int) {
        val map = mutableMapOf<String,Any>().apply {
            val userId = LoginUtil.getInstance().userId
            put("userId", userId)
            put("challengeTicketNum", count)
        }
        postBody(Api.POST_ADD_DEMON_COUNT, map, object : IDataCallback<Any>() {
            override fun onSuccess(result: BaseResponse<*>?, t: Any?) {
                mView.getAddTime()
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }
        })
    }

    fun postLingshiAddCount(count: Int) {
        val map = mutableMapOf<String, Any>().apply {
            val userId = LoginUtil.getInstance().userId
            put("userId", userId)
            put("challengeTicketNum", count)
        }
        postBody(Api.POST_ADD_LINGSHI_COUNT, map, object : IDataCallback<Any>(){
            override fun onSuccess(result: BaseResponse<*>?, t: Any?) {
                mView.getAddTime()
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }

        })
    }
    fun postPetAddCount(count: Int) {
        val map = mutableMapOf<String, Any>().apply {
            val userId = LoginUtil.getInstance().userId
            put("userId", userId)
            put("challengeTicketNum", count)
        }
        postBody(Api.POST_ADD_PET_COUNT, map, object : IDataCallback<Any>(){
            override fun onSuccess(result: BaseResponse<*>?, t: Any?) {
                mView.getAddTime()
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }

        })
    }
}
