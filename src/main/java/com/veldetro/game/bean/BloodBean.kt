/*
 * Immutable value holding an id, expiry value, name, color, star count, scale and addition text.
 */
package com.veldetro.game.bean

data class BloodBean(
    val randBloodId: String,
    val expiredAt: Int,
    val name: String,
    val color: String,
    val star: Int,
    val scale: Int,
    val addition: String
)
