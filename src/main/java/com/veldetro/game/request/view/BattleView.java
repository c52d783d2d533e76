/*
 * Callbacks a battle screen implements for fight results, fight info, fight-count reduction and
 * escape; fightFail and requestFail both carry an ApiException.
 */
package com.veldetro.game.request.view;

import com.veldetro.game.bean.BattleResponseBean;
import com.veldetro.game.bean.FastMapBean;
import com.veldetro.game.login.bean.StatusBean;
import com.veldetro.game.net.ApiException;

public interface BattleView {
    void fightResult(FastMapBean result);
    void onGetFightInfoSuccess(BattleResponseBean data);
    void fightFail(ApiException e);
    void reduceFightCountSuccess(StatusBean data);
    void onEscapeResponse(FastMapBean data);
    void requestFail(ApiException e);
}
