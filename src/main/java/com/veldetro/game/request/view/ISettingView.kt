/*
 * Callbacks for an exchange result; both parameters are non-null, so each case always carries a
 * value.
 */
package com.veldetro.game.request.view

import com.veldetro.game.bean.ExchangeResultBean
import com.veldetro.game.net.ApiException

interface ISettingView{
    fun exchangeSuccess(exchangeBean:ExchangeResultBean)
    fun exchangeFail(apiException: ApiException)

}
