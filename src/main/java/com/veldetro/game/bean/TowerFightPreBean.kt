/*
 * Carries only a monster id, so equality depends on that Int alone.
 */
package com.veldetro.game.bean

data class TowerFightPreBean(
    val monsterId: Int
)
