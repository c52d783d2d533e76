/*
 * Builds a white screen with a scroll pane that lists ten labels, "test 1" to "test 10", one per
 * table row. The constructor lays out the stage once, and each render clears to white, advances
 * the stage by the frame time and draws it.
 */
package com.veldetro.game.test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class SecondScreen extends ScreenAdapter {
    private Stage stage;
    private Table table = new Table();
    private ScrollPane scrollPane = new ScrollPane(table);

    public SecondScreen() {
        stage = new Stage();
        // The pane covers a fixed 500 by 1500 area whose corner is at the stage origin.
        scrollPane.setBounds(0, 0, 500, 1500);
        for (int i = 1; i <= 10; i++) {
            Label label = new Label("test " + i, new Skin(Gdx.files.internal("skin/uiskin.json")));
            // Calling row() after each add puts every label on its own line, with 10 units of
            // space below it.
            table.add(label).padBottom(10).row();
        }
        stage.addActor(scrollPane);
    }

    @Override
    public void render(float delta) {
        super.render(delta);
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
    }
}
