/*
 * Loads the logged-in user's treasure list and upgrades a single treasure, reporting both through
 * the LingbaoView. Each result is passed on even when null, and each failure goes to the shared
 * onRequestFail. An upgrade does not reload the list here, so refreshing after postTreasureUpgrade
 * is left to the view.
 */
package com.veldetro.game.request

import com.veldetro.game.net.Api
import com.veldetro.game.bean.MyTreasureListBean
import com.veldetro.game.net.ApiException
import com.veldetro.game.net.BaseRequest
import com.veldetro.game.net.BaseResponse
import com.veldetro.game.net.IDataCallback
import com.veldetro.game.request.view.LingbaoView
import com.veldetro.game.util.LoginUtil

class LingbaoRequest(private val mView: LingbaoView) : BaseRequest() {

    fun getTreasureList() {
        val paramsMap = LinkedHashMap<String, Any>()
        paramsMap["userId"] = LoginUtil.getInstance().userId
        postBody(Api.GET_MY_TREASURE_LIST, paramsMap, object : IDataCallback<MyTreasureListBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: MyTreasureListBean?) {
                mView.getTreasureList(t)
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }

        })
    }

    /**
     * backpackId picks which owned item to upgrade. The untyped response is passed to the view as
     * is.
     */
    fun postTreasureUpgrade(backpackId: Int) {
        val paramsMap = LinkedHashMap<String, Any>()
        paramsMap["userId"] = LoginUtil.getInstance().userId
        paramsMap["backpackId"] = backpackId
        postBody(Api.POST_TREASURE_UPGRADE, paramsMap, object : IDataCallback<Any>() {
            override fun onSuccess(result: BaseResponse<*>?, t: Any?) {
                mView.postTreasureUpgrade(t)
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }

        })
    }
}
