/*
 * Wraps the pet hatching and collection endpoints for the one PetView given at construction, and
 * reports results back to it through callbacks. Each method builds a body map with the current
 * user id from LoginUtil, adds an order index where one is needed, and posts it with postBody.
 * Every action that changes hatch state (hatching, batch hatching, collecting, buying) calls
 * getHatchList again on success, so the view then gets a fresh list through getHatchListSuccess.
 * All failures go to petView.requestFail.
 */
package com.veldetro.game.request

import com.veldetro.game.net.Api
import com.veldetro.game.bean.PetListBean
import com.veldetro.game.bean.PetResponseBean
import com.veldetro.game.net.ApiException
import com.veldetro.game.net.BaseRequest
import com.veldetro.game.net.BaseResponse
import com.veldetro.game.net.IDataCallback
import com.veldetro.game.request.view.PetView
import com.veldetro.game.util.LoginUtil

class PetRequest(val petView: PetView) : BaseRequest() {


    /**
     * Fetches the hatch list. A null payload triggers no view call, so the view hears of a
     * successful fetch only when data arrived.
     */
    fun getHatchList() {
        val map : MutableMap<String, Any> = mutableMapOf()
        map["userId"] = LoginUtil.getInstance().getUserId()
        postBody(Api.PET_HATCH_LIST,map, object :
            IDataCallback<PetResponseBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: PetResponseBean?) {
                t?.let {
                    petView.getHatchListSuccess(it)
                }
            }

            override fun onResponseFail(e: ApiException) {
                petView.requestFail(e)
            }

        })
    }

    /**
     * Hatches the slot given by order. The response body is ignored, and the view learns the
     * result only through the follow-up getHatchList.
     */
    fun hatchPet(order : Int) {
        val map : MutableMap<String, Any> = mutableMapOf()
        map["userId"] = LoginUtil.getInstance().getUserId()
        map["order"] = order
        postBody(Api.PET_HATCH,map, object :
            IDataCallback<PetResponseBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: PetResponseBean?) {
                getHatchList()
            }

            override fun onResponseFail(e: ApiException) {
                petView.requestFail(e)
            }

        })
    }

    /**
     * Works like hatchPet but sends no order field, so the request names no single slot.
     */
    fun batchHatchPet() {
        val map : MutableMap<String, Any> = mutableMapOf()
        map["userId"] = LoginUtil.getInstance().getUserId()
        postBody(Api.PET_BATCH_HATCH,map, object :
            IDataCallback<PetResponseBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: PetResponseBean?) {
                getHatchList()
            }

            override fun onResponseFail(e: ApiException) {
                petView.requestFail(e)
            }

        })
    }

    fun collectPet(order : Int) {
        val map : MutableMap<String, Any> = mutableMapOf()
        map["userId"] = LoginUtil.getInstance().getUserId()
        map["order"] = order
        postBody(Api.PET_COLLECT,map, object :
            IDataCallback<PetListBean.PetBean>() {
            // collectPetSuccess runs before the refresh request is sent. The list refresh below
            // still happens when the payload is null.
            override fun onSuccess(result: BaseResponse<*>?, t: PetListBean.PetBean?) {
                t?.let {
                    petView.collectPetSuccess(it)
                }
                getHatchList()
            }

            override fun onResponseFail(e: ApiException) {
                petView.requestFail(e)
            }

        })
    }

    fun batchCollectPet() {
        val map : MutableMap<String, Any> = mutableMapOf()
        map["userId"] = LoginUtil.getInstance().getUserId()
        postBody(Api.PET_BATCH_COLLECT,map, object :
            IDataCallback<List<PetListBean.PetBean>>() {
            // Works like collectPet, but the payload is a list of pets. An empty list is still
            // passed on, and only null skips batchCollectPetSuccess.
            override fun onSuccess(result: BaseResponse<*>?, t: List<PetListBean.PetBean>?) {
                t?.let {
                    petView.batchCollectPetSuccess(it)
                }
                getHatchList()
            }

            override fun onResponseFail(e: ApiException) {
                petView.requestFail(e)
            }

        })
    }

    /**
     * Buys a hatch for the given order. Like hatchPet, it ignores the payload and refreshes the
     * list on success.
     */
    fun buyHatch(order : Int) {
        val map : MutableMap<String, Any> = mutableMapOf()
        map["userId"] = LoginUtil.getInstance().getUserId()
        map["order"] = order
        postBody(Api.PET_BUY_HATCH,map, object :
            IDataCallback<PetResponseBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: PetResponseBean?) {
                getHatchList()
            }

            override fun onResponseFail(e: ApiException) {
                petView.requestFail(e)
            }

        })
    }


}
