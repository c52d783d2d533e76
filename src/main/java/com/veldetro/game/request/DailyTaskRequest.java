/*
 * Sends daily-task requests for the current user and hands each result to one IDailyTaskView.
 * Every request builds a parameter map that starts with the user id from LoginUtil and posts it
 * with postBody. Success goes to a view method specific to that request, while any failure goes to
 * the shared requestFail. The view is fixed at construction, so one instance reports to one
 * screen.
 */
package com.veldetro.game.request;

import com.veldetro.game.net.Api;
import com.veldetro.game.bean.DailyTaskResponseBean;
import com.veldetro.game.login.bean.StatusBean;
import com.veldetro.game.net.ApiException;
import com.veldetro.game.net.BaseRequest;
import com.veldetro.game.net.BaseResponse;
import com.veldetro.game.net.IDataCallback;
import com.veldetro.game.request.view.IDailyTaskView;
import com.veldetro.game.util.LoginUtil;

import java.util.HashMap;
import java.util.Map;

public class DailyTaskRequest extends BaseRequest {

    /**
     * Set once in the constructor and called directly by every callback below.
     */
    private IDailyTaskView dailyTaskView;
    public DailyTaskRequest(IDailyTaskView view) {
        this.dailyTaskView = view;
    }

    public void getTaskList() {
        Map<String, Object> params = new HashMap<>();
        // The list is requested only for the logged-in user; no other filter is sent.
        params.put("userId", LoginUtil.getInstance().getUserId());
        postBody(Api.DAILY_TASK_LIST, params, new IDataCallback<DailyTaskResponseBean>() {
            @Override
            public void onSuccess(BaseResponse response, DailyTaskResponseBean bean) {
                dailyTaskView.onGetDailyTaskList(bean);
            }

            @Override
            public void onResponseFail(ApiException apiException) {
                dailyTaskView.requestFail(apiException);
            }
        });
    }

    /**
     * 领取每日任务奖励
     */
    public void receiveTaskReward(String id) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", LoginUtil.getInstance().getUserId());
        // The task id is passed through unchanged as the taskId parameter.
        params.put("taskId", id);
        postBody(Api.RECEIVE_TASK_REWARD, params, new IDataCallback<StatusBean>() {
            @Override
            public void onSuccess(BaseResponse response, StatusBean bean) {
                dailyTaskView.receiveTaskRewardSuccess(bean);
            }

            @Override
            public void onResponseFail(ApiException apiException) {
                dailyTaskView.requestFail(apiException);
            }
        });
    }

    /**
     * 领取活跃度奖励
     */
    public void receiveActiveTask(DailyTaskResponseBean.DailyTaskBean item) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", LoginUtil.getInstance().getUserId());
        // Only the item's id is sent, but the callback keeps the whole item, so the view learns
        // which entry the reward belongs to.
        params.put("activeId", item.getId());
        postBody(Api.RECEIVE_ACTIVE_REWARD, params, new IDataCallback<StatusBean>() {
            @Override
            public void onSuccess(BaseResponse response, StatusBean bean) {
                dailyTaskView.receiveActiveRewardSuccess(bean, item);
            }

            @Override
            public void onResponseFail(ApiException apiException) {
                dailyTaskView.requestFail(apiException);
            }
        });
    }

}
