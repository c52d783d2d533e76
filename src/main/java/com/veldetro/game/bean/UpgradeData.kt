/*
 * Immutable holder for upgrade item fields; every field is nullable, so callers must handle absent
 * values.
 */
package com.veldetro.game.bean

data class UpgradeData(
    val upgradeItemCategoryId: Int?,
    val quantity: Int?,
    val name: String?,
    val has: Int?
)
