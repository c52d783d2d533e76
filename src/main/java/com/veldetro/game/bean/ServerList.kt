/*
 * A named group with a string id that holds a list of ServerListBean entries.
 */
package com.veldetro.game.bean

data class ServerList(
    val id: String,
    val name: String,
    val serverList: List<ServerListBean>
)
