/*
 * Immutable data class bundling demon-fight counters, remaining and top-attack HP as Longs, and a
 * ticket count.
 */
package com.veldetro.game.bean

data class DemonData(
    val demonFightCount: Int,
    val demonAchieve: Int,
    val lastHp: Long,
    val maxAttackHp: Long,
    val maxAttackUserName: String,
    val challengeTicket: Int
)
