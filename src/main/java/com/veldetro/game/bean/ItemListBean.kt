/*
 * Minimal item entry holding just an id, a name and a quantity.
 */
package com.veldetro.game.bean

data class ItemListBean(
    val itemId: Int,
    val name: String,
    val quantity: Int
)
