/*
 * Receives DailyTaskRequest results. receiveActiveRewardSuccess also gets back the claimed item,
 * and all three requests share requestFail for errors.
 */
package com.veldetro.game.request.view;

import com.veldetro.game.bean.DailyTaskResponseBean;
import com.veldetro.game.login.bean.StatusBean;
import com.veldetro.game.net.ApiException;

public interface IDailyTaskView {
    void onGetDailyTaskList(DailyTaskResponseBean data);
    void receiveTaskRewardSuccess(StatusBean data);
    void receiveActiveRewardSuccess(StatusBean data, DailyTaskResponseBean.DailyTaskBean item);
    void requestFail(ApiException exception);
}
