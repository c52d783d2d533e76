/*
 * Flat read-only record of nine integers tracking movie counts, times and receive limits for one
 * item, with no logic of its own.
 */
package com.veldetro.game.bean

data class MovieListBean(
    val onceXianyu: Int,
    val itemId: Int,
    val movieCount: Int,
    val maxTimes: Int,
    val successXianyu: Int,
    val lastTimes: Int,
    val canReceiveMax: Int,
    val isReceiveMax: Int,
    val hasMovieCount: Int,
)
