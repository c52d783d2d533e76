/*
 * Game entry point that shows the attribute screen once the player's property data has arrived.
 * openAttrScreen loads VisUI and the common font, posts the current user id, and only on a
 * successful response stores the data and sets the screen. It is static so that other Game classes
 * can start with the same flow.
 */
package com.veldetro.game.test;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.kotcrab.vis.ui.VisUI;
import com.veldetro.game.bean.UserPropertyBean;
import com.veldetro.game.data.AppData;
import com.veldetro.game.net.Api;
import com.veldetro.game.net.ApiException;
import com.veldetro.game.net.BaseRequest;
import com.veldetro.game.net.BaseResponse;
import com.veldetro.game.net.IDataCallback;
import com.veldetro.game.screen.AttrScreen;
import com.veldetro.game.util.AssetManagerUtil;
import com.veldetro.game.util.LoginUtil;

import java.util.HashMap;
import java.util.Map;

public class MyGame extends Game {
    @Override
    public void create() {
        openAttrScreen(this);
    }

    /**
     * AttrScreen builds VisUI widgets, draws its labels in the common font and shows the logged-in
     * role's properties, which the game loads (user/info) before the player opens it.
     */
    static void openAttrScreen(Game game) {
        // Both the VisUI skin and the common font are set up before the request, so they are ready
        // when the success callback builds the screen.
        VisUI.load();
        AssetManagerUtil.getInstance().createCommonBitmapFont();
        Map<String, Object> map = new HashMap<>();
        // The request body holds one key, userId, taken from the login state.
        map.put("userId", LoginUtil.getInstance().getUserId());
        new BaseRequest().postBody(Api.GET_USER_PROPERTY, map, new IDataCallback<UserPropertyBean>() {
            @Override
            public void onSuccess(BaseResponse response, UserPropertyBean data) {
                // The data is stored before AttrScreen is constructed.
                AppData.userProperty = data;
                game.setScreen(new AttrScreen(game));
            }

            @Override
            public void onResponseFail(ApiException e) {
                // On failure the message is only logged and no screen is set, so Game.render has
                // no screen to draw.
                Gdx.app.error("MyGame", e.getMsg());
            }
        });
    }
}
