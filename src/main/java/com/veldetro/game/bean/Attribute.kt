/*
 * Immutable value for one attribute: its id, name, current and maximum scale, addition type and
 * text.
 */
package com.veldetro.game.bean

data class Attribute(
    val id: Int,
    val maxScale: Float,
    val scale: Float,
    val name: String,
    val additionType: Int,
    val attributeStr: String,
    val integral: Int
)
