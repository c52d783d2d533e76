/*
 * Holds fight count, real fight count and energy as three immutable integers.
 */
package com.veldetro.game.bean

data class RepeatFightPreBean(
    val fightCount: Int,
    val realFightCount: Int,
    val energy: Int
)
