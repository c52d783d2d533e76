/*
 * Immutable holder for one treasure item's fields; it nests ItemData and UpgradeData, keeps
 * isMaxLevel as an Int, and pairs lingbaoType and lingbaoLevel with String forms.
 */
package com.veldetro.game.bean

data class TreasureItemBean(
    val backpackId: Int,
    val type: Int,
    val equipmentType: Int,
    val lingbaoType: Int,
    val lingbaoTypeStr: String,
    val lingbaoLevel: Int,
    val isMaxLevel: Int,
    val lingbaoLevelStr: String,
    val color: String,
    val quantity: Int,
    val itemData: ItemData,
    val upgradeData: UpgradeData,
    val attributeStr: String
)
