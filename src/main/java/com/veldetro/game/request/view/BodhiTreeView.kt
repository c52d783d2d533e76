/*
 * Extends IBaseView with four callbacks, each delivering a nullable bean for tree info, speed,
 * collect and water results, so each implementer must handle null.
 */
package com.veldetro.game.request.view

import com.veldetro.game.bean.TreeCollectBean
import com.veldetro.game.bean.TreeInfoBean
import com.veldetro.game.bean.TreeSpeedBean
import com.veldetro.game.bean.TreeWaterBean
import com.veldetro.game.net.IBaseView

interface BodhiTreeView : IBaseView {

    fun getTreeInfo(bean: TreeInfoBean?)
    fun getTreeSpeed(bean: TreeSpeedBean?)
    fun getTreeCollect(bean: TreeCollectBean?)
    fun getTreeWater(bean: TreeWaterBean?)

}
