package com.veldetro.game;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.veldetro.game.screen.GameOpenScreen;
import com.veldetro.game.util.ScreenManager;
import com.veldetro.stub.Role;


/** Helpers of the home-screen tests: open the home screen for a player, find its images, press back. */
abstract class HomeTestBase extends GameTest {

    /** The home screen as login leaves it: a fresh screen stack with GameOpenScreen at its bottom. */
    static GameOpenScreen home(Role role) {
        GameOpenScreen home = open(() -> {
            // The stack is emptied first so the home screen is its only entry, as after login.
            ScreenManager.getInstance().clearScreen();
            return new GameOpenScreen(game);
        });
        waitFor(() -> shows(role.name), "the home screen shows the role");
        return home;
    }

    /** The back key, as the current screen's input processor gets it. */
    static void pressBack() {
        // The key goes straight to the screen's multiplexer on the render thread, with no platform
        // key event.
        run(() -> ((InputMultiplexer) field(game.getScreen(), "inputMultiplexer")).keyDown(Input.Keys.BACK));
    }
}
