/*
 * Immutable holder for treasure list counts, two strings, items and records.
 */
package com.veldetro.game.bean

data class TreasureListBean(
    val hundunjiejing: Int,
    val once: String,
    val ten: String,
    val integral: Int,
    val itemList: List<ItemBean>,
    val recordList: List<RecordBean>
)
