/*
 * Holds a category's order, name, speed scale values, color and user data, which may be null.
 */
package com.veldetro.game.bean

import com.google.gson.annotations.SerializedName

/**
 * The SerializedName annotations give Gson JSON keys that match the property names.
 */
data class Category(
    val order: Int,
    val name: String,
    @SerializedName("speedScale")
    val speedScale:Int,
    @SerializedName("speedScaleStr")
    val speedScaleStr:String,
    val color: String,
    val userData: UserData?
)
