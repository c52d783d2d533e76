/*
 * Immutable record of ten constructor properties; only lingshi is nullable, so readers must handle
 * it being absent.
 */
package com.veldetro.game.bean

data class XinfaBean(
    val cheatsName: String,
    val currentName: String,
    val nextName: String,
    val isMaxLevel: Int,
    val lingshi: Int?,
    val experience: Long,
    val upgradeStr: String,
    val attribute: String,
    val userCheatsId: Int,
    val itemId: Int,
)
