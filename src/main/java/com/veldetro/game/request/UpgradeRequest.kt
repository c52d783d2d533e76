/*
 * Runs the check made before a level break by sending the logged-in user's id, the attribute type
 * and the break slot to the pre-upgrade endpoint.
 */
package com.veldetro.game.request

import com.veldetro.game.net.Api
import com.veldetro.game.bean.BreakStatusBean
import com.veldetro.game.net.BaseRequest
import com.veldetro.game.net.IDataCallback
import com.veldetro.game.util.LoginUtil

/**
 *
 * @Package:        com.veldetro.game.request
 * @ClassName:      UpgradeRequest
 * @Description:     破境检测
 */
class UpgradeRequest : BaseRequest() {
    /**
     * 破境检测
     * @param attributeType 属性类型
     * @param breakType 坎位
     */
    fun upgradePre(attributeType: Int, breakType: Int, callback: IDataCallback<BreakStatusBean>) {
        val map: MutableMap<String, Any> = mutableMapOf<String, Any>().apply {
            put("userId", LoginUtil.getInstance().userId)
            put("attributeType", attributeType)
            put("breakType", breakType)
        }
        // This class holds no view, so the caller's own callback receives either the
        // BreakStatusBean or the failure directly.
        postBody(url = Api.LEVEL_UPGRADE_PRE, body = map, callback = callback)
    }
}
