/*
 * Loads the VIP reward list and claims one VIP reward for the logged-in user, reporting results to
 * the VipView given at construction.
 */
package com.veldetro.game.request

import com.veldetro.game.net.Api
import com.veldetro.game.bean.DailyTaskResponseBean
import com.veldetro.game.login.bean.StatusBean
import com.veldetro.game.net.ApiException
import com.veldetro.game.net.BaseRequest
import com.veldetro.game.net.BaseResponse
import com.veldetro.game.net.IDataCallback
import com.veldetro.game.request.view.VipView
import com.veldetro.game.util.LoginUtil

/**
 *
 * @Package:        com.veldetro.game.request
 * @ClassName:      VipRequest
 * @Description:     VIP请求
 */
class VipRequest(val vipView: VipView): BaseRequest() {


    fun getVipListData(){
        val map: MutableMap<String, Any> = mutableMapOf<String, Any>().apply {
            put("userId", LoginUtil.getInstance().userId)
        }


        // The list is decoded as DailyTaskBean items taken from the daily task response type. A
        // null list is dropped, and a failure calls nothing on the view, so on error the view
        // receives no callback.
        postBody(url = Api.VIP_LIST, body = map, object: IDataCallback<List<DailyTaskResponseBean.DailyTaskBean>>(){
            override fun onSuccess(result: BaseResponse<*>?, t: List<DailyTaskResponseBean.DailyTaskBean>?) {
                t?.let { vipView.getListSuccess(it) }
            }

            override fun onResponseFail(e: ApiException?) {
            }
        })
    }

    fun getVipReward(vipId: String){
        val map: MutableMap<String, Any> = mutableMapOf<String, Any>().apply {
            put("userId", LoginUtil.getInstance().userId)
            put("vipId", vipId)
        }

        postBody(url = Api.VIP_RECEIVE, body = map, object: IDataCallback<StatusBean>(){
            override fun onSuccess(result: BaseResponse<*>?, t: StatusBean?) {
                // Unlike the list, the reward result is passed on even when it is null, so
                // receiveRewardSuccess must accept a null StatusBean. Failures go to requestFail.
                vipView.receiveRewardSuccess(t)
            }

            override fun onResponseFail(e: ApiException) {
                vipView.requestFail(e)
            }
        })
    }
}
