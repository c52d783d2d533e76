/*
 * Callback contract for an acceleration result: a nullable StatusBean on success or a nullable
 * ApiException on failure.
 */
package com.veldetro.game.request.view

import com.veldetro.game.login.bean.StatusBean
import com.veldetro.game.net.ApiException

interface AccelerateView {
    fun accelerateSuccess(statusBean: StatusBean?)
    fun requestFail(exception: ApiException?)
}
