package com.veldetro.game;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.kotcrab.vis.ui.VisUI;
import com.veldetro.stub.StubServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import java.nio.file.Files;

/**
 * The author's sample programs in com.veldetro.game.test start, as the desktop launcher starts
 * them by class name, and keep rendering frames.
 */
class SamplesTest extends GameTest {

    /** Hides GameTest's boot: no game, only the stand-in; each test runs one sample. */
    @BeforeAll
    static void bootGame() throws Exception {
        System.setProperty("user.home", Files.createTempDirectory("game-home").toString());
        server = new StubServer();
        System.setProperty("api.url", server.start(0));
    }

    @ParameterizedTest
    @ValueSource(strings = {"MyGame", "TestGame", "MyGameTest1", "MyGameTest2", "MyGameTest3", "MyGdxGame", "MyScreen",
            "DialogScreen"})
    void sampleStartsAndRenders(String name) throws Exception {
        ApplicationListener sample = (ApplicationListener) Class.forName("com.veldetro.game.test." + name)
                .getDeclaredConstructor().newInstance();
        HeadlessApplication sampleApp = startApplication(sample, false);
        waitFor(() -> Gdx.graphics.getFrameId() > 30, name + " renders 30 frames");
        sampleApp.exit();
        ((Thread) field(sampleApp, "mainLoopThread")).join(10000);
        if (VisUI.isLoaded()) {
            VisUI.dispose();
        }
    }
}
