package com.veldetro.game.bean

/**
 * Results of a fast run; added amounts sit beside the new totals.
 */
data class FastMapBean(
    val fastCount: Int,//- 快速的次数
    val energy: Int,//- 快速结束后的精力数量
    val itemList:List<FastItemBean>, //获得的物品
    val experience: Long,//- 获得的经验
    val fightCount:Int,//移动扫荡次数
    val addTowerMoney:Int,//增加黄金，
    val towerMoney:Int,//最新黄金
    val addDemonAchieve:Int,
    val demonAchieve:Int,
)
