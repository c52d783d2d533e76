/*
 * Immutable user record; generated equality and hashCode compare all five fields, including
 * isMyself.
 */
package com.veldetro.game.bean

data class UserData(
    val id: Int,
    val name: String,
    val isMyself: Boolean,
    val sex: Int,
    val color: Int
)
