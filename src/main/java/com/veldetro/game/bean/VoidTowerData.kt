/*
 * Immutable holder of three non-null names plus an integer energy value.
 */
package com.veldetro.game.bean

data class VoidTowerData(
    val maxVoidTowerName: String,
    val maxVoidTowerUserName: String,
    val voidTowerName: String,
    val energy: Int
)
