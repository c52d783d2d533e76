/*
 * Single callback delivering a nullable StatusBean for the offline profit result.
 */
package com.veldetro.game.request.view

import com.veldetro.game.login.bean.StatusBean

interface OfflineProfitView {
    fun  setOfflineProfitSuccess(data: StatusBean?)

}
