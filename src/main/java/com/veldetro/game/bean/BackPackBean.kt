/*
 * Backpack snapshot with total and used capacity plus item lists, where only itemList can be
 * changed in place.
 */
package com.veldetro.game.bean

data class BackPackBean(
    val totalBackpack: Int,
    val usedBackpack:Int,
    val itemList:MutableList<Item>,
    val equipmentList: List<Item>,
    val propList: List<Item>,
    val kungList: List<Item>,
    val mateList: List<Item>,
)
