/*
 * Builds and shows one VisUI dialog over a dark grey screen. create loads the VisUI skin,
 * generates a 30-size font, fills the dialog with text and two buttons, pads and sizes it, centres
 * it in the window, and adds it to the stage. The "OK" button uses the generated font and the
 * loaded texture as its background. render steps and draws the stage each frame, and dispose
 * releases the stage, the texture, the skin when one is set, and VisUI.
 */
package com.veldetro.game.test;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Align;
import com.kotcrab.vis.ui.VisUI;
import com.kotcrab.vis.ui.widget.VisDialog;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisTextButton;

/**
 * Dialog 测试，调整自定义
 */
public class DialogScreen extends ApplicationAdapter {

    private Stage stage;
    private Skin skin;
    /**
     * Kept as a field so dispose can free it after the button that draws it is gone.
     */
    private Texture texture;

    @Override
    public void create() {

        stage = new Stage();

        // The stage must receive input for the dialog buttons to react to clicks.
        Gdx.input.setInputProcessor(stage);

        // Vis widgets read the VisUI skin when they are built, so this must run before the
        // VisDialog below; X2 selects the double-scale skin.
        VisUI.load(VisUI.SkinScale.X2);

        Drawable drawable = NinePatchFactory.createSolidColorNinePatchDrawable(100, 100, Color.BLUE, 10, 10, 10, 10);



// 创建自定义字体
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("font/font.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 30; // 设置字体大小
        BitmapFont customFont = generator.generateFont(parameter);
        // Disposing the generator does not dispose fonts it has already produced, so customFont
        // stays usable in the button style.
        generator.dispose(); // 释放资源

        // 创建自定义 Dialog
        VisDialog dialog = new VisDialog("Dialog Title");
        dialog.text("This is a dialog with custom width and height.");

        // 设置标题居中并增加顶部边距
        Label titleLabel = dialog.getTitleLabel();
        titleLabel.setAlignment(Align.center); // 设置文本居中
        dialog.getTitleTable().padTop(20); // 设置顶部内边距

        // 添加按钮并调整空间
        dialog.button("cancel");
        // 创建按钮样式
        VisTextButton.VisTextButtonStyle buttonStyle = new VisTextButton.VisTextButtonStyle();
        buttonStyle.fontColor = Color.BLUE;
        buttonStyle.font = customFont; // 使用自定义字体

        texture = new Texture(Gdx.files.internal("badlogic.jpg"));

        Image image = new VisImage(texture);
        // The image's drawable covers the whole texture and is stretched to the button's size.
        buttonStyle.up = image.getDrawable(); // 设置按钮背景


        // 使用自定义样式创建按钮
        dialog.button("OK", true, buttonStyle);

        // 调整按钮的间距和位置
        Cell<Actor> cancelCell = dialog.getButtonsTable().getCells().get(0);
        cancelCell.padRight(20).padLeft(20);

        Cell<Actor> okCell = dialog.getButtonsTable().getCells().get(1);
        okCell.padRight(20).padLeft(20);

        // 设置 Dialog 的位置和大小
        dialog.setHeight(400);
        dialog.setWidth(800);
        // Centres the 800 by 400 dialog in the window, e.g. a 1280 by 720 window gives x = (1280 -
        // 800) / 2 = 240 and y = (720 - 400) / 2 = 160.
        dialog.setPosition((Gdx.graphics.getWidth() - dialog.getWidth()) / 2, (Gdx.graphics.getHeight() - dialog.getHeight()) / 2);


        // 添加 Dialog 到stage
        stage.addActor(dialog);

    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0.2f, 0.2f, 0.2f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
    }

    @Override
    public void dispose() {
        stage.dispose();
        texture.dispose();
        // skin is disposed only when it has been set.
        if (skin != null) {
            skin.dispose();
        }
        // Runs after the stage is disposed, so no widget still holding the VisUI skin is left
        // alive.
        VisUI.dispose();
    }
}
