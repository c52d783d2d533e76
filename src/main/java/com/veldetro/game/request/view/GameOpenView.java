/*
 * Callbacks for level info, offline experience, the map list, user properties, attribute upgrades
 * and a colour change. upgradeFirst and upgradeSuccess both carry an attributeType identifying the
 * upgraded attribute.
 */
package com.veldetro.game.request.view;

import com.veldetro.game.bean.BreakStatusBean;
import com.veldetro.game.bean.LevelInfoBean;
import com.veldetro.game.bean.MapListBean;
import com.veldetro.game.bean.OfflineExpBean;
import com.veldetro.game.bean.UserPropertyBean;

import java.util.List;

public interface GameOpenView {
    void upgradeFirst(BreakStatusBean data, int attributeType);
    void onGetLevelInfo(LevelInfoBean bean);
    void onGetOfflineExp(OfflineExpBean data);
    void onMapList(List<MapListBean> data);
    void onGetUserProperty(UserPropertyBean data);
    void upgradeSuccess(int attributeType, int breakType);
    void onchangeColor(Object data);
}
