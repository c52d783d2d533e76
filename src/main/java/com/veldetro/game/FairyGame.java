/*
 * Entry point of the game, holding the platform's NotifyEvent in a public field that screens use
 * for toasts. create prepares shared resources before the first screen is built. pause and resume
 * pass through to the current screen and then tell an optional StateChangeListener whether the app
 * is in the foreground.
 */
package com.veldetro.game;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.kotcrab.vis.ui.VisUI;
import com.veldetro.game.login.WelcomeScreen;
import com.veldetro.game.notify.NotifyEvent;
import com.veldetro.game.util.AssetManagerUtil;
import com.veldetro.game.util.ScreenManager;

/**
 * The game: loads the UI skin and the common font, then opens the welcome screen.
 */
public class FairyGame extends Game {

    public NotifyEvent event;
    private StateChangeListener listener;

    public FairyGame(NotifyEvent event) {
        this.event = event;
    }

    @Override
    public void create() {
        VisUI.load();
        // Catches the back key so the platform doesn't handle it; BaseScreen turns BACK into a pop
        // of the screen stack instead.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        // Must run before any screen is built, because the BaseScreen constructor pushes the new
        // screen onto this ScreenManager.
        ScreenManager.getInstance().initialize(this);
        // Builds the shared font before the first screen's views exist.
        AssetManagerUtil.getInstance().createCommonBitmapFont();
        setScreen(new WelcomeScreen(this));
    }

    @Override
    public void pause() {
        super.pause();
        // The listener is optional; with none set, pause only pauses the current screen.
        if (listener != null) {
            listener.onStateChange(false);
        }
    }

    @Override
    public void resume() {
        super.resume();
        if (listener != null) {
            listener.onStateChange(true);
        }
    }

    public void setStateChangeListener(StateChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Gets true on resume and false on pause.
     */
    public interface StateChangeListener {
        void onStateChange(boolean foreground);
    }
}
