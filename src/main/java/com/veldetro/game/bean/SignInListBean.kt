/*
 * One sign-in row: sign id, status and order as integers, plus quantity, item id and text fields.
 */
package com.veldetro.game.bean

data class SignInListBean(
    val signId: Int,
    val signStatus: Int,
    val order: Int,
    val orderStr: String,
    val quantity: Int,
    val itemId: Int,
    val name: String,
    val title: String,
    val content: String
)
