/*
 * Pet detail callbacks: upgrade delivers a nullable pet bean, possess and remove deliver nullable
 * status beans, and every failure arrives through one nullable ApiException.
 */
package com.veldetro.game.request.view

import com.veldetro.game.bean.PetListBean
import com.veldetro.game.login.bean.StatusBean
import com.veldetro.game.net.ApiException

interface PetDetailView {
    fun upgradeSuccess(petBean: PetListBean.PetBean?)
    fun requestFail(exception: ApiException?)
    fun possessedSuccess(statusBean: StatusBean?)
    fun removeSuccess(statusBean: StatusBean?)
}
