/*
 * Groups the current, last-bought and added fight counts with a price and a flag saying whether
 * buying is allowed.
 */
package com.veldetro.game.bean

data class BuyFightCountBean(
    val fightCount:Int,
    val lastBuyFightCount:Int,
    val addFightCount:Int,
    val buyFightCountPrice:Int,
    val canBuyFightCount:Boolean,
)
