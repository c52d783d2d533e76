/*
 * Extends IBaseView with a nullable cheats list bean and an untyped Any? result for studying
 * cheats.
 */
package com.veldetro.game.request.view

import com.veldetro.game.bean.SkillListBean
import com.veldetro.game.net.IBaseView

interface SkillView : IBaseView {
    fun getCheatsList(bean: SkillListBean?)
    fun getStudyCheats(bean: Any?)
}
