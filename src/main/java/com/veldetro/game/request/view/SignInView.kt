/*
 * Extends IBaseView with a nullable sign-in list of nullable entries and an untyped Any? sign-in
 * result.
 */
package com.veldetro.game.request.view

import com.veldetro.game.bean.SignInListBean
import com.veldetro.game.net.IBaseView

interface SignInView : IBaseView {
    fun getSignInList(bean: List<SignInListBean?>?)
    fun postSignIn(bean: Any?)
}
