/*
 * Pairs an id, type and quantity with a nested ItemData record that carries the item's full
 * details.
 */
package com.veldetro.game.bean

data class Item(
    val id: Int,
    val type: Int,
    val quantity: Int,
    val itemData: ItemData
)
