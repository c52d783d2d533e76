/*
 * Extends IBaseView with a nullable treasure list callback and an untyped Any? result for treasure
 * upgrades.
 */
package com.veldetro.game.request.view

import com.veldetro.game.bean.MyTreasureListBean
import com.veldetro.game.net.IBaseView

interface LingbaoView : IBaseView {

    fun getTreasureList(bean: MyTreasureListBean?)
    fun postTreasureUpgrade(bean:Any?)
}
