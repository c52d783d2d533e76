/*
 * Extends IBaseView with four callbacks in two pairs, each taking a nullable bean: a treasure list
 * with its treasure result, and an exchange list with its exchange result.
 */
package com.veldetro.game.request.view

import com.veldetro.game.bean.ExchangeBean
import com.veldetro.game.bean.ExchangeListBean
import com.veldetro.game.bean.TreasureListBean
import com.veldetro.game.bean.TreasureResultBean
import com.veldetro.game.net.IBaseView

interface TreasureView : IBaseView {

    fun getTreasureList(bean: TreasureListBean?)
    fun getTreasureResult(bean: TreasureResultBean?)
    fun getExchangeList(bean: ExchangeListBean?)
    fun getExchangeResult(bean: ExchangeBean?)
}
