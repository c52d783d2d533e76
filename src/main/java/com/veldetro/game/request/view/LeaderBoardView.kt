/*
 * Extends IBaseView with one callback delivering a nullable rank list bean.
 */
package com.veldetro.game.request.view

import com.veldetro.game.bean.RankListBean
import com.veldetro.game.net.IBaseView

interface LeaderBoardView : IBaseView {

    fun getRankList(bean: RankListBean?)
}
