/*
 * Routes a Retrofit response to a RequestResponseListener according to its HTTP status. A 200
 * passes the body text to onResponseSuccess, a 401 logs the user out and returns to the login
 * screen, and any other status reports the error body through onResponseFail. Exceptions raised
 * while reading, including ones thrown by the listener, are also reported through onResponseFail
 * with the response's status code.
 */
package com.veldetro.game.net;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.veldetro.game.FairyGame;
import com.veldetro.game.login.LoginScreen;
import com.veldetro.game.util.LoginUtil;
import com.veldetro.game.util.ScreenManager;

import okhttp3.ResponseBody;

import retrofit2.Response;

public class ResponseTransfer {
    private RequestResponseListener listener;
    public ResponseTransfer(RequestResponseListener listener) {
        this.listener = listener;
    }

    public void transfer(Response<ResponseBody> response) {
        try {
            Gdx.app.error("ResponseTransfer", String.valueOf(response.code()));
            if (response.code() == 200) {
                String body = response.body().string();
                // An empty 200 body calls neither listener method, so the caller hears nothing.
                if (listener != null && !body.isEmpty()) {
                    listener.onResponseSuccess(body);
                }
                return;
            }
            if(response.code() == 401){
                // Logout runs only when a listener exists; user info and screens are cleared
                // before the message and the new LoginScreen are shown.
                if (listener != null) {
                    LoginUtil.getInstance().clearUserInfo();
                    ScreenManager.getInstance().clearScreen();
                    Game game = ScreenManager.getInstance().getGame();
                    ((FairyGame) game).event.notify(this, "道友，你已在其他地域重生！");
                    game.setScreen(new LoginScreen(game));
                }
                return;
            }

            String string = response.errorBody().string();
            if (listener != null) {
                listener.onResponseFail(new ApiException(response.code(), string));
            }
        } catch (Exception e) {
            e.printStackTrace();
            String message = e.getMessage();
            if (listener != null)
                listener.onResponseFail(new ApiException(response.code(), message));
        }
    }
}
