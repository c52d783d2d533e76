/*
 * Sends the player's map-battle requests: a single fight on a monster map, a batch of fast fights,
 * preparation for repeated fights, and buying extra fight attempts. Each method puts the logged-in
 * userId from LoginUtil and its own parameters into a map and posts it with postBody. The parsed
 * bean goes to the matching ExperienceView method, and every failure goes to onRequestFail. No
 * state is kept between calls.
 */
package com.veldetro.game.request

import com.veldetro.game.net.Api
import com.veldetro.game.bean.BattleResponseBean
import com.veldetro.game.bean.BuyFightCountBean
import com.veldetro.game.bean.FastMapBean
import com.veldetro.game.bean.RepeatFightPreBean
import com.veldetro.game.net.ApiException
import com.veldetro.game.net.BaseRequest
import com.veldetro.game.net.BaseResponse
import com.veldetro.game.net.IDataCallback
import com.veldetro.game.request.view.ExperienceView
import com.veldetro.game.util.LoginUtil

class ExperienceRequest(private var mView: ExperienceView) : BaseRequest() {

    fun fightMap(monsterMapId: Int) {
        val map = mutableMapOf<String, Any>().apply {
            val userId = LoginUtil.getInstance().userId
            put("userId", userId)
            put("monsterMapId", monsterMapId)
        }
        postBody(Api.FIGHT_MAP, map, object : IDataCallback<BattleResponseBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: BattleResponseBean?) {
                // Only a non-null BattleResponseBean is forwarded. A success with no data reaches
                // neither onGetFightInfoSuccess nor onRequestFail, so in that case the view hears
                // nothing.
                if (t != null) {
                    mView.onGetFightInfoSuccess(t)
                }
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }

        })

    }

    /**
     * The first argument is the count and the second the map, so postFightMapFast(5, 12) posts
     * fastNum=5 with monsterMapId=12. The result bean is forwarded even when null.
     */
    fun postFightMapFast(fastNum: Int, monsterMapId: Int) {
        val map = mutableMapOf<String, Any>().apply {
            val userId = LoginUtil.getInstance().userId
            put("userId", userId)
            put("monsterMapId", monsterMapId)
            put("fastNum", fastNum)
        }
        postBody(Api.FIGHT_MAP_FAST, map, object: IDataCallback<FastMapBean>(){
            override fun onSuccess(result: BaseResponse<*>?, t: FastMapBean?) {
                mView.getFightMapFast(t)
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }

        })
    }

    fun postRepeatFightPre(fightCount: Int, id: String) {
        val map = mutableMapOf<String, Any>().apply {
            val userId = LoginUtil.getInstance().userId
            put("userId", userId)
            put("fightCount", fightCount)
            // monsterMapId goes in as the String id here. fightMap and postFightMapFast send an
            // Int under the same key.
            put("monsterMapId", id)
        }
        postBody(Api.FIGHT_REPEAT_FIGHT_PRE, map, object: IDataCallback<RepeatFightPreBean>(){
            override fun onSuccess(result: BaseResponse<*>?, t: RepeatFightPreBean?) {
                mView.getRepeatFightPre(t)
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }

        })
    }

    fun postBuyFightCount() {
        val map = mutableMapOf<String, Any>().apply {
            val userId = LoginUtil.getInstance().userId
            put("userId", userId)
        }
        // The body holds only userId, so no count of fights to buy is sent, and the possibly null
        // BuyFightCountBean is passed on as is.
        postBody(Api.POST_BUY_FIGHT_COUNT, map, object: IDataCallback<BuyFightCountBean>(){
            override fun onSuccess(result: BaseResponse<*>?, t: BuyFightCountBean?) {
                mView.postBuyFightCount(t)
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }

        })
    }
}
