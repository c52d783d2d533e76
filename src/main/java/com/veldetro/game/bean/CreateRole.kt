package com.veldetro.game.bean

/** Result of user/createTaoistFriend. */
data class CreateRole(
    val userId: String,
)
