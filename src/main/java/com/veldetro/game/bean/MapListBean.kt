/*
 * Describes one map and its monster list; only mapFightSuccess can be reassigned after
 * construction.
 */
package com.veldetro.game.bean

data class MapListBean(
    val id: String,
    val name: String,
    var mapFightSuccess: Int,
    val monsterList: List<MonsterBean>,
)
