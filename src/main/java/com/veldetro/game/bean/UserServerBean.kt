/*
 * Immutable holder linking a user to a server; both ids are strings, not integers.
 */
package com.veldetro.game.bean

data class UserServerBean(
    val userId: String,
    val userName: String,
    val serverName: String,
    val serverId: String
)
