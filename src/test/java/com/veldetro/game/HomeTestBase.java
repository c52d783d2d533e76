package com.veldetro.game;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.screen.GameOpenScreen;
import com.veldetro.game.util.ScreenManager;
import com.veldetro.stub.Role;

import java.util.List;

/** Helpers of the home-screen tests: open the home screen for a player, find its images, press back. */
abstract class HomeTestBase extends GameTest {

    /** The home screen as login leaves it: a fresh screen stack with GameOpenScreen at its bottom. */
    static GameOpenScreen home(Role role) {
        run(() -> ScreenManager.getInstance().clearScreen());
        GameOpenScreen home = open(() -> new GameOpenScreen(game));
        waitFor(() -> shows(role.name), "the home screen shows the role");
        return home;
    }

    /** The images drawing this asset (e.g. "img/game_open_sign.png"), in stage order. */
    static List<Actor> images(String path) {
        return actors(a -> a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable
                && path.equals(path(((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion().getTexture())));
    }

    static Actor image(String path) {
        waitFor(() -> !images(path).isEmpty(), "an image " + path);
        return images(path).get(0);
    }

    private static String path(Texture texture) {
        return texture.getTextureData() instanceof FileTextureData
                ? ((FileTextureData) texture.getTextureData()).getFileHandle().path() : "";
    }

    /** The back key, as the current screen's input processor gets it. */
    static void pressBack() {
        run(() -> ((InputMultiplexer) field(game.getScreen(), "inputMultiplexer")).keyDown(Input.Keys.BACK));
    }
}
