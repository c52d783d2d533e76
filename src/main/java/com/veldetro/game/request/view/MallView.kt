/*
 * Mall callbacks: a non-null data bean on success, a nullable bean plus the item id after a
 * purchase, and a nullable ApiException on failure.
 */
package com.veldetro.game.request.view

import com.veldetro.game.bean.MallDataBean
import com.veldetro.game.net.ApiException

interface MallView {
        fun requestSuccess(data: MallDataBean)

        fun buyMallItemSuccess(mallDataBean: MallDataBean?, mallItemId: String)


        fun requestFail(exception: ApiException?)
}
