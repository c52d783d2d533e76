/*
 * Loads the mall contents and buys items for the logged-in user through the MallView. Load and buy
 * failures both go to the same requestFail.
 */
package com.veldetro.game.request

import com.veldetro.game.net.Api
import com.veldetro.game.bean.MallDataBean
import com.veldetro.game.net.ApiException
import com.veldetro.game.net.BaseRequest
import com.veldetro.game.net.BaseResponse
import com.veldetro.game.net.IDataCallback
import com.veldetro.game.request.view.MallView
import com.veldetro.game.util.LoginUtil

class MallRequest(val mallView: MallView) : BaseRequest() {

    fun getMallData() {
        val paramsMap = LinkedHashMap<String, Any>()
        paramsMap["userId"] = LoginUtil.getInstance().userId
        postBody(Api.MALL_DATA, paramsMap, object : IDataCallback<MallDataBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: MallDataBean?) {
                // A null payload is dropped here, so requestSuccess only ever receives a bean.
                t?.run {
                    mallView.requestSuccess(this)
                }
            }

            override fun onResponseFail(e: ApiException?) {
                mallView.requestFail(e)
            }

        })
    }

    fun buyMallItem(mallItemId: String) {
        val paramsMap = LinkedHashMap<String, Any>()
        paramsMap["userId"] = LoginUtil.getInstance().userId
        paramsMap["mallItemId"] = mallItemId
        // Each call buys exactly one unit.
        paramsMap["quantity"] = 1

        postBody(Api.MALL_BUY, paramsMap, object : IDataCallback<MallDataBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: MallDataBean?) {
                // Echoes mallItemId back so the view knows which item the result belongs to.
                // Unlike getMallData, a null result is still passed on.
                mallView.buyMallItemSuccess(t, mallItemId)
            }

            override fun onResponseFail(e: ApiException?) {
                mallView.requestFail(e)
            }

        })
    }
}
