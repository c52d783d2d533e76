/*
 * Starts the sample ApplicationListener classes in a HeadlessApplication, one at a time, and
 * checks that each keeps rendering. The test also checks the order of GL calls within one
 * MyGameTest2 frame. Each run ends by exiting the app and joining its loop thread, then unloading
 * VisUI if it is loaded. This lets the next sample start on a fresh app and load VisUI again. Only
 * StubServer is started here, and api.url points the samples at it.
 */
package com.veldetro.game;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.kotcrab.vis.ui.VisUI;
import com.veldetro.game.screen.AttrScreen;
import com.veldetro.game.test.MyGameTest2;
import com.veldetro.stub.StubServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mockingDetails;

/**
 * The author's sample programs in com.veldetro.game.test start, as the desktop launcher starts
 * them by class name, and keep rendering frames.
 */
class SamplesTest extends GameTest {

    /** Hides GameTest's boot: no game, only the stand-in; each test runs one sample. */
    @BeforeAll
    static void bootGame() throws Exception {
        // Points user.home at a new temporary directory, so files the samples write go there.
        System.setProperty("user.home", Files.createTempDirectory("game-home").toString());
        server = new StubServer();
        // start is given port 0, and the text it returns becomes the api.url property the game
        // reads.
        System.setProperty("api.url", server.start(0));
    }

    @ParameterizedTest
    @ValueSource(strings = {"MyGame", "TestGame", "MyGameTest1", "MyGameTest2", "MyGameTest3", "MyGdxGame", "MyScreen",
            "DialogScreen"})
    void sampleStartsAndRenders(String name) throws Exception {
        // Each sample is built from its name through its no-argument constructor and cast to
        // ApplicationListener.
        ApplicationListener sample = (ApplicationListener) Class.forName("com.veldetro.game.test." + name)
                .getDeclaredConstructor().newInstance();
        HeadlessApplication sampleApp = startApplication(sample, false);
        // A frame id above 30 shows the sample kept rendering rather than stopping after create.
        waitFor(() -> Gdx.graphics.getFrameId() > 30, name + " renders 30 frames");
        sampleApp.exit();
        ((Thread) field(sampleApp, "mainLoopThread")).join(10000);
        // VisUI cannot be loaded twice, so it is disposed here for the next sample that loads it.
        if (VisUI.isLoaded()) {
            VisUI.dispose();
        }
    }

    /** MyGameTest2 for a logged-in player: within a frame nothing is cleared once AttrScreen has begun to draw. */
    @Test
    void myGameTest2DrawsItsSpritesOverTheScreen() throws Exception {
        MyGameTest2 sample = new MyGameTest2();
        HeadlessApplication sampleApp = startApplication(new ApplicationAdapter() {
            @Override
            public void create() {
                // The player is created on the app thread before the sample's own create runs.
                newPlayer();
                sample.create();
            }

            @Override
            public void resize(int width, int height) {
                sample.resize(width, height);
            }

            @Override
            public void render() {
                sample.render();
            }
        }, false);
        waitFor(() -> sample.getScreen() instanceof AttrScreen, "AttrScreen under the sprites");
        settle();
        List<String> frame = onRender(() -> {
            // The mocked Gdx.gl's calls are counted before the frame, so only calls made during
            // this render are kept.
            int before = mockingDetails(Gdx.gl).getInvocations().size();
            sample.render();
            return mockingDetails(Gdx.gl).getInvocations().stream().skip(before).map(i -> i.getMethod().getName())
                    .filter(name -> name.equals("glClear") || name.startsWith("glDraw")).collect(Collectors.toList());
        });
        int firstDraw = frame.indexOf("glDrawElements");
        // Example: [glClear, glDrawElements, glDrawElements] passes. [glClear, glDrawElements,
        // glClear, glDrawElements] fails, because a later clear would wipe sprites that were
        // already drawn.
        assertTrue(firstDraw > 0 && frame.lastIndexOf("glClear") < firstDraw, String.valueOf(frame));
        sampleApp.exit();
        ((Thread) field(sampleApp, "mainLoopThread")).join(10000);
        if (VisUI.isLoaded()) {
            VisUI.dispose();
        }
    }
}
