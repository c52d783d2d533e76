/*
 * Holds an attribute set's id, an expiry value and five integer stat values.
 */
package com.veldetro.game.bean

data class AttrBean(
    val randAttributeId: String,
    val expiredAt: Int,
    val strength: Int,
    val constitution:Int,
    val endurance:Int,
    val magic:Int,
    val agility:Int
)
