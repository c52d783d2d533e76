/*
 * Holds two integers, lingshiFightCount and monsterId, compared by value as a data class.
 */
package com.veldetro.game.bean

data class LingshiData(
    val lingshiFightCount: Int,
    val monsterId: Int
)
