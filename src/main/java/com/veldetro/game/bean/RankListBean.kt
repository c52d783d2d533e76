/*
 * Groups three separate RankBean lists, plus one userData entry kept apart from them.
 */
package com.veldetro.game.bean

data class RankListBean(
    val levelRank: List<RankBean>,
    val combatPowerRank: List<RankBean>,
    val potentialRank: List<RankBean>,
    val userData: RankBean
)
