/*
 * Holds four ordered Category lists plus one MySelfDataBean, compared by value.
 */
package com.veldetro.game.bean

data class TopListBean(
    val first: List<Category>,
    val second: List<Category>,
    val third: List<Category>,
    val four: List<Category>,
    val myselfData: MySelfDataBean
)
