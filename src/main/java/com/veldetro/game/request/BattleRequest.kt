/*
 * Sends the battle requests for the logged-in user and reports each outcome to the BattleView it
 * was built with. A fight starts with fight(fightType, id), which picks a start method by an
 * integer type code. That method posts to its endpoint and passes the BattleResponseBean to
 * onGetFightInfoSuccess, or the error to fightFail or requestFail. Later, confirmFightResult or
 * escape sends the fightId and result to the result endpoint for the same type code. The boolean
 * they pass decides whether the returned FastMapBean goes to fightResult or onEscapeResponse. The
 * difficulty field is state shared with the type 5 and 6 start requests, so it must be set before
 * fight is called with those codes.
 */
package com.veldetro.game.request

import com.veldetro.game.net.Api
import com.veldetro.game.bean.BattleResponseBean
import com.veldetro.game.bean.FastMapBean
import com.veldetro.game.bean.UpgradeResultBean
import com.veldetro.game.login.bean.StatusBean
import com.veldetro.game.net.ApiException
import com.veldetro.game.net.BaseRequest
import com.veldetro.game.net.BaseResponse
import com.veldetro.game.net.IDataCallback
import com.veldetro.game.request.view.BattleView
import com.veldetro.game.util.LoginUtil

class BattleRequest(val battleView:BattleView): BaseRequest() {

    /**
     * Starts at -1 and is sent as it stands if not set first. It is read when the request map is
     * built, so changing it after fight returns does not alter a request already posted.
     */
    var difficulty:Int = -1

    /**
     * 地图战斗
     */
    private  fun fightMap(monsterId:Int) {
        // Each request builds a new form map. The user id is read from the LoginUtil singleton at
        // call time, so a login change affects only later requests.
        val map = mutableMapOf<String, Any>()
        val userId = LoginUtil.getInstance().userId
        map["userId"] = userId
        map["monsterMapId"] = monsterId
        // A success whose body is null reaches no view method, so the view gets neither a fight
        // nor an error callback.
        postBody(Api.FIGHT_MAP,map,object : IDataCallback<BattleResponseBean>(){
            override fun onSuccess(result: BaseResponse<*>?, t: BattleResponseBean?) {
                t?.let {
                    battleView.onGetFightInfoSuccess(it)
                }
            }

            // Start failures go to fightFail, while result failures in fightMapGo go to
            // requestFail. A null exception is dropped.
            override fun onResponseFail(e: ApiException?) {
                e?.let {
                    battleView.fightFail(e)
                }
            }

        })

    }

    /**
     * 巨塔
     */
    private  fun fightTower(monsterId:Int) {
        val map = mutableMapOf<String, Any>()
        val userId = LoginUtil.getInstance().userId
        map["userId"] = userId
        // The body holds only userId, so the fight is identified on the server by the user alone.
        postBody(Api.FIGHT_TOWER,map,object : IDataCallback<BattleResponseBean>(){
            override fun onSuccess(result: BaseResponse<*>?, t: BattleResponseBean?) {
                t?.let {
                    battleView.onGetFightInfoSuccess(it)
                }
            }

            override fun onResponseFail(e: ApiException?) {
                e?.let {
                    battleView.fightFail(e)
                }
            }

        })

    }

    /**
     * 地图战斗结果
     */
    private  fun fightMapGo(fightId:Int,result:Int,isConfirmResult:Boolean) {
        val map = mutableMapOf<String, Any>()
        val userId = LoginUtil.getInstance().userId
        map["userId"] = userId
        map["fightId"] = fightId
        map["result"] = result
        // Serves both confirming and escaping a map fight; the endpoint and body are the same, and
        // only the view callback differs.
        postBody(Api.FIGHT_MAP_GO,map,object : IDataCallback<FastMapBean>(){
            override fun onSuccess(result: BaseResponse<*>?, t: FastMapBean?) {
                t?.let {
                    // confirmFightResult passes true and escape passes false. With type code 0,
                    // escape(7, r, 0) therefore posts fightId 7 and result r here, and the
                    // response goes to onEscapeResponse.
                    if (isConfirmResult){
                        battleView.fightResult(it)
                    }else{
                        battleView.onEscapeResponse(it)
                    }

                }
            }

            // A result failure is reported through requestFail, not fightFail.
            override fun onResponseFail(e: ApiException?) {
                e?.let {
                    battleView.requestFail(e)
                }
            }

        })

    }

