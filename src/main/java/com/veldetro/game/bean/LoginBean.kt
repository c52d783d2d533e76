/*
 * Read-only holder for a login result: accessToken plus expiredAt and hasRealName kept as
 * integers.
 */
package com.veldetro.game.bean

data class LoginBean(
    val accessToken: String,
    val expiredAt: Int,
    val hasRealName: Int,
)
