/*
 * Immutable holder of nine separate XinfaBean lists, each under its own named property; the data
 * class compares, hashes and copies all nine by value.
 */
package com.veldetro.game.bean

data class SkillListBean(
    val shentong: List<XinfaBean>,
    val miji: List<XinfaBean>,
    val yuanfa: List<XinfaBean>,
    val xinfa: List<XinfaBean>,
    val lingpu: List<XinfaBean>,
    val mishu: List<XinfaBean>,
    val daojue: List<XinfaBean>,
    val zhenjing: List<XinfaBean>,
    val midian: List<XinfaBean>
)
