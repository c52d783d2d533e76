/*
 * Evolution callbacks: a nullable list of nullable vice pets, a nullable pet bean on success, and
 * a failure carrying a nullable ApiException.
 */
package com.veldetro.game.request.view

import com.veldetro.game.bean.PetListBean
import com.veldetro.game.net.ApiException

interface PetEvolutionView {
    fun getVicePetListSuccess(petBeanList: List<PetListBean.PetBean?>?)
    fun evolutionSuccess(petBean: PetListBean.PetBean?)
    fun evolutionFail(exception: ApiException?)
}
