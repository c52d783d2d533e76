/*
 * Extends IBaseView with callbacks for talent, attribute and blood beans, each nullable, plus a
 * payload-free createRole signal.
 */
package com.veldetro.game.request.view

import com.veldetro.game.bean.AttrBean
import com.veldetro.game.bean.BloodBean
import com.veldetro.game.bean.TalentBean
import com.veldetro.game.net.IBaseView

interface PropertyView : IBaseView {

    fun getRandomTalent(bean: TalentBean?)
    fun getRandomAttr(bean: AttrBean?)
    fun getRandomBlood(bean: BloodBean?)
    fun createRole()
}
