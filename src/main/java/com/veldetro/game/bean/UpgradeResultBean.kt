/*
 * Immutable holder pairing an integer upgradeSuccess value with a non-null message string.
 */
package com.veldetro.game.bean

data class UpgradeResultBean(
    val upgradeSuccess: Int,
    val message: String
)
