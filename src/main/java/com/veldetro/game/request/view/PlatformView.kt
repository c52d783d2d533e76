/*
 * Extends IBaseView with a nullable top list, a top-place callback that takes a refresh flag, and
 * a payload-free getAddTime signal.
 */
package com.veldetro.game.request.view

import com.veldetro.game.bean.TopListBean
import com.veldetro.game.net.IBaseView

interface PlatformView : IBaseView {

    fun getTopList(bean: TopListBean?)
    fun getTopPlace(refresh: Boolean)
    fun getAddTime()
}
