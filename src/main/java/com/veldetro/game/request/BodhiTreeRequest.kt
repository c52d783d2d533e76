/*
 * Sends the Bodhi tree requests for the logged-in user and passes each response to the matching
 * BodhiTreeView method. The four calls are independent: info, watering, speeding up and collecting
 * each post userId, plus a count for the two that spend items. Every failure, from any of them,
 * goes to the shared onRequestFail. The class holds no state besides the view, so the calls can be
 * made in any order.
 */
package com.veldetro.game.request

import com.veldetro.game.net.Api
import com.veldetro.game.bean.TreeCollectBean
import com.veldetro.game.bean.TreeInfoBean
import com.veldetro.game.bean.TreeSpeedBean
import com.veldetro.game.bean.TreeWaterBean
import com.veldetro.game.net.ApiException
import com.veldetro.game.net.BaseRequest
import com.veldetro.game.net.BaseResponse
import com.veldetro.game.net.IDataCallback
import com.veldetro.game.request.view.BodhiTreeView
import com.veldetro.game.util.LoginUtil

class BodhiTreeRequest(private val mView: BodhiTreeView) : BaseRequest() {

    fun getTreeInfo(){
        val map = mutableMapOf<String, Any>()
        val userId = LoginUtil.getInstance().userId
        map["userId"] = userId
        postBody(Api.POST_TREE_INFO,map,object:IDataCallback<TreeInfoBean>(){

            override fun onSuccess(result: BaseResponse<*>?, t: TreeInfoBean?) {
                // The bean is forwarded without a null check, so getTreeInfo must accept null when
                // the response has no data. The same holds for the other three success callbacks.
                mView.getTreeInfo(t)
            }

            override fun onResponseFail(e: ApiException?) {
               // The exception is passed as received, possibly null, and the same handler serves
               // all four requests, so it cannot tell which call failed.
               mView.onRequestFail(e)
            }
        })
    }

    fun getTreeWater(count: Int){
        val map = mutableMapOf<String, Any>()
        val userId = LoginUtil.getInstance().userId
        map["userId"] = userId
        // The count is sent under the key "lingshui". For example, getTreeWater(3) posts userId
        // and lingshui = 3.
        map["lingshui"] = count
        postBody(Api.POST_TREE_WATER,map,object:IDataCallback<TreeWaterBean>(){

            override fun onSuccess(result: BaseResponse<*>?, t: TreeWaterBean?) {
                mView.getTreeWater(t)
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }
        })
    }

    fun getTreeSpeed(count: Int){
        val map = mutableMapOf<String, Any>()
        val userId = LoginUtil.getInstance().userId
        map["userId"] = userId
        // The count is sent under the key "lingye", unlike the "lingshui" key used by
        // getTreeWater.
        map["lingye"] = count
        postBody(Api.POST_TREE_SPEED,map,object:IDataCallback<TreeSpeedBean>(){

            override fun onSuccess(result: BaseResponse<*>?, t: TreeSpeedBean?) {
                mView.getTreeSpeed(t)
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }
        })
    }

    fun getTreeCollect(){
        val map = mutableMapOf<String, Any>()
        val userId = LoginUtil.getInstance().userId
        map["userId"] = userId
        // Only userId is posted, so the server decides what can be collected.
        postBody(Api.POST_TREE_COLLECT,map,object:IDataCallback<TreeCollectBean>(){

            override fun onSuccess(result: BaseResponse<*>?, t: TreeCollectBean?) {
                mView.getTreeCollect(t)
            }

            override fun onResponseFail(e: ApiException?) {
                mView.onRequestFail(e)
            }
        })
    }

}
