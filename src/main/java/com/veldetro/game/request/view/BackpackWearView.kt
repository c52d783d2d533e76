/*
 * Extends IBaseView with payload-free signals for wearing and removing equipment, plus
 * getBeakEquipment with a nullable Item.
 */
package com.veldetro.game.request.view

import com.veldetro.game.bean.Item
import com.veldetro.game.net.IBaseView

interface BackpackWearView : IBaseView {
    fun getEquipmentWear()
    fun getEquipmentOff()
    fun getBeakEquipment(bean: Item?)
}
