/*
 * Extends IBaseView with callbacks for the duplicate list, tower and demon fight preparation, the
 * energy list and buying energy. Every bean argument is nullable.
 */
package com.veldetro.game.request.view

import com.veldetro.game.bean.BuyEnergyBean
import com.veldetro.game.bean.DemonFightPreBean
import com.veldetro.game.bean.DuplicateBean
import com.veldetro.game.bean.EnergyListBean
import com.veldetro.game.bean.TowerFightPreBean
import com.veldetro.game.net.IBaseView

interface DuplicateView : IBaseView {

    fun getDuplicateListBean(bean: DuplicateBean?)
    fun postTowerFightPre(bean: TowerFightPreBean?)
    fun postDemonFightPre(bean: DemonFightPreBean?)
    /**
     * Carries no payload and acts only as a signal, so any data it needs must already be held by
     * the implementer.
     */
    fun getAddTime()
    fun getEnergyList(bean: EnergyListBean?)
    fun postBuyEnergy(bean: BuyEnergyBean?)


}
