/*
 * Describes one item with ids, type codes, display texts, an image URL, star and score, and
 * attributes both as a list and as a string.
 */
package com.veldetro.game.bean

/**
 * Only title is nullable, so every other field must be supplied non-null when building one.
 */
data class ItemData(
    val itemId: Int,
    val id: Int,
    val type: Int,
    val propType: Int,
    val wearPort: Int,
    val name: String,
    val imageUrl: String,
    val star: Int,
    val score: Int,
    val levelGroup: String,
    val attribute: List<Attribute>,
    val kungType: Int,
    val equipmentType: Int,
    val lingbaoType: Int,
    val equipmentLevel: Int,
    val title: String?,
    val content: String,
    val attributeStr: String,
)
