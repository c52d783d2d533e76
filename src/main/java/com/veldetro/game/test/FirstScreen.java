/*
 * Screen that shows a background image with a scroll pane of ten labels over it. The constructor
 * builds everything and gives this screen's stage the input. Clicking any label switches the
 * owning Game to a new ListScreen and prints the label's text. render clears to white, then steps
 * and draws the stage.
 */
package com.veldetro.game.test;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.kotcrab.vis.ui.VisUI;

public class FirstScreen extends ScreenAdapter {
    private Game game;
    private Stage stage;
    private Table table;
    private ScrollPane scrollPane;

    private Texture bgImg;

    public FirstScreen(Game game) {
        this.game = game;
        stage = new Stage(new ScreenViewport());
        VisUI.load();

        table = new Table();
        scrollPane = new ScrollPane(table);

        // Input goes to this stage until another screen, such as ListScreen, claims it.
        Gdx.input.setInputProcessor(stage);

        // The pane is pinned to the bottom-left corner with a fixed 500 by 1500 size, not the
        // window size.
        scrollPane.setBounds(0, 0, 500, 1500);
        // One skin serves all ten labels.
        Skin skin = new Skin(Gdx.files.internal("skin/uiskin.json"));
        for (int i = 1; i <= 10; i++) {
            Label label = new Label("中华人名共和国 " + i, skin);

            // Each listener captures its own label from the current pass through the loop, so the
            // printed text matches the clicked label.
            label.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);

                    // 跳转到新的ListScreen界面
                    game.setScreen(new ListScreen());
                    System.out.println("Clicked: " + label.getText());
                }
            });
            // row() puts each label on its own line, 10 units apart.
            table.add(label).padBottom(10).row();
        }

        bgImg = new Texture("img/game_open_bg.png");
        // The background is added first so it draws beneath the scroll pane.
        stage.addActor(new Image(bgImg));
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
