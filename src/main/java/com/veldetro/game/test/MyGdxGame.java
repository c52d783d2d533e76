/*
 * Shows a full background image with a VisUI table on top, holding a star image above a blue
 * "intro" label, placed at (500, 500). create loads the VisUI skin, builds and packs the table,
 * and adds the background before it so it draws beneath. render clears to white and draws the
 * stage, and dispose frees the stage and then VisUI.
 */
package com.veldetro.game.test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.ScreenUtils;
import com.kotcrab.vis.ui.VisUI;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisLabel;
import com.kotcrab.vis.ui.widget.VisTable;

public class MyGdxGame extends ApplicationAdapter {
    private Texture bg;
    private Texture star;
    private Stage stage;

    @Override
    public void create() {
        // Must run before any Vis widget below is created, since they read the VisUI skin.
        VisUI.load(VisUI.SkinScale.X2);


        stage = new Stage();

        Gdx.input.setInputProcessor(stage);

        bg = new Texture("game.jpg");

        // true applies VisUI's default cell spacing.
        VisTable visTable = new VisTable(true);
        visTable.setPosition(500, 500);


        VisImage visImage = new VisImage();
        star = new Texture("star.png");

        visImage.setDrawable(star);

        visTable.add(visImage).row();

        visTable.add(new VisLabel("intro", Color.BLUE)).row();

        // pack sizes the table to its contents, so (500, 500) is its bottom-left corner with its
        // real width and height.
        visTable.pack();

        // 必须添加actor
        stage.addActor(new VisImage(bg));
        stage.addActor(visTable);

    }

    @Override
    public void render() {
        // This sets the clear colour to white and clears, so the glClear that follows clears to
        // white again.
        ScreenUtils.clear(1, 1, 1, 1);
        // 清除背景颜色缓冲区  改变背景色应在该句之前
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();

    }

    @Override
    public void dispose() {
        stage.dispose();
        // VisUI is disposed after the stage whose widgets use its skin.
        VisUI.dispose();
    }
}
