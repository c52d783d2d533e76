/*
 * Pet hatching and collection callbacks, all with non-null arguments: the hatch list, one
 * collected pet, a batch of collected pets, a hatch status, and an ApiException on failure.
 */
package com.veldetro.game.request.view

import com.veldetro.game.bean.PetListBean
import com.veldetro.game.bean.PetResponseBean
import com.veldetro.game.login.bean.StatusBean
import com.veldetro.game.net.ApiException

interface PetView {
    fun getHatchListSuccess(petResponseBean: PetResponseBean)
    fun requestFail(exception: ApiException)
    fun collectPetSuccess(petBean: PetListBean.PetBean)
    fun batchCollectPetSuccess(petBeanList: List<PetListBean.PetBean>)
    fun hatchPetSuccess(statusBean: StatusBean)
}
