/*
 * Backs role creation for a PropertyView. Three calls each fetch a random talent, attribute or
 * blood roll, and createRole submits the chosen roll ids with name, sex and server. The random
 * calls post an empty body with no user id and pass whatever payload arrives, null included, to
 * the matching view method. createRole is the only call here that writes shared state: it stores
 * the new user id in LoginUtil.
 */
package com.veldetro.game.request

import com.veldetro.game.net.Api
import com.veldetro.game.bean.AttrBean
import com.veldetro.game.bean.BloodBean
import com.veldetro.game.bean.CreateRole
import com.veldetro.game.bean.TalentBean
import com.veldetro.game.net.ApiException
import com.veldetro.game.net.BaseRequest
import com.veldetro.game.net.BaseResponse
import com.veldetro.game.net.IDataCallback
import com.veldetro.game.request.view.PropertyView
import com.veldetro.game.util.LoginUtil

class PropertyRequest(private var view:PropertyView) : BaseRequest() {

    //随机卜的天赋
    fun getRandomTalent(){
        // No parameters are sent, so the map stays empty.
        val map = mutableMapOf<String, Any>()
        postBody(Api.RANDOM_TALENT, map, object : IDataCallback<TalentBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: TalentBean?) {
                view.getRandomTalent(t)
            }

            override fun onResponseFail(e: ApiException?) {
                view.onRequestFail(e)
            }

        })
    }

    //随机属性
    fun getRandomAttr(){
        val map = mutableMapOf<String, Any>()
        postBody(Api.RANDOM_ATTR, map, object : IDataCallback<AttrBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: AttrBean?) {
                view.getRandomAttr(t)
            }

            override fun onResponseFail(e: ApiException?) {
                view.onRequestFail(e)
            }

        })
    }

    //命血获取
    fun getRandomBlood(){
        val map = mutableMapOf<String, Any>()
        postBody(Api.RANDOM_BLOOD, map, object : IDataCallback<BloodBean>() {
            override fun onSuccess(result: BaseResponse<*>?, t: BloodBean?) {
                view.getRandomBlood(t)
            }

            override fun onResponseFail(e: ApiException?) {
                view.onRequestFail(e)
            }

        })
    }

    //创建角色
    fun createRole(attrId:String,talentId:String,bloodId:String,name:String,
                   isMan:Boolean,serverId:String){
        val map = mutableMapOf<String, Any>()
        map["randTalentId"] = talentId
        map["randAttributeId"] = attrId
        map["randBloodId"] = bloodId
        map["name"] = name
        // Sex is sent as a string: isMan true gives "1" and false gives "0".
        map["sex"] = if(isMan) "1" else "0"
        map["serverId"] = serverId
        postBody(Api.CREATE_ROLE, map, object : IDataCallback<CreateRole>() {
            override fun onSuccess(result: BaseResponse<*>?, t: CreateRole?) {
                // The user id is stored before the view is told, so any request the view starts
                // from createRole already reads the new id through LoginUtil. A null payload
                // passes null here.
                LoginUtil.getInstance().setUserId(t?.userId)
                view.createRole()
            }

            override fun onResponseFail(e: ApiException?) {
                view.onRequestFail(e)
            }

        })
    }
}
