package com.veldetro.game;

import com.badlogic.gdx.Gdx;
import com.veldetro.game.login.LoginScreen;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** The game starts: WelcomeScreen downloads the resources and hands over to LoginScreen. */
class StartTest extends GameTest {

    @Test
    void bootsThroughTheWelcomeScreenAndRendersFrames() {
        assertTrue(screen() instanceof LoginScreen);
        long frame = onRender(() -> Gdx.graphics.getFrameId());
        waitFor(() -> Gdx.graphics.getFrameId() > frame + 10, "ten more frames");
        assertTrue(shows("账号登录"));
    }
}
