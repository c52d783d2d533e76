/*
 * One IBaseView callback where both the list and each of its elements may be null.
 */
package com.veldetro.game.request.view

import com.veldetro.game.bean.MapListBean
import com.veldetro.game.net.IBaseView

interface MySteryView : IBaseView {
    fun getMyStery(bean: List<MapListBean?>?)
}