    /**
     * 野怪战斗
     */
    private  fun fightMonster(monsterId:Int) {
        val map = mutableMapOf<String, Any>()
        val userId = LoginUtil.getInstance().userId
        map["userId"] = userId
        map["monsterId"] = monsterId
        postBody(Api.FIGHT_MONSTER,map,object : IDataCallback<BattleResponseBean>(){
            override fun onSuccess(result: BaseResponse<*>?, t: BattleResponseBean?) {
                t?.let {
                    battleView.onGetFightInfoSuccess(it)
                }
            }

            override fun onResponseFail(e: ApiException?) {
                e?.let {
                    battleView.fightFail(e)
                }
            }

        })

    }

    /**
     * 野怪战斗结果
     */
    private  fun fightMonsterGo(fightId:Int,result:Int,isConfirmResult:Boolean) {
        val map = mutableMapOf<String, Any>()
        val userId = LoginUtil.getInstance().userId
        map["userId"] = userId
        map["fightId"] = fightId
        map["result"] = result
        postBody(Api.FIGHT_MONSTER_GO,map,object : IDataCallback<FastMapBean>(){
            override fun onSuccess(result: BaseResponse<*>?, t: FastMapBean?) {
                // There is no null check here, unlike fightMapGo, so fightResult or
                // onEscapeResponse receives whatever body arrived, including null.
                if (isConfirmResult){
                    battleView.fightResult(t)
                }else{
                    battleView.onEscapeResponse(t)
                }

            }

            override fun onResponseFail(e: ApiException?) {

            }

        })

    }

    /**
     * 巨塔结果返回
     */
    private  fun fightTowerGo(fightId:Int,result:Int,isConfirmResult:Boolean) {
        val map = mutableMapOf<String, Any>()
        val userId = LoginUtil.getInstance().userId
        map["userId"] = userId
        map["fightId"] = fightId
        map["result"] = result
        // This is the confirm-result endpoint, but escape also posts to it with isConfirmResult
        // false. The two cases differ only in the view method called.
        postBody(Api.FIGHT_TOWER_CONFIRM_RESULT,map,object : IDataCallback<FastMapBean>(){
            override fun onSuccess(result: BaseResponse<*>?, t: FastMapBean?) {
                if (isConfirmResult){
                    battleView.fightResult(t)
                }else{
                    battleView.onEscapeResponse(t)
                }
            }

            override fun onResponseFail(e: ApiException?) {

            }

        })

    }

    /**
     * 斗法战斗
     */
    private  fun fightTop(otherUserId:Int) {
        val map = mutableMapOf<String, Any>()
        val userId = LoginUtil.getInstance().userId
        map["userId"] = userId
        // Type code 2 reuses the id passed to fight as the opponent's user id. For example,
        // fight(2, 42) posts otherUserId = 42.
        map["otherUserId"] = otherUserId
        postBody(Api.FIGHT_TOP,map,object : IDataCallback<BattleResponseBean>(){
            override fun onSuccess(result: BaseResponse<*>?, t: BattleResponseBean?) {
                t?.let {
                    battleView.onGetFightInfoSuccess(it)
                }
            }

            // Failures go to requestFail here, unlike the other start methods, which use
            // fightFail.
            override fun onResponseFail(e: ApiException?) {
                e?.let {
                    battleView.requestFail(e)
                }
            }

        })

    }

