/*
 * Wraps a single energy count, and being a data class it compares by value.
 */
package com.veldetro.game.bean

data class BuyEnergyBean(
    val energy:Int
)
