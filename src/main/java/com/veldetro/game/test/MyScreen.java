/*
 * Shows a top-left, 400-wide scroll pane of ten rows. Each row has a red background, an "Item n"
 * label and a yellow button. Clicking a button switches that button's background to the red
 * drawable and opens a CustomDialog with an OK button on the stage. create builds the tree and
 * takes the input. resize keeps the screen viewport matched to the window, and dispose frees the
 * stage and the skin.
 */
package com.veldetro.game.test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.veldetro.game.util.FontUtil;

public class MyScreen extends ApplicationAdapter {
    private Stage stage;
    private Skin skin;

    @Override
    public void create() {
        stage = new Stage(new ScreenViewport());
        Gdx.input.setInputProcessor(stage);

        skin = new Skin(Gdx.files.internal("skin/uiskin.json"));

        Table table = new Table();
        table.setFillParent(true);
        table.top().left();
        stage.addActor(table);


        // The pane starts with no content; contentTable is set into it once all rows are built.
        final ScrollPane scrollPane = new ScrollPane(null);
        // Keeps the scroll bars visible instead of fading them out when idle.
        scrollPane.setFadeScrollBars(false);


        final Table contentTable = new Table();
        contentTable.setWidth(400);

        // Both drawables are built once and shared by all ten rows.
        Drawable itemBackgroundColor = NinePatchFactory.createSolidColorNinePatchDrawable(100, 100, Color.RED, 10, 10, 10, 10);
        Drawable buttonBackground = NinePatchFactory.createSolidColorNinePatchDrawable(100, 100, Color.YELLOW, 10, 10, 10, 10);


        for (int i = 0; i < 10; i++) {
            Table rowTable = new Table();
            rowTable.setBackground(itemBackgroundColor);
            // The content width must be set before this line reads it, so each row starts at 400.
            rowTable.setWidth(contentTable.getWidth());

            Label.LabelStyle labelStyle = new Label.LabelStyle();
            // Each label gets its own font from FontUtil.
            labelStyle.font = FontUtil.createDefaultFont();
            Label label = new Label("Item " + i, labelStyle);

            rowTable.add(label).expandX().left().padLeft(10);


            // Each row has its own style object, so the change in the listener affects only that
            // row's button.
            final TextButton.TextButtonStyle buttonStyle = new TextButton.TextButtonStyle();
            buttonStyle.font = FontUtil.createDefaultFont();
            buttonStyle.up = buttonBackground; // 可以替换成自定义的Drawable
            buttonStyle.fontColor = Color.BLACK;

            final TextButton button = new TextButton("Button", buttonStyle);
            button.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    // The button reads style.up each time it draws, so from the next frame it
                    // shows the red drawable.
                    buttonStyle.up = itemBackgroundColor;
                    showDialog();
                }
            });
            rowTable.add(button).padRight(10);


            // expandX and fillX stretch each row across the content width, with 10 units between
            // rows.
            contentTable.add(rowTable).expandX().fillX().padBottom(10).row();
        }

        scrollPane.setActor(contentTable);
        // The cell fixes the pane at 400 wide; its height comes from its preferred size.
        table.add(scrollPane).width(400);
    }

    private void showDialog() {
        // Each click builds a new dialog on the shared skin.
        CustomDialog dialog = new CustomDialog("Dialog Title", skin);
        dialog.text("This is a basic dialog.");
        dialog.button("OK");

        dialog.getTitleLabel().getStyle().fontColor = Color.RED;
        dialog.getTitleLabel().getStyle().font = FontUtil.createDefaultFont();
        // The label builds its font cache in setStyle, so the new font applies only once set again.
        dialog.getTitleLabel().setStyle(dialog.getTitleLabel().getStyle());


        // show adds the dialog to the stage, centres it and fades it in.
        dialog.show(stage);

    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0.2f, 0.2f, 0.2f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // true centres the camera, so with a ScreenViewport (0, 0) stays at the bottom-left and
        // one unit equals one pixel.
        stage.getViewport().update(width, height, true);
    }

    @Override
    public void dispose() {
        // The stage is disposed before the skin its dialogs use.
        stage.dispose();
        skin.dispose();
    }
}
