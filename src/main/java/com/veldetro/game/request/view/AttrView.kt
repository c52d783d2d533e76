/*
 * Callbacks for attribute results: active attributes, an add-bit outcome, a user property and a
 * talent/blood response. Only getUserAttrSuccess takes a non-null argument; addBitSuccess takes
 * none, and every other argument may be null.
 */
package com.veldetro.game.request.view

import com.veldetro.game.bean.ActiveAttrBean
import com.veldetro.game.bean.TalentBloodResponseBean
import com.veldetro.game.bean.UserPropertyBean
import com.veldetro.game.net.ApiException

interface AttrView {
    fun getUserAttrSuccess(activeAttr: ActiveAttrBean)
    fun addBitSuccess()
    fun addBitFail(exception: ApiException?)
    fun onGetUserProperty(propertyBean: UserPropertyBean?)
    fun onGetTalentBloodResponse(talentBloodResponseBean: TalentBloodResponseBean?)
}
