/*
 * One server entry with a string id, a name and an Int launchTime.
 */
package com.veldetro.game.bean

data class ServerListBean(
    val id: String,
    val name: String,
    val launchTime: Int
)
