package com.veldetro.game.net;

/**
 * 基类View
 *
 */

public interface IBaseView {
    /**
     * 网络请求失败，可重写该方法请求失败时的处理
     *
     * @param e 异常
     */
    public void onRequestFail(ApiException e);
}
