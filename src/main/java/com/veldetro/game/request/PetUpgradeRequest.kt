/*
 * Issues the pet evolution requests for a PetEvolutionView. It first lists the vice pets that can
 * pair with a main pet, then evolves the main pet with a chosen vice pet. Both requests carry the
 * current user id from LoginUtil and the main pet id.
 */
package com.veldetro.game.request

import com.veldetro.game.net.Api
import com.veldetro.game.bean.PetListBean
import com.veldetro.game.net.ApiException
import com.veldetro.game.net.BaseRequest
import com.veldetro.game.net.BaseResponse
import com.veldetro.game.net.IDataCallback
import com.veldetro.game.request.view.PetEvolutionView
import com.veldetro.game.util.LoginUtil

class PetUpgradeRequest(val petEvolutionView: PetEvolutionView) : BaseRequest() {

    /**
     * Lists candidate vice pets for mainPetId. The view is called only when the payload is
     * non-null.
     */
    fun getVicePetList(mainPetId : String) {
        val map : MutableMap<String,Any> = mutableMapOf()
        map["userId"] = LoginUtil.getInstance().getUserId()
        map["mainPetId"] = mainPetId
        postBody(Api.PET_VICE_PET_LIST,map, object :
            IDataCallback<List<PetListBean.PetBean>>() {
            override fun onSuccess(result: BaseResponse<*>?, t: List<PetListBean.PetBean>?) {
                t?.let {
                    petEvolutionView.getVicePetListSuccess(it)
                }
            }

            override fun onResponseFail(e: ApiException?) {
            }

        })
    }

    fun evolution(mainPetId : String , vicePetId : String) {
        val map : MutableMap<String,Any> = mutableMapOf()
        map["userId"] = LoginUtil.getInstance().getUserId()
        map["mainPetId"] = mainPetId
        map["vicePetId"] = vicePetId
        postBody(Api.PET_EVOLUTION,map, object :
            IDataCallback<PetListBean.PetBean>() {
            // Unlike most handlers here, this passes the payload on even when it is null, so
            // evolutionSuccess must accept a null pet.
            override fun onSuccess(result: BaseResponse<*>?, t: PetListBean.PetBean?) {
                petEvolutionView.evolutionSuccess(t)
            }

            override fun onResponseFail(e: ApiException) {
                petEvolutionView.evolutionFail(e)
            }

        })
    }

}
