/*
 * Immutable holder wrapping one fruitCount; generated equality compares only that value.
 */
package com.veldetro.game.bean

data class TreeCollectBean(
    val fruitCount: Int
)
