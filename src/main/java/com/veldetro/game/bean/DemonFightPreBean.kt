/*
 * Immutable data class carrying a single monster id as an Int.
 */
package com.veldetro.game.bean

data class DemonFightPreBean(
    val monsterId: Int
)
