/*
 * Immutable holder wrapping one Int, lingyeEndTime; copy() makes an altered instance.
 */
package com.veldetro.game.bean

data class TreeSpeedBean(
    val lingyeEndTime: Int
)
