/*
 * Shows three tab buttons across the top of a white screen, with blue lines drawn over them: two
 * vertical dividers and one horizontal line under the row. The constructor makes the stage the
 * input processor and lays the buttons out in a full-screen table. It also adds two actors whose
 * draw calls pause the stage's sprite batch so they can draw lines with their own shape renderers.
 * render only clears, acts and draws the stage, and dispose releases the stage, the skin and both
 * renderers.
 */
package com.veldetro.game.test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

public class TabScreen implements Screen {
    private Stage stage;
    private Table table;
    private Skin skin;
    private ShapeRenderer shapeRenderer;
    private ShapeRenderer underlineRenderer;

    public TabScreen() {
        stage = new Stage();
        // Input goes to this stage from the moment the screen is built, whether or not show is
        // ever called.
        Gdx.input.setInputProcessor(stage);
        skin = new Skin(Gdx.files.internal("skin/uiskin.json"));

        table = new Table();
        // With fill-parent, the table's height is the stage height, and the line actors below use
        // that value as the top edge of the tab row.
        table.setFillParent(true);
        table.top();
        table.padTop(20);
        stage.addActor(table);

        TextButton tab1 = new TextButton("Tab 1", skin);
        TextButton tab2 = new TextButton("Tab 2", skin);
        TextButton tab3 = new TextButton("Tab 3", skin);

        tab1.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Handle tab 1 selection
                System.out.println("Tab 1 selected");
            }
        });

        tab2.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                // Handle tab 2 selection
                System.out.println("Tab 2 selected");
            }
        });

        // expandX gives each of the three cells an even share of the spare width, so each button
        // is centred in its own column and is 100 units tall.
        table.add(tab1).expandX().center().height(100);
        table.add(tab2).expandX().center().height(100);
        table.add(tab3).expandX().center().height(100);
        table.row();

        shapeRenderer = new ShapeRenderer();
        stage.addActor(new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                // The stage draws actors inside an open batch, and a ShapeRenderer cannot draw
                // while that batch is open. The batch is therefore ended here and begun again
                // after the lines so later actors still find it open.
                batch.end(); // Stop the current batching to start the shape drawing

                // Using the batch's projection puts the lines in the same stage coordinates as the
                // buttons.
                shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix());
                shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
                shapeRenderer.setColor(Color.BLUE);

                float yPosition = table.getHeight();
                // getWidth returns an int, so the division truncates before the value becomes a
                // float: a 1000-pixel-wide window puts the dividers at x 333 and 666.
                float x1 = Gdx.graphics.getWidth() / 3;
                float x2 = 2 * Gdx.graphics.getWidth() / 3;

                // Each divider runs from the top of the stage down 100 units, the height of the
                // tab buttons.
                shapeRenderer.line(x1, yPosition, x1, yPosition - 100);
                shapeRenderer.line(x2, yPosition, x2, yPosition - 100);

                shapeRenderer.end();
                batch.begin(); // Resume SpriteBatch
            }
        });

        underlineRenderer = new ShapeRenderer();

        stage.addActor(new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.end(); // Stop the current batching to start the shape drawing

                underlineRenderer.setProjectionMatrix(batch.getProjectionMatrix());

                underlineRenderer.begin(ShapeRenderer.ShapeType.Line);
                underlineRenderer.setColor(Color.BLUE);
                // The horizontal line spans the full window width, 100 units below the top, under
                // the tab row.
                underlineRenderer.line(0, table.getHeight() - 100, Gdx.graphics.getWidth(), table.getHeight() - 100);

                underlineRenderer.end();
                batch.begin(); // Resume SpriteBatch
            }
        });
    }


    @Override
    public void show() {

    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Capping delta at 1/30 second means one long frame, such as after a stall, advances
        // actions by at most about 33 ms.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {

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
        // Every disposable the constructor created is released here, including both shape
        // renderers.
        stage.dispose();
        skin.dispose();
        shapeRenderer.dispose();
        underlineRenderer.dispose();
    }
}
