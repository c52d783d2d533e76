/*
 * Receives LoginRequest results, one method per request; failures arrive through onRequestFail,
 * which comes from IBaseView. onchangeIdCard takes no argument because the id-card reply is
 * discarded.
 */
package com.veldetro.game.request.view;

import com.veldetro.game.bean.LoginBean;
import com.veldetro.game.bean.RegisterBean;
import com.veldetro.game.bean.ServerList;
import com.veldetro.game.bean.UserServerBean;
import com.veldetro.game.net.IBaseView;

import java.util.List;

public interface LoginView extends IBaseView {
    void onLoginSuccess(LoginBean data);
    void onRegisterSuccess(RegisterBean data);
    void onPreRegisterSuccess(RegisterBean data);
    void onServerList(List<ServerList> data);
    void onUserServer(List<UserServerBean> data);
    void onchangeIdCard();
}
