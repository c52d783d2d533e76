/*
 * Immutable holder for tree age, capacity and fruit, plus lingshui and lingye quantity/time pairs.
 */
package com.veldetro.game.bean

data class TreeInfoBean(
    val treeAge: Int,
    val capacity: Int,
    val fruit: Int,
    val lingshuiQuantity: Int,
    val lingshuiTime: Int,
    val lingyeQuantity: Int,
    val lingyeTime: Int,
    val lastCollectTime: Int
)
