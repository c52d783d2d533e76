/*
 * Sends the talent and blood upgrade calls to the server and passes each outcome to the view given
 * at construction. Both methods build the same body, holding the logged-in user's id and the
 * caller's propType, and differ only in the endpoint. Because of this, the view receives results
 * from either upgrade through the same two methods.
 */
package com.veldetro.game.request

import com.veldetro.game.net.Api
import com.veldetro.game.bean.TalentBloodResponseBean
import com.veldetro.game.net.ApiException
import com.veldetro.game.net.BaseRequest
import com.veldetro.game.net.BaseResponse
import com.veldetro.game.net.IDataCallback
import com.veldetro.game.request.view.TalentBloodUpgradeView
import com.veldetro.game.util.LoginUtil

/**
 *
 * @Package:        com.veldetro.game.request
 * @ClassName:      TalentBloodUpgradeRequest
 * @Description:     天赋气血升级请求
 */
class TalentBloodUpgradeRequest(val view: TalentBloodUpgradeView): BaseRequest() {

    /**
     * The user id is read from LoginUtil when the request is built, not when this object is
     * created.
     */
    fun talentUpgrade(propType: String){
        val map: MutableMap<String, Any> = mutableMapOf<String, Any>().apply {
            put("userId", LoginUtil.getInstance().userId)
            put("propType", propType)
        }

        postBody(url = Api.TALENT_UPGRADE, body = map, object: IDataCallback<TalentBloodResponseBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: TalentBloodResponseBean?) {
                // let drops a null bean, so a success with no body never reaches the view. A
                // failure with a null exception is skipped the same way.
                t?.let { view.upgradeSuccess(it) }
            }

            override fun onResponseFail(e: ApiException?) {
                e?.let { view.requestFail(it) }
            }
        })
    }

    fun bloodUpgrade(propType: String){
        val map: MutableMap<String, Any> = mutableMapOf<String, Any>().apply {
            put("userId", LoginUtil.getInstance().userId)
            put("propType", propType)
        }

        postBody(url = Api.BLOOD_UPGRADE, body = map, object: IDataCallback<TalentBloodResponseBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: TalentBloodResponseBean?) {
                t?.let { view.upgradeSuccess(it) }
            }

            override fun onResponseFail(e: ApiException?) {
                e?.let { view.requestFail(it) }
            }
        })
    }


}
