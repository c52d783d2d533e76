/*
 * Screen that shows 30 rows in a full-screen scroll pane. Each row is a table with a blue
 * nine-patch background, a left-aligned "Item n" label and a yellow button on the right that
 * prints a message when clicked. The constructor builds the whole tree and takes the input. render
 * clamps the frame time before stepping the stage, and dispose frees the stage and the skin.
 */
package com.veldetro.game.test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

/**
 * 列表实验
 */
public class ListScreen extends ScreenAdapter {
    private Stage stage;
    private Skin skin;

    public ListScreen() {
        stage = new Stage();
        // Constructing the screen replaces whatever input processor was active, for example
        // FirstScreen's stage.
        Gdx.input.setInputProcessor(stage);

        skin = new Skin(Gdx.files.internal("skin/uiskin.json"));


        VerticalGroup items = new VerticalGroup();
        // Aligns the rows to the top of the group, so a short list starts at the top.
        items.top();
        // 框和框之间的距离
        items.space(10);

        // Both drawables are built once and shared by all 30 rows.
        Drawable rowBackground = NinePatchFactory.createSolidColorNinePatchDrawable(100, 100, Color.BLUE, 10, 10, 10, 10);
        Drawable buttonBackground = NinePatchFactory.createSolidColorNinePatchDrawable(100, 100, Color.YELLOW, 10, 10, 10, 10);
        for (int i = 0; i < 30; i++) {
            Table row = new Table();
            row.setWidth(800);

            Label label = new Label("Item " + (i + 1), skin);
            // expandX gives the label cell the spare row width, pushing the button to the right
            // edge; padRight keeps at least 100 units between the label and the button.
            row.add(label).expandX().padBottom(20).padRight(100).left();

            // Set the background for each row
            row.setBackground(rowBackground);

            // Create a custom TextButton style with a yellow background
            TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle();
            // Each row gets its own style object with its own default BitmapFont.
            textButtonStyle.font = new BitmapFont(); // Default font, you can change it if needed
            textButtonStyle.up = buttonBackground;


            // Optionally, set font color
            textButtonStyle.fontColor = Color.BLACK;

            // Create and add the button to each row
            TextButton button = new TextButton("Button", textButtonStyle);
            // The actor colour multiplies the drawable, so yellow on the yellow background stays
            // yellow.
            button.setColor(Color.YELLOW);
            button.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Handle button click
                    System.out.println("Button clicked!");
                }
            });
            row.add(button).right();

            items.addActor(row);
        }

        // A style with no drawables, so the pane draws no background and no scroll bars.
        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();

        ScrollPane scrollPane = new ScrollPane(items, scrollPaneStyle);
        // The pane takes the stage's full size, and the group scrolls inside it.
        scrollPane.setFillParent(true);
        stage.addActor(scrollPane);
    }

    @Override
    public void render(float delta) {

        super.render(delta);
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL30.GL_COLOR_BUFFER_BIT);

        // Caps each step at 1/30 s, so a 0.5 s stall advances the stage by only about 0.033 s.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        stage.draw();
    }

    @Override
    public void dispose() {
        super.dispose();
        // The stage is disposed before the skin its labels use.
        stage.dispose();
        skin.dispose();
    }
}
