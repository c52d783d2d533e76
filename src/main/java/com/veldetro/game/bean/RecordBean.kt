/*
 * Immutable record pairing a user's id and name with an item's id, name and color string.
 */
package com.veldetro.game.bean

data class RecordBean(
    val userId: Int,
    val userName: String,
    val itemId: Int,
    val itemName: String,
    val color: String
)
