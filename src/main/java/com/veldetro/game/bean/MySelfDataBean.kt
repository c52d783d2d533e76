/*
 * Holds two read-only integer counts: topNum and the challenge ticket number.
 */
package com.veldetro.game.bean

data class MySelfDataBean(
    val topNum: Int,
    val challengeTicketNum: Int,
)
