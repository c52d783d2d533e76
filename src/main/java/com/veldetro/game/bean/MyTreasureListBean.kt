/*
 * Groups four read-only lists: three hold TreasureItemBean elements and one holds Suipian entries.
 */
package com.veldetro.game.bean

data class MyTreasureListBean(
    val all: List<TreasureItemBean>,// 秘境列表
    val pre: List<TreasureItemBean>,//镇宅的秘境列表
    val last: List<TreasureItemBean>,// 最后的挑战记录
    val suipianList: List<Suipian>,// 用于合成碎片
)
