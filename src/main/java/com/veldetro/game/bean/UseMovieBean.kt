/*
 * Immutable holder of three non-null integers; data-class equality compares all three.
 */
package com.veldetro.game.bean

data class UseMovieBean (
    val lastTimes: Int,
    val movieCount: Int,
    val canReceiveMax: Int
)
