/*
 * Fetches the ranking list for the logged-in user and gives it to the LeaderBoardView. On success
 * the RankListBean is passed on even when null. On failure the ApiException goes to onRequestFail.
 */
package com.veldetro.game.request

import com.veldetro.game.net.Api
import com.veldetro.game.bean.RankListBean
import com.veldetro.game.net.ApiException
import com.veldetro.game.net.BaseRequest
import com.veldetro.game.net.BaseResponse
import com.veldetro.game.net.IDataCallback
import com.veldetro.game.request.view.LeaderBoardView
import com.veldetro.game.util.LoginUtil

class LeaderBoardRequest(private val mView: LeaderBoardView) : BaseRequest() {

    fun postRankList() {
        val paramsMap = LinkedHashMap<String, Any>()
        paramsMap["userId"] = LoginUtil.getInstance().userId
        postBody(Api.POST_RANK_LIST, paramsMap, object : IDataCallback<RankListBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: RankListBean?) {
                mView.getRankList(t)
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }

        })
    }
}
