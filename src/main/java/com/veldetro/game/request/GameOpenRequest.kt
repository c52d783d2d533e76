/*
 * Sends the game screen's requests for the logged-in user and hands the decoded results to the
 * GameOpenView given to the constructor. Every request body carries the userId from LoginUtil.
 * getUserProperty replaces the shared AppData.userProperty object, while getLevelInfo only
 * overwrites selected fields on whatever object is already there. Upgrades run as a chain:
 * upgradeFirst asks whether a fight is needed and then either calls upgrade itself or passes the
 * decision to the view. A successful upgrade calls getLevelInfo to refresh the view and the cached
 * totals. Failures in the upgrade chain are shown through FairyGame's event notifier; the other
 * calls leave state untouched on failure.
 */
package com.veldetro.game.request

import com.veldetro.game.FairyGame
import com.veldetro.game.net.Api
import com.veldetro.game.bean.BreakStatusBean
import com.veldetro.game.bean.LevelInfoBean
import com.veldetro.game.bean.MapListBean
import com.veldetro.game.bean.OfflineExpBean
import com.veldetro.game.bean.UpgradeResultBean
import com.veldetro.game.bean.UserPropertyBean
import com.veldetro.game.data.AppData
import com.veldetro.game.net.ApiException
import com.veldetro.game.net.BaseRequest
import com.veldetro.game.net.BaseResponse
import com.veldetro.game.net.IDataCallback
import com.veldetro.game.request.view.GameOpenView
import com.veldetro.game.util.LoginUtil
import com.veldetro.game.util.ScreenManager

class GameOpenRequest(private var gameOpenView: GameOpenView) : BaseRequest() {

