/*
 * Immutable data class carrying a single integral value as an Int.
 */
package com.veldetro.game.bean

data class ExchangeBean(
    val integral: Int
)
