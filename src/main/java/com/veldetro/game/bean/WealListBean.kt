/*
 * Immutable holder with no behaviour of its own; every property is a read-only constructor val.
 */
package com.veldetro.game.bean

/**
 * Generated equals and hashCode cover all nineteen fields, so two entries that differ only in one
 * String field are unequal.
 */
data class WealListBean(
    val memberCardId: Int,
    val type: Int,
    val name: String,
    val incomeStr: String,
    val xianyu: Int,
    val xianyuStr: String,
    val day: Int,
    val dayStr: String,
    val has: Int,
    val isLongTime: Int,
    val endTime: Int,
    val hasReceive: Int,
    val lingshi: Int,
    val lingshiStr: String,
    val fastCount: Int,
    val fastCountStr: String,
    val suipianStr: String,
    val movieCountStr: String,
    val speedStr: String

)
