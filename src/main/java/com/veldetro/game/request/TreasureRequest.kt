/*
 * Wraps the treasure pool requests: fetching the pool list, drawing a number of times, fetching
 * the exchange list and redeeming one exchange item. Each method builds a map holding the
 * logged-in user's id, adds its own argument if it has one, posts the map to its endpoint and
 * forwards the bean, possibly null, to one matching view method. All four requests share
 * onRequestFail for errors, so that call alone does not tell the view which request failed.
 */
package com.veldetro.game.request

import com.veldetro.game.net.Api
import com.veldetro.game.bean.ExchangeBean
import com.veldetro.game.bean.ExchangeListBean
import com.veldetro.game.bean.TreasureListBean
import com.veldetro.game.bean.TreasureResultBean
import com.veldetro.game.net.ApiException
import com.veldetro.game.net.BaseRequest
import com.veldetro.game.net.BaseResponse
import com.veldetro.game.net.IDataCallback
import com.veldetro.game.request.view.TreasureView
import com.veldetro.game.util.LoginUtil

/**
 *
 * @Package:        com.veldetro.game.request
 * @ClassName:      TreasureRequest
 * @Description:     灵宝请求
 */
class TreasureRequest(private val mView: TreasureView) : BaseRequest() {
    //获取宝池列表
    fun getTreasureList() {
        val map: MutableMap<String, Any> = mutableMapOf()
        val userId = LoginUtil.getInstance().userId
        map["userId"] = userId
        postBody(url = Api.POST_TREASURE_LIST, body = map, callback = object : IDataCallback<TreasureListBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: TreasureListBean?) {
                // The bean is passed on even when it is null, so the view's getTreasureList must
                // handle a missing list.
                mView.getTreasureList(t)
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }
        })
    }

    //抽取
    fun getTreasureResult(count: Int) {
        val map: MutableMap<String, Any> = mutableMapOf()
        val userId = LoginUtil.getInstance().userId
        map["userId"] = userId
        // count is sent exactly as given, with no range check on this side.
        map["count"] = count
        postBody(url = Api.POST_TREASURE_LOTTERY, body = map, callback = object : IDataCallback<TreasureResultBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: TreasureResultBean?) {
                mView.getTreasureResult(t)
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }
        })

    }

    //获取兑换列表
    fun getExchangeList() {
        val map: MutableMap<String, Any> = mutableMapOf()
        val userId = LoginUtil.getInstance().userId
        map["userId"] = userId
        postBody(url = Api.POST_EXCHANGE_LIST, body = map, callback = object : IDataCallback<ExchangeListBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: ExchangeListBean?) {
                mView.getExchangeList(t)
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }
        })
    }

    //兑换
    fun postExchange(baochiItemId: Int) {
        val map: MutableMap<String, Any> = mutableMapOf()
        val userId = LoginUtil.getInstance().userId
        map["userId"] = userId
        // The map key, not the parameter name, is what gets sent, so only the key string must
        // match what the endpoint expects.
        map["baochiItemId"] = baochiItemId
        postBody(url = Api.POST_EXCHANGEE, body = map, callback = object : IDataCallback<ExchangeBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: ExchangeBean?) {
                mView.getExchangeResult(t)
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }
        })
    }
}
