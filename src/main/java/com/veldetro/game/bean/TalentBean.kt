/*
 * Immutable record of one talent's id, name, color, star, scale, addition and expiry.
 */
package com.veldetro.game.bean

data class TalentBean(
    val randTalentId: String,
    val expiredAt: Int,
    val name: String,
    val color: String,
    val star: Int,
    val scale: Int,
    val addition: String,
)