    //获取用户属性
    fun getUserProperty() {
        val dataMap = LinkedHashMap<String, Any>()
        dataMap["userId"] = LoginUtil.getInstance().userId
        postBody(Api.GET_USER_PROPERTY, dataMap, object : IDataCallback<UserPropertyBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: UserPropertyBean?) {
                // A null payload skips both the view callback and the cache update.
                t?.apply {
                    gameOpenView.onGetUserProperty(this)
                    // The view is notified first, so inside onGetUserProperty AppData.userProperty
                    // still holds the previous object.
                    AppData.userProperty = this
                }
            }

            override fun onResponseFail(e: ApiException?) {

            }

        })
    }

    //获取等级信息
    fun getLevelInfo() {
        val dataMap = LinkedHashMap<String, Any>()
        dataMap["userId"] = LoginUtil.getInstance().userId
        postBody(Api.GET_LEVEL_INFO, dataMap, object : IDataCallback<LevelInfoBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: LevelInfoBean?) {
                t?.apply {
                    gameOpenView.onGetLevelInfo(this)
                    // Copies the level response into the cached property object, so code that
                    // reads AppData sees the current experience, stones, combat power, jade and
                    // attribute points without fetching properties again.
                    AppData.userProperty.experience = experience
                    AppData.userProperty.experienceAll = experienceAll
                    AppData.userProperty.spiritStone = spiritStone
                    AppData.userProperty.setCombatPower(combatPower)
                    AppData.userProperty.fairyJade = fairyJade
                    AppData.userProperty.attributePoint = attributePoint
                }
            }

            override fun onResponseFail(e: ApiException?) {

            }

        })

    }

    //升级前操作
    fun upgradeFirst(type: Int) {
        val dataMap = LinkedHashMap<String, Any>()
        dataMap["userId"] = LoginUtil.getInstance().userId
        dataMap["attributeType"] = type
        postBody(Api.LEVEL_UPGRADE_FIRST, dataMap, object : IDataCallback<BreakStatusBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: BreakStatusBean?) {
                t?.apply {
                    // A hasFight of 0 sends the upgrade at once with breakType 1; for example,
                    // type 2 becomes upgrade(2, 1). Any other value lets the view pick the
                    // breakType later.
                    if (hasFight == 0) {//无需pk
                        upgrade(type, 1)
                    } else
                        gameOpenView.upgradeFirst(this, type)
                }

            }

            // Only this chain reports failures to the player, passing the server message, which
            // may be null, to the game's event notifier.
            override fun onResponseFail(e: ApiException?) {
                (ScreenManager.getInstance().game as FairyGame).event.notify(this, e?.msg)
            }

        })
    }

    //属性点加点
    fun upgrade(attributeType: Int, breakType: Int) {
        // Both values at -1 act as a "do nothing" sentinel and no request is sent. If only one of
        // them is -1, the request still goes out.
        if(attributeType == -1 && breakType == -1){
            return
        }
        val dataMap = LinkedHashMap<String, Any>()
        dataMap["userId"] = LoginUtil.getInstance().userId
        dataMap["attributeType"] = attributeType
        dataMap["breakType"] = breakType
        postBody(Api.LEVEL_UPGRADE, dataMap, object : IDataCallback<UpgradeResultBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: UpgradeResultBean?) {
                t?.apply {
                    // The fields of UpgradeResultBean are not read; a non-null result is enough to
                    // tell the view and to refetch level info with the new totals.
                    gameOpenView.upgradeSuccess(attributeType, breakType)
                    getLevelInfo()
                }
            }

            override fun onResponseFail(e: ApiException?) {
                (ScreenManager.getInstance().game as FairyGame).event.notify(this, e?.msg)
            }

        })
    }

    //判断升级结果
    fun upgradePre(attributeType: Int, breakType: Int, callback: IDataCallback<BreakStatusBean>) {
        val dataMap = LinkedHashMap<String, Any>()
        dataMap["userId"] = LoginUtil.getInstance().userId
        dataMap["attributeType"] = attributeType
        dataMap["breakType"] = breakType
        postBody(Api.LEVEL_UPGRADE_PRE, dataMap, callback)
    }

    //领取经验
    fun getExp() {
        val dataMap = LinkedHashMap<String, Any>()
        dataMap["userId"] = LoginUtil.getInstance().userId
        // The result reaches the view through the same onGetLevelInfo as getLevelInfo. Unlike
        // getLevelInfo, it does not update AppData.userProperty.
        postBody(Api.GET_EXP, dataMap, object : IDataCallback<LevelInfoBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: LevelInfoBean?) {
                t?.apply {
                    gameOpenView.onGetLevelInfo(this)
                }
            }

            override fun onResponseFail(e: ApiException?) {

            }

        })
    }

    //离线经验提示
    fun getOfflineExp() {
        val dataMap = LinkedHashMap<String, Any>()
        dataMap["userId"] = LoginUtil.getInstance().userId
        postBody(Api.GET_OFFLINE_EXP_PRE, dataMap, object : IDataCallback<OfflineExpBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: OfflineExpBean?) {
                t?.apply {
                    gameOpenView.onGetOfflineExp(this)
                }
            }

            override fun onResponseFail(e: ApiException?) {

            }

        })
    }

    //开放地图列表
    fun getMapList() {
        val paramsMap = LinkedHashMap<String, Any>()
        paramsMap["userId"] = LoginUtil.getInstance().userId
        postBody(Api.POST_MAP_LIST, paramsMap, object : IDataCallback<List<MapListBean>>() {
            override fun onSuccess(result: BaseResponse<*>?, t: List<MapListBean>?) {
                // Unlike most calls here, a null list is passed straight to the view rather than
                // skipped.
                gameOpenView.onMapList(t)
            }

            override fun onResponseFail(e: ApiException?) {

            }

        })
    }

    fun postChangeColor(color: Int) {
        val paramsMap = LinkedHashMap<String, Any>()
        paramsMap["userId"] = LoginUtil.getInstance().userId
        paramsMap["color"] = color
        // The response is left untyped, so the view receives the raw payload, including null.
        postBody(Api.POST_CHANGE_COLOR, paramsMap, object : IDataCallback<Any>() {
            override fun onSuccess(result: BaseResponse<*>?, t: Any?) {
                gameOpenView.onchangeColor(t)
            }

            override fun onResponseFail(e: ApiException?) {

            }

        })
    }
}
