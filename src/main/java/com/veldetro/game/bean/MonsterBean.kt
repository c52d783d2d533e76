/*
 * Read-only record of one monster entry: its ids, boss and fight fields, a counted named thing,
 * and an avatar URL.
 */
package com.veldetro.game.bean

data class MonsterBean(
    val id: String,
    val monsterId: String,
    val isBoss: Int,
    val monsterName: String,
    val fightType: Int,
    val fightId: Int,
    val thingNum: Int,
    val thingName: String,
    val fightSuccess: Int,
    val avatarUrl: String,
)
