/*
 * Upgrade callbacks: success delivers a nullable TalentBloodResponseBean and failure a nullable
 * ApiException, so an implementer must handle null in both.
 */
package com.veldetro.game.request.view

import com.veldetro.game.bean.TalentBloodResponseBean
import com.veldetro.game.net.ApiException

interface TalentBloodUpgradeView {
    fun upgradeSuccess(result: TalentBloodResponseBean?)
    fun requestFail(apiException: ApiException?)
}
