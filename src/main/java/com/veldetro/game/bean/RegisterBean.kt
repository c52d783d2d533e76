package com.veldetro.game.bean

/** Credentials returned by api/register and api/preRegister. */
data class RegisterBean(
    val username: String,
    val password: String,
)
