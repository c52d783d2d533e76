/*
 * Immutable data class wrapping a single experience value, held as a Long.
 */
package com.veldetro.game.bean

data class EatFruitBean(
    val experience: Long
)
