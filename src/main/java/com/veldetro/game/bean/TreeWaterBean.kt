/*
 * Immutable holder wrapping one Int, lingshuiEndTime, with generated equals, hashCode and copy.
 */
package com.veldetro.game.bean

data class TreeWaterBean(
    val lingshuiEndTime: Int
)
