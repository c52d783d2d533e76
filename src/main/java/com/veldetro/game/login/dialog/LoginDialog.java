/*
 * Login and registration dialog built with scene2d: a title, username and password fields, an
 * image button, and a label that switches the mode. The button ignores debounced taps and reports
 * an empty field through the game's event notifier. Otherwise it passes both texts and the current
 * mode to the ToggleRegister callback, which also hears each mode switch. That callback must be
 * set with setOnToggleRegister before the user taps, since both listeners call it unguarded. The
 * three textures it loads are freed in remove.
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
import com.veldetro.game.util.DebounceUtil;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.FontUtil;

public class LoginDialog extends Dialog {

    /**
     * onLoginOrReg gets isNeedLogin true in login mode and false in register mode; setOnChange
     * receives the new mode after every switch.
     */
    public interface ToggleRegister {
        void onLoginOrReg(String username, String password, boolean isNeedLogin);

        void setOnChange(boolean isNeedLogin);
    }

    private Image loginButton;
    private Label regLabel;//注册


    public TextField userNameTextField;
    public TextField passwordTextField;

    /**
     * True means login mode; toggleRegistration flips it, and the button listener reads it when
     * the form is submitted.
     */
    public boolean isLogin = true;

    private ToggleRegister toggleRegister;

    private final Texture imgBg;

    private Label titleLabel;

    private Texture loginTexture;

    private Texture registerTexture;
    /**
     * Used only to reach FairyGame's event notifier, so the game passed in must be a FairyGame or
     * the cast fails.
     */
    private Game game;


    public LoginDialog(String title, Skin skin, Game game) {
        super(title, skin);
        this.game = game;
        // Textures are loaded before initializeUI because it builds drawables and images from
        // them.
        imgBg = new Texture("login/login_dialog_bg.png");
        loginTexture = new Texture("login/login_btn.png");
        registerTexture = new Texture("login/reg_btn.png");
        initializeUI();
    }

    private void initializeUI() {
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(imgBg);
        // The background's minimum size, converted from dp, sets the smallest size the dialog lays
        // out at.
        textureRegionDrawable.setMinSize(DpToPx.dipToPx(321f), DpToPx.dipToPx(386f));
        background(textureRegionDrawable);
        VerticalGroup verticalGroup = new VerticalGroup();
        verticalGroup.center().padTop(DpToPx.dipToPx(49.5f)).top();

        // The font is requested for the label's own text, and toggleRegistration requests a new
        // one each time that text changes.
        titleLabel = new Label("账号登录", new Label.LabelStyle(FontUtil.getFont(19, "#333333", "账号登录"), Color.valueOf("#333333")));
        verticalGroup.addActor(titleLabel);

        userNameTextField = LoginTextFieldStyle.createTextField("请输入用户名", "请输入用户名", "#D2D2D2", "#333333", "#D9CDAA");
        Container userNameTextFieldContainer = new Container<>(userNameTextField);
        userNameTextFieldContainer.width(DpToPx.dipToPx(250f)).height(DpToPx.dipToPx(45f)).padTop(DpToPx.dipToPx(40f));
        verticalGroup.addActor(userNameTextFieldContainer);

        // Only when AppData.isHuaWeiPhone is set does tapping a field also notify EventManager's
        // keyboard listener with the field and its hint text.
        if (AppData.isHuaWeiPhone) {
            userNameTextField.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    EventManager.getInstance().notifyKeyboardListener(userNameTextField, "请输入用户名");
                }
            });
        }

        passwordTextField = LoginTextFieldStyle.createTextField("请输入密码", "请输入密码", "#D2D2D2", "#333333", "#D9CDAA");
        Container passwordTextFieldContainer = new Container<>(passwordTextField);
        passwordTextFieldContainer.width(DpToPx.dipToPx(250f)).height(DpToPx.dipToPx(45f)).padTop(DpToPx.dipToPx(20f));
        verticalGroup.addActor(passwordTextFieldContainer);


        if (AppData.isHuaWeiPhone) {
            passwordTextField.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    EventManager.getInstance().notifyKeyboardListener(passwordTextField, "请输入密码");
                }
            });
        }


        loginButton = new Image(loginTexture);
        Container loginButtonContainer = new Container(loginButton);
        // The cell is sized from the login texture's preferred size, and that size stays when the
        // register texture is swapped in.
        loginButtonContainer.size(loginButton.getPrefWidth(), loginButton.getPrefHeight()).padTop(DpToPx.dipToPx(28f)).padBottom(DpToPx.dipToPx(14f));
        verticalGroup.addActor(loginButtonContainer);

        regLabel = new Label("快速注册", new Label.LabelStyle(FontUtil.getFont(17, "#79613F", "快速注册"), Color.valueOf("#333333")));
        verticalGroup.addActor(regLabel);

        getContentTable().add(verticalGroup).expand().fill();

        addListener();
    }

    /**
     * Flips the mode, rewrites the title, button image and link label, notifies the callback, and
     * then rebuilds both label styles for the new text.
     */
    private void toggleRegistration() {
        isLogin = !isLogin;
        if (!isLogin) {
            titleLabel.setText("账号注册");
            loginButton.setDrawable(new TextureRegionDrawable(registerTexture));
            regLabel.setText("账号登录");
        } else {
            titleLabel.setText("账号登录");
            loginButton.setDrawable(new TextureRegionDrawable(loginTexture));
            regLabel.setText("快速注册");
        }
        // Called before the styles are rebuilt; with no callback set this throws and the labels
        // keep their old styles.
        toggleRegister.setOnChange(isLogin);
        titleLabel.setStyle(new Label.LabelStyle(FontUtil.getFont(19, "#333333", titleLabel.getText().toString()), Color.valueOf("#333333")));
        regLabel.setStyle(new Label.LabelStyle(FontUtil.getFont(17, "#79613F", regLabel.getText().toString()), Color.valueOf("#79613F")));
    }

    private void addListener() {
        regLabel.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                toggleRegistration();
                // Returning true claims the touch, so the mode switches on press, not on release.
                return true;
            }
        });

        loginButton.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A tap inside DebounceUtil's window is swallowed but still returns true, so the
                // event goes no further.
                if (!DebounceUtil.shouldProceed()) {

                    return true;
                }

                // The username is checked first, so with both fields empty only the account prompt
                // is shown.
                if (userNameTextField.getText().isEmpty()) {
                    ((FairyGame) game).event.notify(this, "请输入账号");
                    return true;
                }
                if (passwordTextField.getText().isEmpty()) {
                    ((FairyGame) game).event.notify(this, "请输入密码");
                    return true;
                }
                toggleRegister.onLoginOrReg(userNameTextField.getText(), passwordTextField.getText(), isLogin);
                return true;
            }
        });
    }

    /**
     * An empty argument leaves its field unchanged, so one value can be filled without clearing
     * the other; both arguments must be non-null.
     */
    public void setUserNameAndPassword(String userName, String password) {
        if (!userName.isEmpty()) {
            userNameTextField.setText(userName);
        }
        if (!password.isEmpty()) {
            passwordTextField.setText(password);
        }
    }


    public void setOnToggleRegister(ToggleRegister toggleRegister) {
        this.toggleRegister = toggleRegister;
    }

    /**
     * Every hide ends here once the dialog leaves the stage: hide(null) at once, hide() after its
     * fade-out. Textures are freed here, so this dialog cannot be shown again once it has been hidden.
     */
    @Override
    public boolean remove() {
        imgBg.dispose();
        loginTexture.dispose();
        registerTexture.dispose();
        return super.remove();
    }
}
