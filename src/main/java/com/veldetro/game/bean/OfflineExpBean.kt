/*
 * Pairs an integer offline experience amount with an offline time kept as text.
 */
package com.veldetro.game.bean

data class OfflineExpBean(
    val offlineExp: Int,
    val offlineTime: String,
)
