package com.veldetro.game.request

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
        postBody(url = "http://203.0.113.10/api/memberCard/list", body = map, callback = object : IDataCallback<List<WealListBean>>() {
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
        postBody(url = "http://203.0.113.10/api/memberCard/buy", body = map, callback = object : IDataCallback<Any>() {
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
        postBody(url = "http://203.0.113.10/api/memberCard/receive", body = map, callback = object : IDataCallback<Any>() {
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
        postBody(url = "http://203.0.113.10/api/memberCard/movieList", body = map, callback = object : IDataCallback<MovieListBean>() {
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
        val map: MutableMap<String, Any> = mutableMapOf<String, Any>().apply {
            put("userId", LoginUtil.getInstance().userId)
        }
        postBody(url = "http://203.0.113.10/api/memberCard/useMovie", body = map, callback = object : IDataCallback<UseMovieBean>() {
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
        postBody(url = "http://203.0.113.10/api/memberCard/receiveMax", body = map, callback = object : IDataCallback<Any>() {
            override fun onSuccess(result: BaseResponse<Any>?, t: Any?) {
                mView.getReceiveMax(t)
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }
        })
    }
}
