/*
 * Extends IBaseView with callbacks for fight info, repeat-fight preparation, a fast map result and
 * buying fight counts. Each bean is nullable and must be null-checked before use.
 */
package com.veldetro.game.request.view

import com.veldetro.game.bean.BattleResponseBean
import com.veldetro.game.bean.BuyFightCountBean
import com.veldetro.game.bean.FastMapBean
import com.veldetro.game.bean.RepeatFightPreBean
import com.veldetro.game.net.IBaseView

interface ExperienceView : IBaseView {

    fun onGetFightInfoSuccess(bean: BattleResponseBean?)
    fun getRepeatFightPre(bean: RepeatFightPreBean?)
    fun getFightMapFast(bean: FastMapBean?)
    fun postBuyFightCount(bean:BuyFightCountBean?)
}
