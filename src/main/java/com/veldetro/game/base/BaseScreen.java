package com.veldetro.game.base;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.veldetro.game.FairyGame;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.ScreenManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen: builds the stage and views in the constructor, registers the screen on the
 * ScreenManager stack and releases its textures on dispose.
 */
public abstract class BaseScreen implements Screen {

    protected Game game;
    protected Stage stage;
    protected List<Texture> textureList = new ArrayList<>();
    protected Object[] paramArr;
    protected float screenScale;

    private Texture overlayTexture;
    private Image overlay;
    private InputMultiplexer inputMultiplexer;

    public BaseScreen(Game game, Object... paramArr) {
        this.game = game;
        this.paramArr = paramArr;
        stage = new Stage(new ScreenViewport());
        screenScale = Gdx.graphics.getHeight() / (float) DpToPx.dipToPx(812);
        parseParam();
        addViews();
        if (needBackScreen()) {
            ScreenManager.getInstance().pushScreen(this);
        }
    }

    protected void parseParam() {

    }

    protected abstract void addViews();

    protected abstract void processRender();

    public boolean needBackScreen() {
        return true;
    }

    @Override
    public void show() {
        if (inputMultiplexer == null) {
            inputMultiplexer = new InputMultiplexer(stage, new InputAdapter() {
                @Override
                public boolean keyDown(int keycode) {
                    if (keycode == Input.Keys.BACK || keycode == Input.Keys.ESCAPE) {
                        ScreenManager.getInstance().popScreen();
                        return true;
                    }
                    return false;
                }
            });
        }
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        processRender();
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    @Override
    public void dispose() {
        stage.dispose();
        for (Texture texture : textureList) {
            if (texture != null) {
                texture.dispose();
            }
        }
        textureList.clear();
        if (overlayTexture != null) {
            overlayTexture.dispose();
        }
    }

    /**
     * A dimmer that swallows taps, kept just below the topmost dialog.
     */
    protected void showOverlay(boolean show) {
        if (!show) {
            if (overlay != null) {
                overlay.remove();
            }
            return;
        }
        if (overlay == null) {
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(new Color(0, 0, 0, 0.6f));
            pixmap.fill();
            overlayTexture = new Texture(pixmap);
            pixmap.dispose();
            overlay = new Image(overlayTexture);
            overlay.setTouchable(Touchable.enabled);
        }
        overlay.setBounds(0, 0, stage.getWidth(), stage.getHeight());
        stage.addActor(overlay);
        Actor[] actors = stage.getActors().toArray(Actor.class);
        for (int i = actors.length - 1; i >= 0; i--) {
            if (actors[i] instanceof Window) {
                overlay.setZIndex(actors[i].getZIndex());
                break;
            }
        }
    }

    protected void showToast(String msg) {
        ((FairyGame) game).event.notify(this, msg);
    }
}
