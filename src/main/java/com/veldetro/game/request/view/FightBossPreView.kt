/*
 * Extends IBaseView with a payload-free boss preparation signal and the same energy list and
 * buy-energy callbacks that DuplicateView declares.
 */
package com.veldetro.game.request.view

import com.veldetro.game.bean.BuyEnergyBean
import com.veldetro.game.bean.EnergyListBean
import com.veldetro.game.net.IBaseView

interface FightBossPreView : IBaseView {

    fun getBossPre()
    fun getEnergyList(bean: EnergyListBean?)
    fun postBuyEnergy(bean: BuyEnergyBean?)
}
