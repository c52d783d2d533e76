/*
 * Builds the login screen and runs the sign-in flow through LoginRequest, which reports back
 * through the LoginView callbacks implemented here. addViews places the logo, the announcement
 * button and the login dialog. It also builds a password hint strip, a server selector and an
 * enter-game button, all of which start hidden. A successful login, or a register that chains into
 * login, either opens the real-name VerifyDialog or reveals the selector and button, and
 * onchangeIdCard reveals them after verification. The server list fills serverList and serverId,
 * and pressing enter asks for the user's servers, whose answer chooses GameOpenScreen or
 * PropertyScreen.
 */
package com.veldetro.game.login;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.FairyGame;
import com.veldetro.game.base.BaseScreen;
import com.veldetro.game.bean.LoginBean;
import com.veldetro.game.bean.RegisterBean;
import com.veldetro.game.bean.ServerList;
import com.veldetro.game.bean.ServerListBean;
import com.veldetro.game.bean.UserServerBean;
import com.veldetro.game.dialog.AnnouncementDialog;
import com.veldetro.game.login.dialog.LoginDialog;
import com.veldetro.game.login.dialog.ServerDialog;
import com.veldetro.game.login.dialog.VerifyDialog;
import com.veldetro.game.net.ApiException;
import com.veldetro.game.request.LoginRequest;
import com.veldetro.game.request.view.LoginView;
import com.veldetro.game.screen.GameOpenScreen;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.FontUtil;
import com.veldetro.game.util.LoginUtil;
import com.veldetro.game.util.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class LoginScreen extends BaseScreen implements LoginView {
    private Texture loginBg;
    private Texture bulletion;
    private Texture loginLogo;

    private Image loginLogoImage;

    private Texture backgroundTexture;
    private Texture hintIcon;

    private Image bulletionImage;

    private Table hintTable;
    private Table imgTable;
    private Table serverTable;
    private VerifyDialog verifyDialog;
    private LoginDialog loginDialog;
    /**
     * Set by onUserServer to whether the latest user-server answer held an entry for serverId.
     */
    private Boolean isHasUser = false;
    private Skin skin;

    /**
     * Label inside serverTable that names the chosen server; onServerList and the server dialog's
     * selection both set its text.
     */
    private Label selectServer;
    private LoginRequest request;
    /**
     * Copy of the server groups from the last onServerList call; it stays null until then, and the
     * selector checks for null or empty before using it.
     */
    private List<ServerList> serverList;

    /**
     * Id of the chosen server, set by onServerList from the stored or default choice or by the
     * server dialog; null until one of those runs.
     */
    private String serverId;


    public LoginScreen(final Game game) {
        super(game);

    }

    @Override
    protected void addViews() {
        // One skin is shared by the login, verify and server dialogs and is disposed in dispose.
        skin = new Skin(Gdx.files.internal("skin/uiskin.json"));
        // LoginRequest is given this screen as its LoginView, so every network result comes back
        // through the on... callbacks below.
        request = new LoginRequest(this);
        loginBg = new Texture("login/login_bg.png");
        bulletion = new Texture("login/bulletion_border.png");
        loginLogo = new Texture("login/login_logo.png");

        loginLogoImage = new Image(loginLogo);
        bulletionImage = new Image(bulletion);

        // 设置位置
        float loginLogoX = (Gdx.graphics.getWidth() - loginLogoImage.getWidth()) / 2f;
        // Stage y grows upward, so screen height minus image height minus 99dp puts the logo's top
        // edge 99dp below the top of the screen; x centers it.
        float loginLogoY = Gdx.graphics.getHeight() - loginLogoImage.getHeight() - DpToPx.dipToPx(99);
        loginLogoImage.setPosition(loginLogoX, loginLogoY);
        stage.addActor(loginLogoImage);

        // Pins the announcement image to the top-right corner, 20dp from the right edge and 26dp
        // from the top.
        float bulletionX = Gdx.graphics.getWidth() - bulletionImage.getWidth() - DpToPx.dipToPx(20);
        float bulletionY = Gdx.graphics.getHeight() - bulletionImage.getHeight() - DpToPx.dipToPx(26);
        bulletionImage.setPosition(bulletionX, bulletionY);
        stage.addActor(bulletionImage);

        Gdx.app.log("LoginScreen", "bulletionImage position: x=" + bulletionImage.getX() + ", y=" + bulletionImage.getY());
        Gdx.app.log("LoginScreen", "bulletionImage size: width=" + bulletionImage.getWidth() + ", height=" + bulletionImage.getHeight());


        // The login dialog must exist before the hint strip is sized, because hintTable takes its
        // width from loginDialog, 10dp narrower.
        showLoginDialog();


        // 创建半透明的 Pixmap
        Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pixmap.setColor(new Color(0, 0, 0, 0.5f)); // 黑色半透明
        pixmap.fill();

        // 将 Pixmap 转换为纹理
        backgroundTexture = new Texture(pixmap);
        // The Texture keeps its own copy of the pixels, so the 1x1 pixmap can be freed at once;
        // the texture then stretches over hintTable's whole background.
        pixmap.dispose(); // 释放 Pixmap 资源

        // 创建 Table 并设置背景
        hintTable = new Table();

        hintTable.setBackground(new Image(backgroundTexture).getDrawable()); // 使用绘制的背景纹理

        hintTable.setSize(loginDialog.getWidth() - DpToPx.dipToPx(10), DpToPx.dipToPx(30)); // 设置大小
        hintTable.setPosition((Gdx.graphics.getWidth() - hintTable.getWidth()) / 2f, DpToPx.dipToPx(145)); // 设置位置

        // 添加到舞台
        stage.addActor(hintTable);

        hintIcon = new Texture(Gdx.files.internal("login/ic_hint.png"));
        Image hintImage = new Image(hintIcon);
        hintTable.add(hintImage).size(DpToPx.dipToPx(13), DpToPx.dipToPx(13));

        Label tipsLabel = UIUtil.generateLabel(14, "#FFFFFF", "密码由6-36位数字或字母组成");
        hintTable.add(tipsLabel).padLeft(DpToPx.dipToPx(5));

        // The hint is shown only while the dialog is in register mode, which setOnChange below
        // switches.
        hintTable.setVisible(false);

        stage.addActor(hintTable);



        //选服相关
        Texture serverTexture = new Texture("login/ic_select_server.png");

        // serverList is filled only by onServerList, which answers the postServerList call at the
        // end of this method, so the label starts with the fallback text until that answer
        // replaces it.
        selectServer = UIUtil.generateLabel(15, "#FFFFFF", serverList != null && !serverList.isEmpty() ?
                serverList.get(0).getServerList().get(0).getName() : "数据异常");


        serverTable = new Table();
        serverTable.setBackground(new TextureRegionDrawable(serverTexture));
        serverTable.setSize(DpToPx.dipToPx(250), DpToPx.dipToPx(45));
        serverTable.setPosition((Gdx.graphics.getWidth() - serverTable.getWidth()) / 2f, DpToPx.dipToPx(222));
        serverTable.add(selectServer).padRight(DpToPx.dipToPx(5));
        Image imageRight = new Image(new Texture("login/ic_right.png"));
        serverTable.add(imageRight).size(DpToPx.dipToPx(6), DpToPx.dipToPx(9));
        // The selector and enter button stay hidden until a login with real-name data succeeds or
        // verification completes.
        serverTable.setVisible(false);
        stage.addActor(serverTable);

        //进入游戏
        Texture loginBtn = new Texture("login/login_btn.png");
        Image loginBtnImage = new Image(loginBtn);
        imgTable = new Table();

        imgTable.add(loginBtnImage).size(loginBtnImage.getPrefWidth(), loginBtnImage.getPrefHeight());
        imgTable.setPosition((Gdx.graphics.getWidth() - imgTable.getWidth()) / 2f, DpToPx.dipToPx(137));

        imgTable.setVisible(false);

        stage.addActor(imgTable);


        // The server list is requested only after every widget exists, because onServerList writes
        // into selectServer.
        request.postServerList();
        setListener();
    }

    /**
     * Draws loginBg stretched to the full screen size on the stage's batch, inside its own
     * begin/end pair.
     */
    @Override
    protected void processRender() {
        // 开始批处理
        stage.getBatch().begin();
        // 绘制全屏背景
        stage.getBatch().draw(loginBg, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        // 结束批处理
        stage.getBatch().end();
    }

    /**
     * Wires the three touch targets; it needs serverTable, imgTable and bulletionImage already
     * built by addViews.
     */
    private void setListener(){
        //选择区服
        serverTable.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Touches that arrive before the server list do nothing, but they are still
                // consumed by returning true.
                if (serverList != null && !serverList.isEmpty()) {
                    // 构造服务器对话框
                    ServerDialog serverDialog = new ServerDialog("ServerDialog", skin, serverList);
                    serverDialog.addAction(Actions.sequence(Actions.fadeOut(0.4f, Interpolation.fade), Actions.removeActor()));
                    serverDialog.setModal(false);
                    serverDialog.show(stage);
                    // The overlay turned on here is turned off in onSelect when a server is
                    // picked.
                    showOverlay(true);
                    serverDialog.setOnSelectServer(new ServerDialog.OnSelectServer() {
                        @Override
                        public void onSelect(String id, String name) {
                            serverDialog.hide();
                            showOverlay(false);
                            // The label gets a fresh style whose font is requested from FontUtil
                            // with the server name as its text, replacing the style generateLabel
                            // built for the first text.
                            Label.LabelStyle style = new Label.LabelStyle(
                                    FontUtil.getFont(15, "#FFFFFF", name),
                                    Color.valueOf("#FFFFFF")
                            );
                            selectServer.setStyle(style);
                            // The new font is already at 15dp, so the scale generateLabel set for
                            // the 32px common font no longer applies.
                            selectServer.setFontScale(1f);
                            selectServer.setText(name);
                            // The choice is kept here for onUserServer and in LoginUtil, whose
                            // stored id onServerList looks for on the next load.
                            serverId = id;
                            LoginUtil.getInstance().setServerId(id);
                        }
                    });
                }
                // Returning true marks the touch as handled, so the dialog opens on touch down
                // rather than on release.
                return true;
            }
        });

        //进入游戏
        imgTable.addListener(new InputListener() {
            // Pressing enter asks for the user's servers; the answer arrives in onUserServer,
            // which picks the next screen.
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // 处理点击事件
                request.getUserServer();
                return true;
            }
        });

        // ClickListener fires on release over the image, unlike the touch-down listeners above.
        bulletionImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                AnnouncementDialog announcementDialog = new AnnouncementDialog("");
                announcementDialog.setModal(false);
                announcementDialog.addAction(Actions.sequence(Actions.fadeOut(0.4f, Interpolation.fade), Actions.removeActor()));
                announcementDialog.show(stage);
            }
        });


    }

    private void showLoginDialog(){
        // 初始化并显示 LoginDialog
        loginDialog = new LoginDialog("LoginDialog", skin, game);
        loginDialog.setModal(false);
        loginDialog.addAction(Actions.sequence(Actions.fadeOut(0.4f, Interpolation.fade), Actions.removeActor()));
        loginDialog.show(stage);

        loginDialog.setOnToggleRegister(new LoginDialog.ToggleRegister() {
            @Override
            public void setOnChange(boolean isLogin) {
                // The password rule hint shows only in register mode.
                hintTable.setVisible(!isLogin);
                Gdx.input.setOnscreenKeyboardVisible(false);
                String userName = loginDialog.userNameTextField.getText();
                // Switching to login with a typed name clears both fields; switching to register
                // with an empty name asks for pre-generated credentials, which
                // onPreRegisterSuccess writes into the fields.
                if (isLogin){
                    clearFieldsIfNotEmpty(userName);
                } else {
                    preRegisterIfUsernameEmpty(userName);
                }
            }

            @Override
            public void onLoginOrReg(String userName, String password, boolean isLogin) {
                // The password itself is never written to the log; only a mask appears.
                Gdx.app.log("LoginScreen", "这是账号===" + userName + "这是密码===" + "******" + "====" + (isLogin ? "登录" : "注册"));

                Gdx.input.setOnscreenKeyboardVisible(false);

                if (isLogin){
                    request.login(userName, password);
                } else {
                    request.register(userName, password);
                }

            }
        });
    }

    private void clearFieldsIfNotEmpty(String userName) {
        if (!userName.isEmpty()) {
            loginDialog.userNameTextField.setText("");
            loginDialog.passwordTextField.setText("");
        }
    }

    private void preRegisterIfUsernameEmpty(String userName) {
        if (userName.isEmpty()) {
            request.preRegister();
        }
    }

    /**
     * Shown after a login whose account has a hasRealName of 0; its callback sends the name and id
     * card number, and onchangeIdCard handles the success answer.
     */
    private void showVerifyDialog(){
        // 初始化并显示 VerifyDialog
        verifyDialog = new VerifyDialog("VerifyDialog", skin, game);
        verifyDialog.setModal(false);
        verifyDialog.addAction(Actions.sequence(Actions.fadeOut(0.4f, Interpolation.fade), Actions.removeActor()));
        verifyDialog.show(stage);

        verifyDialog.setOnDismissCallBack(new VerifyDialog.OnDismissCallBack() {
            @Override
            public void dismiss(String name, String idCard) {
                request.changeIdCard(name, idCard);
            }
        });


    }


    @Override
    public void dispose() {
        super.dispose();

        // Textures kept in fields are freed directly; the loops below reach textures that are held
        // only by Images inside serverTable and imgTable.
        loginBg.dispose();
        bulletion.dispose();
        loginLogo.dispose();
        backgroundTexture.dispose();
        hintIcon.dispose();

        if (skin != null) {
            skin.dispose();
        }

        for (Actor actor : serverTable.getChildren()) {
            if (actor instanceof Image) {
                // The cast relies on each Image child having been built from a Texture, as
                // ic_right and login_btn are, which gives it a TextureRegionDrawable.
                TextureRegionDrawable drawable = (TextureRegionDrawable) ((Image) actor).getDrawable();
                if (drawable != null && drawable.getRegion().getTexture() != null) {
                    drawable.getRegion().getTexture().dispose();
                }
            }
        }

        for (Actor actor : imgTable.getChildren()) {
            if (actor instanceof Image) {
                TextureRegionDrawable drawable = (TextureRegionDrawable) ((Image) actor).getDrawable();
                if (drawable != null && drawable.getRegion().getTexture() != null) {
                    drawable.getRegion().getTexture().dispose();
                }
            }
        }

    }

    @Override
    public void onLoginSuccess(LoginBean loginBean) {
        if (loginBean != null){
            // The access token is stored in LoginUtil before the dialog changes.
            LoginUtil.getInstance().setAccessToken(loginBean.getAccessToken());

            ((FairyGame) game).event.notify(this, "登录成功");
            // hide(null) removes the dialog without a closing animation.
            loginDialog.hide(null);
            hintTable.setVisible(false);
            // A hasRealName of 0 opens VerifyDialog; any other value reveals the selector and
            // enter button at once.
            if (loginBean.getHasRealName() == 0){
                showVerifyDialog();
            } else {
                serverTable.setVisible(true);
                imgTable.setVisible(true);
            }
        }
    }

    @Override
    public void onRegisterSuccess(RegisterBean registerBean) {
        if (registerBean != null){
            // Registration chains into a normal login with the returned credentials, so both paths
            // end in onLoginSuccess.
            request.login(registerBean.getUsername(), registerBean.getPassword());
        }
    }

    @Override
    public void onPreRegisterSuccess(RegisterBean registerBean) {
        if (registerBean != null){
            // Pre-registration only fills the dialog's fields; the user still submits them to
            // register.
            loginDialog.setUserNameAndPassword(registerBean.getUsername(), registerBean.getPassword());
        }
    }

    @Override
    public void onServerList(List<ServerList> serverList) {
        // The list is copied, so later changes to the caller's list do not reach this screen;
        // addAll throws on a null argument.
        this.serverList = new ArrayList<>();
        this.serverList.addAll(serverList);
        // The stored server is selected when the list holds it.
        String storedServerId = LoginUtil.getInstance().getServerId();
        for (ServerList group : this.serverList) {
            for (ServerListBean server : group.getServerList()) {
                // With a stored id "7" and groups [[5],[6,7]], the loop stops at 7 in the second
                // group and skips the default below; a null stored id matches nothing, because
                // equals is called on the server's id.
                if (server.getId().equals(storedServerId)) {
                    this.serverId = server.getId();
                    selectServer.setText(server.getName());
                    return;
                }
            }
        }
        // Otherwise the default server is the first entry of the first group, and it is used only
        // when that entry has a non-empty id. Otherwise serverId and the label are left unchanged.
        if (this.serverList != null && !this.serverList.isEmpty() && this.serverList.get(0).getServerList() != null &&
        !this.serverList.get(0).getServerList().isEmpty() &&
        !this.serverList.get(0).getServerList().get(0).getId().isEmpty()){
            this.serverId = this.serverList.get(0).getServerList().get(0).getId();
            selectServer.setText(this.serverList.get(0).getServerList().get(0).getName());
        }
    }

    @Override
    public void onUserServer(List<UserServerBean> serverBeans) {
        // An entry on the selected server goes to GameOpenScreen with its user id; no entry there
        // (or an empty or null list) goes to PropertyScreen.
        isHasUser = false;
        if (serverBeans != null){
            for (int i = 0; i<serverBeans.size(); i++){
                // If several entries match serverId, the last one's user id is the one kept.
                // serverId is null, and matches no entry, while no server is selected.
                if (serverBeans.get(i).getServerId().equals(serverId)) {
                    LoginUtil.getInstance().setUserId(serverBeans.get(i).getUserId());
                    isHasUser = true;
                }
            }
        }
        if (isHasUser){
            game.setScreen(new GameOpenScreen(game));
        } else {
            // PropertyScreen receives the selected server id, which is still null if neither
            // onServerList nor the dialog set it.
            game.setScreen(new PropertyScreen(game, this.serverId));
        }



    }

    @Override
    public void onchangeIdCard() {
        // After verification succeeds, the keyboard is closed and the dialog removed. The selector
        // and enter button are then revealed, the same state that a login with real-name data
        // reaches.
        Gdx.input.setOnscreenKeyboardVisible(false);
        verifyDialog.hide(null);
        serverTable.setVisible(true);
        imgTable.setVisible(true);
    }

    @Override
    public void onRequestFail(ApiException e) {
        // Failures are logged and posted to the game's event notifier, the same channel the login
        // success notice uses.
        Gdx.app.error("LoginScreen", e.getMsg());
        ((FairyGame) game).event.notify(this, e.getMsg());
    }

    @Override
    public boolean needBackScreen() {
        return false;
    }
}
