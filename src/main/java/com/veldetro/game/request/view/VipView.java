/*
 * Receives a list of DailyTaskResponseBean.DailyTaskBean items, a StatusBean after a reward claim,
 * and any ApiException failure.
 */
package com.veldetro.game.request.view;

import com.veldetro.game.bean.DailyTaskResponseBean;
import com.veldetro.game.login.bean.StatusBean;
import com.veldetro.game.net.ApiException;

import java.util.List;

public interface VipView {
    void getListSuccess(List<DailyTaskResponseBean.DailyTaskBean> list);
    void receiveRewardSuccess(StatusBean data);
    void requestFail(ApiException e);
}
