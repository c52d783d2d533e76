/*
 * Flat record of thirteen item values: ids, name, title and content texts, an attribute list with
 * its string form, and integer fields; data class equality compares all of them.
 */
package com.veldetro.game.bean

data class ItemBean(
    val baochiItemId: Int,
    val itemId: Int,
    val name: String,
    val type: Int,
    val title: String,
    val content: String,
    val propType: Int,
    val attributeList: List<Attribute>,
    val attributeStr: String,
    val integral: Int,
    val equipmentType: Int,
    val canExchange: Int,
    val canManyTimes: Int
)
