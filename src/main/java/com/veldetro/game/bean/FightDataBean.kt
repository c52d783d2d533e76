package com.veldetro.game.bean

/**
 * Energy and both counts are var, so local updates change them in place.
 */
data class FightDataBean(
    var energy: Int,//- 当前精力
    val energyPayCount: Int,//- 精力购买次数
    val watchTvCount: Int,//- 看电视次数
    val watchTvAddEnergy: Int,//- 看电视增加的精力
    val buyAddEnergy: Int,//- 买体力给多少精力
    var fightCount: Int,//- 剩余次数
    var fastCount: Int//- 扫荡剩余次数
)
