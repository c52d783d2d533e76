/*
 * Holds one current version number together with a list of further integer version values.
 */
package com.veldetro.game.bean

data class FileVersionBean(
    val currentVersion: Int,
    val midVersionData: List<Int>
)
