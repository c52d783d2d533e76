/*
 * Wraps the welfare requests for monthly member cards and the movie allowance: listing cards,
 * buying and claiming a card, listing and using movies, and fetching the claim maximum. Every
 * method posts a body holding the logged-in user's id to its own endpoint, and buy and claim also
 * add a card id. Each result goes to a WealView method unchanged, even when it is null, and every
 * failure goes to onRequestFail.
 */
package com.veldetro.game.request

import com.veldetro.game.net.Api
import com.veldetro.game.bean.MovieListBean
import com.veldetro.game.bean.UseMovieBean
import com.veldetro.game.bean.WealListBean
import com.veldetro.game.net.ApiException
import com.veldetro.game.net.BaseRequest
import com.veldetro.game.net.BaseResponse
import com.veldetro.game.net.IDataCallback
import com.veldetro.game.request.view.WealView
import com.veldetro.game.util.LoginUtil

/**
 *
 * @Package:        com.veldetro.game.request
 * @ClassName:      WealRequest
 * @Description:     福利请求
 */
class WealRequest(private val mView: WealView) : BaseRequest() {

    //获得月卡列表
    fun getMemberCardList() {
        val map: MutableMap<String, Any> = mutableMapOf<String, Any>().apply {
            put("userId", LoginUtil.getInstance().userId)
        }
        // The card list is typed as List<WealListBean> and may arrive as null.
        postBody(url = Api.GET_MEMBERCARD_LIST, body = map, callback = object : IDataCallback<List<WealListBean>>() {
            override fun onSuccess(result: BaseResponse<*>?, t: List<WealListBean>?) {
                mView.getMemberCardList(t)
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }
        })
    }

    //购买月卡
    fun postBuyMemberCard(memberCardId: Int) {
        val map: MutableMap<String, Any> = mutableMapOf<String, Any>().apply {
            put("userId", LoginUtil.getInstance().userId)
            put("memberCardId", memberCardId)
        }
        // The callback is typed Any, so postBuyMemberCard receives an untyped value and must cast
        // it itself.
        postBody(url = Api.POST_MEMBERCARD_BUY, body = map, callback = object : IDataCallback<Any>() {
            override fun onSuccess(result: BaseResponse<Any>?, t: Any?) {
                mView.postBuyMemberCard(t)
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }
        })
    }

    //领取奖励
    fun postReceiveMemberCard(memberCardId: Int) {
        val map: MutableMap<String, Any> = mutableMapOf<String, Any>().apply {
            put("userId", LoginUtil.getInstance().userId)
            put("memberCardId", memberCardId)
        }
        // A claim reports through postBuyMemberCard, the same view method a purchase uses, so the
        // view handles both results in one place.
        postBody(url = Api.GET_MEMBERCARD_RECEIVE, body = map, callback = object : IDataCallback<Any>() {
            override fun onSuccess(result: BaseResponse<Any>?, t: Any?) {
                mView.postBuyMemberCard(t)
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }
        })
    }

    //电影列表
    fun getMovieList() {
        val map: MutableMap<String, Any> = mutableMapOf<String, Any>().apply {
            put("userId", LoginUtil.getInstance().userId)
        }
        // The movie list arrives as a single MovieListBean, unlike the card list, which is a list
        // of beans.
        postBody(url = Api.GET_MEMBERCARD_MOVIELIST, body = map, callback = object : IDataCallback<MovieListBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: MovieListBean?) {
                mView.getMovieList(t)
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }
        })
    }

    //使用电影
    fun postUseMovie() {
        // No movie or card id is sent, so the request identifies only the user.
        val map: MutableMap<String, Any> = mutableMapOf<String, Any>().apply {
            put("userId", LoginUtil.getInstance().userId)
        }
        postBody(url = Api.POST_MEMBERCARD_USEMOVIE, body = map, callback = object : IDataCallback<UseMovieBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: UseMovieBean?) {
                mView.postUseMovie(t)
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }
        })
    }

    fun getReceiveMax() {
        val map: MutableMap<String, Any> = mutableMapOf<String, Any>().apply {
            put("userId", LoginUtil.getInstance().userId)
        }
        // The claim maximum also comes back as Any and is forwarded untouched to getReceiveMax.
        postBody(url = Api.GET_MEMBERCARD_RECEIVEMAX, body = map, callback = object : IDataCallback<Any>() {
            override fun onSuccess(result: BaseResponse<Any>?, t: Any?) {
                mView.getReceiveMax(t)
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }
        })
    }
}