    /**
     * Stands apart from the type-code dispatch and sends only userId. A non-null StatusBean goes
     * to reduceFightCountSuccess.
     */
    fun reduceFightCount(){
        val map = mutableMapOf<String, Any>()
        val userId = LoginUtil.getInstance().userId
        map["userId"] = userId
        postBody(Api.FIGHT_REDUCE_FIGHT_COUNT,map,object : IDataCallback<StatusBean>(){
            override fun onSuccess(result: BaseResponse<*>?, t: StatusBean?) {
                t?.let {
                    battleView.reduceFightCountSuccess(it)
                }
            }

            override fun onResponseFail(e: ApiException?) {

            }

        })
    }

    /**
     * 请求恶魔战斗
     */
    private  fun fightDemon(monsterId:Int) {
        val map = mutableMapOf<String, Any>()
        val userId = LoginUtil.getInstance().userId
        map["userId"] = userId
        // Only userId is posted, so the monsterId argument does not reach the server.
        postBody(Api.FIGHT_DEMON,map,object : IDataCallback<BattleResponseBean>(){
            override fun onSuccess(result: BaseResponse<*>?, t: BattleResponseBean?) {
                t?.let {
                    battleView.onGetFightInfoSuccess(it)
                }
            }

            override fun onResponseFail(e: ApiException?) {
                e?.let {
                    battleView.fightFail(e)
                }
            }

        })

    }

    /**
     * 请求恶魔战斗结果
     */
    private  fun fightDemonGo(fightId:Int,result:Int,isConfirmResult:Boolean) {
        val map = mutableMapOf<String, Any>()
        val userId = LoginUtil.getInstance().userId
        map["userId"] = userId
        map["fightId"] = fightId
        map["result"] = result
        postBody(Api.FIGHT_DEMON_CONFIRM_RESULT,map,object : IDataCallback<FastMapBean>(){
            override fun onSuccess(result: BaseResponse<*>?, t: FastMapBean?) {
                if (isConfirmResult){
                    battleView.fightResult(t)
                }else{
                    battleView.onEscapeResponse(t)
                }
            }

            override fun onResponseFail(e: ApiException?) {

            }

        })

    }

    /**
     * 请求灵石战斗
     */
    private  fun fightLingShi() {
        val map = mutableMapOf<String, Any>()
        val userId = LoginUtil.getInstance().userId
        map["userId"] = userId
        // Carries the current difficulty, default -1, which the caller sets before fight(5, …).
        map["difficulty"] = difficulty
        postBody(Api.FIGHT_LINGSHI,map,object : IDataCallback<BattleResponseBean>(){
            override fun onSuccess(result: BaseResponse<*>?, t: BattleResponseBean?) {
                t?.let {
                    battleView.onGetFightInfoSuccess(it)
                }
            }

            override fun onResponseFail(e: ApiException?) {
                e?.let {
                    battleView.fightFail(e)
                }
            }

        })

    }

    /**
     * 请求灵石战斗结果
     */
    private  fun fightLingShiGo(fightId:Int,result:Int,isConfirmResult:Boolean) {
        val map = mutableMapOf<String, Any>()
        val userId = LoginUtil.getInstance().userId
        map["userId"] = userId
        map["fightId"] = fightId
        map["result"] = result
        postBody(Api.FIGHT_LINGSHI_CONFIRM_RESULT,map,object : IDataCallback<FastMapBean>(){
            override fun onSuccess(result: BaseResponse<*>?, t: FastMapBean?) {
                if (isConfirmResult){
                    battleView.fightResult(t)
                }else{
                    battleView.onEscapeResponse(t)
                }
            }

            override fun onResponseFail(e: ApiException?) {

            }

        })

    }

    /**
     * 请求妖兽战斗
     */
    private  fun fightPet() {
        val map = mutableMapOf<String, Any>()
        val userId = LoginUtil.getInstance().userId
        map["userId"] = userId
        // Shares the same difficulty field as fightLingShi, so one value set before fight serves
        // both type codes 5 and 6.
        map["difficulty"] = difficulty
        postBody(Api.FIGHT_PET,map,object : IDataCallback<BattleResponseBean>(){
            override fun onSuccess(result: BaseResponse<*>?, t: BattleResponseBean?) {
                t?.let {
                    battleView.onGetFightInfoSuccess(it)
                }
            }

            override fun onResponseFail(e: ApiException?) {
                e?.let {
                    battleView.fightFail(e)
                }
            }

        })

    }



