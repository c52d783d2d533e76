/*
 * Immutable data class pairing energy-purchase fields with a parallel fight-count set: remaining
 * buys, amount added, price and can-buy flag.
 */
package com.veldetro.game.bean

data class EnergyListBean(
    val lastBuyCount: Int,
    val addEnergy: Int,
    val price: Int,
    val canBuy: Boolean,
    val fightCount: Int,
    val lastBuyFightCount: Int,
    val addFightCount: Int,
    val buyFightCountPrice: Int,
    val canBuyFightCount: Boolean
)
