/*
 * Holds one changed item; only its quantity can be updated after creation.
 */
package com.veldetro.game.bean

data class FastItemBean(
    val id:Int,
    var quantity :Int,    //变动的物品的数量
    val name:String,
    val type:Int,
    val star:Int,
    val equipmentScore:Int,//装备的评级
)