    /**
     * 请求妖兽战斗结果
     */
    private  fun fightPetGo(fightId:Int,result:Int,isConfirmResult:Boolean) {
        val map = mutableMapOf<String, Any>()
        val userId = LoginUtil.getInstance().userId
        map["userId"] = userId
        map["fightId"] = fightId
        map["result"] = result
        postBody(Api.FIGHT_PET_CONFIRM_RESULT,map,object : IDataCallback<FastMapBean>(){
            override fun onSuccess(result: BaseResponse<*>?, t: FastMapBean?) {
                if (isConfirmResult){
                    battleView.fightResult(t)
                }else{
                    battleView.onEscapeResponse(t)
                }
            }

            override fun onResponseFail(e: ApiException?) {

            }
        })

    }



    /**
     * The type codes are 0 map, 1 wild monster, 2 duel (monsterId is sent as otherUserId), 3
     * tower, 4 demon, 5 spirit stone and 6 beast. Any other code matches no branch and sends
     * nothing. Codes 3 and 4 do not send monsterId, and codes 5 and 6 ignore it and send
     * difficulty instead.
     */
    fun fight(fightType: Int,monsterId: Int){
        when (fightType) {
            0 -> {
                fightMap(monsterId)
            }
            1 -> {
                fightMonster(monsterId)
            }
            2 -> {
                fightTop(monsterId)
            }
            3 -> {
                fightTower(monsterId)
            }
            4 -> {
                fightDemon(monsterId)
            }
            5 -> {
                fightLingShi()
            }
            6 -> {
                fightPet()
            }

        }

    }

    /**
     * Codes 0, 3, 4, 5 and 6 map to their own result endpoints. Every other code, including 1, 2
     * and unknown values, falls to fightMonsterGo. For example, a duel started with fight(2, …) is
     * confirmed through the wild-monster result endpoint.
     */
    fun confirmFightResult(fightId:Int,fightResult:Int,fightType: Int){
        when(fightType){
            0 -> {
                fightMapGo(fightId, fightResult,true)
            }
            3 -> {
                fightTowerGo(fightId, fightResult,true)
            }
            4 -> {
                fightDemonGo(fightId, fightResult,true)
            }
            5 -> {
                fightLingShiGo(fightId, fightResult,true)
            }
            6 -> {
                fightPetGo(fightId,fightResult,true)
            }
            else -> {
                fightMonsterGo(fightId, fightResult,true)
            }
        }

    }

    /**
     * Uses the same code-to-endpoint mapping as confirmFightResult but passes false, so responses
     * go to onEscapeResponse. The result value is forwarded unchanged; it is not forced to a loss.
     */
    fun escape(fightId:Int,result:Int,fightType: Int){
        when(fightType){
            0 -> {
                fightMapGo(fightId, result,false)
            }
            3 -> {
                fightTowerGo(fightId, result,false)
            }
            4 -> {
                fightDemonGo(fightId, result,false)
            }
            5 -> {
                fightLingShiGo(fightId, result,false)
            }
            6 -> {
                fightPetGo(fightId,result,false)
            }
            else -> {
                fightMonsterGo(fightId,result,false)
            }
        }
    }

    /**
     * Posts userId, attributeType and breakType. Neither callback calls the view, so the caller
     * gets no notice of success or failure.
     */
    fun upgrade(attributeType:Int,breakType:Int) {
        val map = mutableMapOf<String, Any>()
        val userId = LoginUtil.getInstance().userId
        map["userId"] = userId
        map["attributeType"] = attributeType
        map["breakType"] = breakType
        postBody(Api.LEVEL_UPGRADE,map,object : IDataCallback<UpgradeResultBean>(){
            override fun onSuccess(result: BaseResponse<*>?, t: UpgradeResultBean?) {
            }

            override fun onResponseFail(e: ApiException?) {
            }

        })

    }
}
