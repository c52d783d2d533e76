package com.veldetro.game.request

import com.veldetro.game.net.Api
import com.veldetro.game.bean.PetListBean
import com.veldetro.game.login.bean.StatusBean
import com.veldetro.game.net.ApiException
import com.veldetro.game.net.BaseRequest
import com.veldetro.game.net.BaseResponse
import com.veldetro.game.net.IDataCallback
import com.veldetro.game.request.view.PetDetailView
import com.veldetro.game.util.LoginUtil

/**
 * Sends three pet actions for the logged-in user, all keyed by petId: upgrade, possess and remove.
 * Upgrade returns the updated PetBean, and a null payload is skipped, so upgradeSuccess never gets
 * null. Possess and remove return a StatusBean that is passed on even when null. All three send
 * failures to the same requestFail, so the view cannot tell which action failed from the callback
 * alone.
 */
class PetDetailRequest(val petDetailView: PetDetailView) : BaseRequest() {

    fun upgrade(petId: String) {
        val paramsMap = LinkedHashMap<String, Any>()
        paramsMap["userId"] = LoginUtil.getInstance().userId
        paramsMap["petId"] = petId

        postBody(Api.PET_UPGRADE, paramsMap, object : IDataCallback<PetListBean.PetBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: PetListBean.PetBean?) {
                t?.run {
                    petDetailView.upgradeSuccess(this)
                }
            }

            override fun onResponseFail(e: ApiException) {
                petDetailView.requestFail(e)
            }

        })
    }

    fun possessed(petId: String) {
        val paramsMap = LinkedHashMap<String, Any>()
        paramsMap["userId"] = LoginUtil.getInstance().userId
        paramsMap["petId"] = petId

        postBody(Api.PET_POSSESSED, paramsMap, object : IDataCallback<StatusBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: StatusBean?) {
                petDetailView.possessedSuccess(t)
            }

            override fun onResponseFail(e: ApiException) {
                petDetailView.requestFail(e)
            }

        })
    }

    fun remove(petId: String) {
        val paramsMap = LinkedHashMap<String, Any>()
        paramsMap["userId"] = LoginUtil.getInstance().userId
        paramsMap["petId"] = petId

        postBody(Api.PET_REMOVE, paramsMap, object : IDataCallback<StatusBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: StatusBean?) {
                petDetailView.removeSuccess(t)
            }

            override fun onResponseFail(e: ApiException) {
                petDetailView.requestFail(e)
            }

        })
    }
}
