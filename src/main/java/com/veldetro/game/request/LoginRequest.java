/*
 * Wraps account and server-selection calls and hands each result to a LoginView. Login and
 * registration post the given username and password, and pre-registration posts with no parameter
 * map. The two server-list calls post an empty map, and the id-card call posts a real name and
 * card number. Each success calls the view method matching its request, and every failure goes to
 * onRequestFail.
 */
package com.veldetro.game.request;

import com.veldetro.game.net.Api;
import com.veldetro.game.bean.LoginBean;
import com.veldetro.game.bean.RegisterBean;
import com.veldetro.game.bean.ServerList;
import com.veldetro.game.bean.UserServerBean;
import com.veldetro.game.net.ApiException;
import com.veldetro.game.net.BaseRequest;
import com.veldetro.game.net.BaseResponse;
import com.veldetro.game.net.IDataCallback;
import com.veldetro.game.request.view.LoginView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginRequest extends BaseRequest {

    /**
     * May be null; the login, register and preRegister callbacks then drop their results without
     * reporting them.
     */
    private LoginView loginView;

    public LoginRequest(LoginView loginView) {
        this.loginView = loginView;
    }

    /**
     * 登录
     */
    public void login(String userName, String password) {
        Map<String, Object> params = new HashMap<>();
        // Credentials are sent exactly as given, with no trimming or empty check here.
        params.put("username", userName);
        params.put("password", password);
        postBody(Api.LOGIN, params, new IDataCallback<LoginBean>() {
            @Override
            public void onResponseFail(ApiException apiException) {
                if (loginView != null) loginView.onRequestFail(apiException);
            }

            @Override
            public void onSuccess(BaseResponse response, LoginBean data) {
                if (loginView != null) loginView.onLoginSuccess(data);
            }
        });
    }

    /**
     * 注册用户
     */
    public void register(String username, String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("username", username);
        params.put("password", password);
        postBody(Api.REGISTER, params, new IDataCallback<RegisterBean>() {
            @Override
            public void onSuccess(BaseResponse response, RegisterBean data) {
                if (loginView != null) loginView.onRegisterSuccess(data);
            }

            @Override
            public void onResponseFail(ApiException apiException) {
                if (loginView != null) loginView.onRequestFail(apiException);
            }
        });
    }

    /**
     * 预注册
     */
    public void preRegister() {
        // Uses post rather than postBody since pre-registration sends no parameters; the reply is
        // a RegisterBean, the same type register returns.
        post(Api.PRE_REGISTER, new IDataCallback<RegisterBean>() {
            @Override
            public void onResponseFail(ApiException apiException) {
                if (loginView != null) loginView.onRequestFail(apiException);
            }

            @Override
            public void onSuccess(BaseResponse response, RegisterBean data) {
                if (loginView != null) loginView.onPreRegisterSuccess(data);
            }
        });
    }

    public void postServerList(){
        // Sends an empty parameter map; the reply is a list of ServerList entries passed unchanged
        // to the view.
        postBody(Api.POST_SERVER_LIST, new HashMap<String,Object>(),new IDataCallback<List<ServerList>>(){

            @Override
            public void onResponseFail(ApiException apiException) {
                loginView.onRequestFail(apiException);
            }

            @Override
            public void onSuccess(BaseResponse response, List<ServerList> data) {
                loginView.onServerList(data);
            }
        });
    }

    public void getUserServer(){
        // Also sends no parameters, so unlike the daily-task requests no user id is added here;
        // the reply lists UserServerBean entries.
        postBody(Api.GET_USER_SERVER, new HashMap<String,Object>(),new IDataCallback<List<UserServerBean>>(){

            @Override
            public void onResponseFail(ApiException apiException) {
                loginView.onRequestFail(apiException);
            }

            @Override
            public void onSuccess(BaseResponse response, List<UserServerBean> data) {
                loginView.onUserServer(data);
            }
        });
    }

    public void changeIdCard(String name,String cardId) {
        Map<String, Object> params = new HashMap<>();
        params.put("realname", name);
        params.put("idCard", cardId);
        // The reply payload is typed as Object and never read; success reaches the view with no
        // data.
        postBody(Api.CHANGE_ID_CARD, params,new IDataCallback<Object>(){

            @Override
            public void onResponseFail(ApiException apiException) {
                loginView.onRequestFail(apiException);
            }

            @Override
            public void onSuccess(BaseResponse response, Object data) {
                loginView.onchangeIdCard();
            }
        });
    }
}
