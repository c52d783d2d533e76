/*
 * Immutable record pairing an item id and name with a quantity count.
 */
package com.veldetro.game.bean

data class Suipian(
    val itemId: Int,
    val name: String,
    val quantity: Int
)
