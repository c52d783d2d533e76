/*
 * Builds a modal verification dialog that asks for a name and an 18-character ID number and hands
 * both to a caller-supplied callback. The constructor loads two textures, then initView lays out
 * the background, a title, a notice, two text fields and an image used as the confirm button, all
 * inside one vertical group. Touching that image validates the fields and reports each problem as
 * a message through the game's event object; only a non-empty name with an 18-character ID reaches
 * OnDismissCallBack. The textures belong to the dialog and are freed in remove.
 */
package com.veldetro.game.login.dialog;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.FairyGame;
import com.veldetro.game.data.AppData;
import com.veldetro.game.event.EventManager;
import com.veldetro.game.login.LoginTextFieldStyle;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.FontUtil;

public class VerifyDialog extends Dialog {

    private TextField nameTextField;
    private TextField codeTextField;
    private Image imgBtn;
    private OnDismissCallBack onDismissCallBack;

    private Game game;
    private final Texture bg;
    private final Texture verifyImg;

    /**
     * game must be a FairyGame, because the confirm listener casts it to reach its event object.
     * The textures are loaded before initView because initView builds drawables from them.
     */
    public VerifyDialog(String title, Skin skin, Game game) {
        super(title, skin);
        this.game = game;
        bg = new Texture("login/login_dialog_bg.png");
        verifyImg = new Texture("login/login_verify.png");
        initView();
    }

    private void initView() {
        TextureRegionDrawable drawable = new TextureRegionDrawable(bg);
        // Gives the background a minimum of 312 by 376 dp, converted to pixels, which the dialog's
        // layout uses as its lower size bound.
        drawable.setMinSize(DpToPx.dipToPx(312), DpToPx.dipToPx(376));
        background(drawable);

        VerticalGroup verticalGroup = new VerticalGroup();
        verticalGroup.center().padTop(DpToPx.dipToPx(49)).top();
        Label title = new Label("防沉迷提示", new Label.LabelStyle(FontUtil.getFont(19, "#333333", "防沉迷提示"), Color.valueOf("#333333")));
        verticalGroup.addActor(title);

        Label label = new Label("根据国家政策，需要您绑定身份证才能正常进入\n游戏，请完成身份认证。", new Label.LabelStyle(FontUtil.getFont(12, "#563800", "根据国家政策，需要您绑定身份证才能正常进入\n游戏，请完成身份认证。"), Color.valueOf("#563800")));
        Container<Label> labelContainer = new Container<>(label);
        // Sizing the container to the label's preferred size keeps the two-line text at its
        // natural width rather than the group's width; the explicit newline sets where the line
        // breaks.
        labelContainer.width(label.getPrefWidth()).height(label.getPrefHeight()).padTop(DpToPx.dipToPx(26));
        verticalGroup.addActor(labelContainer);

        getContentTable().add(verticalGroup).expand().fill();

        nameTextField = LoginTextFieldStyle.createDefaultTextField("请输入姓名", "请输入姓名");
        Container<TextField> nameTextFieldContainer = new Container<>(nameTextField);
        nameTextFieldContainer.width(DpToPx.dipToPx(250)).height(DpToPx.dipToPx(45)).padTop(DpToPx.dipToPx(11));
        verticalGroup.addActor(nameTextFieldContainer);
        // Only when this flag is set does tapping the name field ask EventManager to raise a
        // keyboard with the hint text; the ID field gets no such listener.
        if (AppData.isHuaWeiPhone) {
            nameTextField.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    EventManager.getInstance().notifyKeyboardListener(nameTextField, "请输入您的姓名");
                }
            });
        }

        codeTextField = LoginTextFieldStyle.createTextField("请输入身份证号", "请输入身份证号", "#D2D2D2", "#333333", "#D9CDAA");
        Container<TextField> codeTextFieldContainer = new Container<>(codeTextField);
        codeTextFieldContainer.width(DpToPx.dipToPx(250)).height(DpToPx.dipToPx(45)).padTop(DpToPx.dipToPx(20));
        verticalGroup.addActor(codeTextFieldContainer);

        imgBtn = new Image(verifyImg);
        Container<Image> imgContainer = new Container<>(imgBtn);
        imgContainer.width(imgBtn.getPrefWidth()).height(imgBtn.getPrefHeight()).padTop(DpToPx.dipToPx(19));
        verticalGroup.addActor(imgContainer);

        setListener();
    }

    /**
     * Returning true from touchDown claims the touch, so this listener also receives the rest of
     * that touch. The checks run in the order empty name, empty ID, then wrong length, and the
     * first one that fails sends its message and stops.
     */
    private void setListener() {
        imgBtn.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

                // Inside the anonymous listener, this refers to the InputListener rather than the
                // dialog, so the listener is the source passed to notify.
                if (nameTextField.getText().isEmpty()) {
                    ((FairyGame) game).event.notify(this, "请输入姓名");
                    return true;
                }
                if (codeTextField.getText().isEmpty()) {
                    ((FairyGame) game).event.notify(this, "请输入身份证号");
                    return true;
                }
                // Only the length is checked: a 15-character number is rejected here, while any 18
                // characters pass.
                if (codeTextField.getText().length() != 18) {
                    ((FairyGame) game).event.notify(this, "请输入正确身份证号");
                    return true;
                }
                // setOnDismissCallBack must be called before the button can be touched, since the
                // callback is invoked without a null check; the dialog does not hide itself at
                // this point.
                onDismissCallBack.dismiss(nameTextField.getText(), codeTextField.getText());
                return true;
            }
        });
    }

    public interface OnDismissCallBack {
        void dismiss(String name, String code);
    }

    public void setOnDismissCallBack(OnDismissCallBack onDismissCallBack) {
        this.onDismissCallBack = onDismissCallBack;
    }

    @Override
    public boolean remove() {
        // Every hide ends here once the dialog leaves the stage, so nothing is freed while drawn.
        bg.dispose();
        verifyImg.dispose();
        return super.remove();
    }

}
