package com.veldetro.game.bean

/**
 * Fields hold the exchange screen's data as numbers and strings. The once and ten costs are
 * strings while integer and integral are Int, so a caller must parse the costs before comparing
 * them with points.
 */
data class ExchangeListBean(
    val integer:Int,  //积分
    val once:String,  //single_consumption 特定每单消耗积分
    val ten:String, //每10消耗 积分{single_consumption} poly_points
    val integral:Int, //积分
    val itemList:List<ItemBean>,
    val baochiItemId:Int,//指定vip积分
    val itemId:Int,//指定物品id
    val name:String,
    val type:Int,
    val title:String,
    val content:String,
    val propType:Int,
    val attributeList:List<Attribute>,
    val id:Int,
    val maxScale:Int,//最大数量
    val scale:Int,//兑换比例
    val additionType:Int,//装备类型
    val attributeStr:String,
    val equipmentType:Int, //1武器2护甲3鞋子
    val canExchange:Int,// 是否兑换 1可兑换0已兑换
    val canManyTimes:Int, //是否可以多次兑换
    val recordList:List<RecordBean>


)
