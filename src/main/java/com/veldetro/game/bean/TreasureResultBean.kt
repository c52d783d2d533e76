/*
 * Shares hundunjiejing, integral and recordList with TreasureListBean, but lists ItemListBean
 * entries.
 */
package com.veldetro.game.bean

data class TreasureResultBean(
    val itemList: List<ItemListBean>,
    val hundunjiejing: Int,
    val integral: Int,
    val recordList: List<RecordBean>
)
