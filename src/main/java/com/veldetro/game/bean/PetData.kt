/*
 * Read-only pair of integers; monsterId is an Int here, unlike the String field in MonsterBean.
 */
package com.veldetro.game.bean

data class PetData(
    val petFightCount: Int,
    val monsterId: Int,
)
