/*
 * Extends IBaseView with callbacks for equipment, backpack contents, eating a fruit and studying
 * cheats. Every argument is nullable, and getStudyCheats is typed Any?, so an implementer must
 * cast it.
 */
package com.veldetro.game.request.view

import com.veldetro.game.bean.BackPackBean
import com.veldetro.game.bean.EatFruitBean
import com.veldetro.game.bean.Item
import com.veldetro.game.bean.ItemData
import com.veldetro.game.net.IBaseView

interface BackPackView : IBaseView {
    fun getEquipment(bean: List<ItemData>?)
    fun getBeakEquipment(bean: Item?)
    fun getBackPack(bean: BackPackBean?)
    fun getEatFruit(bean: EatFruitBean?)
    fun getStudyCheats(bean: Any?)
}
