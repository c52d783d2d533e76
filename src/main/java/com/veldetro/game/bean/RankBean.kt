/*
 * Immutable data holder for one user's rank row, with combat power and potential stored as
 * strings.
 */
package com.veldetro.game.bean

data class RankBean(
    val userId: String,
    val name: String,
    val levelName: String,
    val combatPower: String,
    val potential: String
)
