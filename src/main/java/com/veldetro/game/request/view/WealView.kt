/*
 * Extends IBaseView with callbacks for member cards and movies: a list of nullable card entries, a
 * movie list, a used-movie result, and two untyped Any? results for receive-max and buying a card.
 */
package com.veldetro.game.request.view

import com.veldetro.game.bean.MovieListBean
import com.veldetro.game.bean.UseMovieBean
import com.veldetro.game.bean.WealListBean
import com.veldetro.game.net.IBaseView

interface WealView : IBaseView {

    fun getReceiveMax(bean: Any?)
    fun getMemberCardList(bean: List<WealListBean?>?)
    fun getMovieList(bean: MovieListBean?)
    fun postBuyMemberCard(bean: Any?)
    fun postUseMovie(bean: UseMovieBean?)
}
