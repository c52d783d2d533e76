/*
 * Builds a modal settings panel from textures it loads itself. The panel has a sound row with two
 * static check images, a redemption-code input with a button, a fixed invitation-code label and a
 * signature input. The constructor lays everything out through loadUI, which also creates the
 * SettingRequest that takes this dialog as its view. Tapping the button sends the typed code
 * through settingRequest.exchange, and the request reports back through exchangeSuccess or
 * exchangeFail, both of which toast through the game's event object. hide closes the dialog and
 * also disposes every texture it loaded.
 */
package com.veldetro.game.dialog;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.veldetro.game.FairyGame;
import com.veldetro.game.bean.ExchangeResultBean;
import com.veldetro.game.data.AppData;
import com.veldetro.game.event.EventManager;
import com.veldetro.game.login.LoginTextFieldStyle;
import com.veldetro.game.net.ApiException;
import com.veldetro.game.request.SettingRequest;
import com.veldetro.game.request.view.ISettingView;
import com.veldetro.game.util.AssetManagerUtil;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisDialog;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisTable;

public class SettingDialog extends VisDialog implements ISettingView {

    /**
     * Textures owned by this dialog; hide disposes each one and sets it to null.
     */
    private Texture bgTexture;
    private Texture closeTexture;
    private Texture checkNormalTexture;
    private Texture checkedTexture;
    private Texture lineTexture;
    /**
     * createTextField sets this on every call, so after loadUI it holds the signature field, the
     * last one created, not the code field.
     */
    private TextField exchangeCodeField;
    private SettingRequest settingRequest;
    private Game game;

    public SettingDialog(Game game, String title) {
        super(title);
        // loadUI runs before game is assigned; nothing in it reads game directly, and showToast
        // only uses game later, inside click and request callbacks.
        loadUI();
        this.game = game;
    }

    private void loadUI() {
        bgTexture = new Texture(Gdx.files.internal("img/setting_bg.png"));
        closeTexture = new Texture(Gdx.files.internal("img/setting_close.png"));
        checkNormalTexture = new Texture(Gdx.files.internal("img/check_normal.png"));
        checkedTexture = new Texture(Gdx.files.internal("img/checked.png"));
        settingRequest = new SettingRequest(this);
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(bgTexture);
        // The min size of the background drawable sets the dialog's preferred size, 317 by 386 dp
        // converted to pixels.
        textureRegionDrawable.setMinSize(DpToPx.dipToPx(317), DpToPx.dipToPx(386));
        background(textureRegionDrawable);

        VisTable rootTable = new VisTable();
        rootTable.setFillParent(true);
        rootTable.padRight(DpToPx.dipToPx(26));

        VisTable closeImageTableBg = new VisTable();//控制位置用的
        closeImageTableBg.setSize(DpToPx.dipToPx(30), DpToPx.dipToPx(30));
        VisImage closeImage = new VisImage(closeTexture);
        closeImageTableBg.add(closeImage).width(DpToPx.dipToPx(15)).height(DpToPx.dipToPx(15));
        // align(Align.right) pushes the close icon holder to the right end of the first row, 23 dp
        // below the top.
        rootTable.add(closeImageTableBg).align(Align.right).padRight(DpToPx.dipToPx(5)).padTop(DpToPx.dipToPx(23)).row();

        HorizontalGroup horizontalGroup = new HorizontalGroup();
        horizontalGroup.addActor(UIUtil.generateLabel(15, "#5B4208", "声音设置:"));
        VisTable checkOnTable = new VisTable();
        checkOnTable.add(new VisImage(checkedTexture));
        checkOnTable.add(UIUtil.generateLabel(15, "#333333", "开")).padLeft(DpToPx.dipToPx(8));
        VisTable checkOffTable = new VisTable();
        checkOffTable.add(new VisImage(checkNormalTexture));
        checkOffTable.add(UIUtil.generateLabel(15, "#333333", "关")).padLeft(DpToPx.dipToPx(8));
        horizontalGroup.space(DpToPx.dipToPx(23));
        horizontalGroup.addActor(checkOnTable);
        horizontalGroup.addActor(checkOffTable);
        rootTable.add(horizontalGroup).padTop(DpToPx.dipToPx(16)).left().row();
        //创建分割线
        lineTexture = UIUtil.createHorizontalLineTexture(265, 1, Color.valueOf("#F0E7D0"));
        // The single lineTexture is reused for all three separators, so it is created once and
        // disposed once.
        rootTable.add(new VisImage(lineTexture)).padTop(DpToPx.dipToPx(17)).row();
        HorizontalGroup horizontalGroup1 = new HorizontalGroup();
        horizontalGroup1.addActor(UIUtil.generateLabel(15, "#5B4208", "兑换码:"));
        VisTable exchangeTableBg = new VisTable();
        // The same string is passed as the hint text and as the style argument that goes to
        // LoginTextFieldStyle.
        TextField exchangeField = createTextField("请输入兑换码", "请输入兑换码");
        Container container = new Container(exchangeField);
        container.width(DpToPx.dipToPx(206)).height(DpToPx.dipToPx(38)).padLeft(DpToPx.dipToPx(5));
        exchangeTableBg.add(container);
        VisTable exchangeTable = new VisTable();
        exchangeTable.setBackground(UIUtil.createCornerBackground(54, 28, 4, "#466FA6", "#466FA6"));
        exchangeTable.add(UIUtil.generateLabel(15, "#ffffff", "兑换"));
        // The negative left pad pulls the button leftward over the right end of the 206 dp text
        // field container, so the two overlap.
        exchangeTableBg.add(exchangeTable).padLeft(DpToPx.dipToPx(-60));
        horizontalGroup1.addActor(exchangeTableBg);
        rootTable.add(horizontalGroup1).left().padTop(DpToPx.dipToPx(20)).row();
        rootTable.add(new VisImage(lineTexture)).padTop(DpToPx.dipToPx(20)).row();
        HorizontalGroup horizontalGroup2 = new HorizontalGroup();
        horizontalGroup2.addActor(UIUtil.generateLabel(15, "#5B4208", "邀请码:"));
        horizontalGroup2.space(DpToPx.dipToPx(8));
        // The invitation code is a fixed literal label and is not read from any data.
        horizontalGroup2.addActor(UIUtil.generateLabel(15, "#333333", "737674"));
        rootTable.add(horizontalGroup2).left().padTop(DpToPx.dipToPx(20)).row();
        rootTable.add(new VisImage(lineTexture)).padTop(DpToPx.dipToPx(20)).row();
        rootTable.add(UIUtil.generateLabel(15, "#5B4208", "个性签名")).padTop(DpToPx.dipToPx(24)).left().row();
        TextField signField = createTextField("输入你的签名", "输入你的签名");
        Container containerSign = new Container(signField);
        containerSign.width(DpToPx.dipToPx(265)).height(DpToPx.dipToPx(90)).padTop(DpToPx.dipToPx(9));
        // Only when AppData.isHuaWeiPhone is set does a tap on the signature field also go through
        // EventManager.notifyKeyboardListener with the field and its hint; the code field never
        // gets this listener.
        if(AppData.isHuaWeiPhone){
            signField.addListener(new ClickListener(){
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    EventManager.getInstance().notifyKeyboardListener(signField, "输入你的签名");
                }
            });
        }
        rootTable.add(containerSign);
        getContentTable().add(rootTable);
        // Null and empty text both count as missing and only show a prompt toast; any other text,
        // including whitespace only, goes to settingRequest.exchange.
        exchangeTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if(exchangeField.getText() == null || exchangeField.getText().isEmpty()){
                    showToast("请输入兑换码");
                    return;
                }
                settingRequest.exchange(exchangeField.getText());
            }
        });
        closeImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Passing null makes hide remove the dialog without an action, and the override
                // then disposes the textures.
                hide(null);
            }
        });
    }

    /**
     * Toasts go through FairyGame's event object, so game must be a FairyGame or the cast throws
     * ClassCastException.
     */
    private void showToast(String msg) {
        ((FairyGame)game).event.notify(this, msg);
    }

    private TextField createTextField(String messageStr, String defStr) {
        TextField.TextFieldStyle textFieldStyle = LoginTextFieldStyle.createTextFieldStyle(defStr, "#D2D2D2", "#D4C59E");
        textFieldStyle.font = AssetManagerUtil.getInstance().commonBitmapFont;
        textFieldStyle.fontColor = Color.valueOf("#333333");
        // The font is the shared commonBitmapFont from AssetManagerUtil, so this scale applies to
        // every widget drawing with it; the scale is dipToPx(14) divided by 32, e.g. 1.3125 when
        // dipToPx(14) returns 42.
        textFieldStyle.font.getData().setScale(DpToPx.dipToPx(14) * 1f / 32f);
        exchangeCodeField = new TextField("", textFieldStyle);
        exchangeCodeField.setMessageText(messageStr);
        return exchangeCodeField;
    }

    @Override
    public void hide(Action action) {
        // super.hide runs first, then each texture is freed and nulled, so a repeated hide skips
        // textures already disposed; once hidden, a new dialog has to be built to show the panel
        // again.
        super.hide(action);
        if (bgTexture != null) {
            bgTexture.dispose();
            bgTexture = null;
        }
        if (closeTexture != null) {
            closeTexture.dispose();
            closeTexture = null;
        }
        if (checkNormalTexture != null) {
            checkNormalTexture.dispose();
            checkNormalTexture = null;
        }
        if (checkedTexture != null) {
            checkedTexture.dispose();
            checkedTexture = null;
        }
        if (lineTexture != null) {
            lineTexture.dispose();
            lineTexture = null;
        }
    }

    /**
     * Lets the owner react to a successful redemption; exchangeSuccess passes it the VIP level
     * from the result.
     */
    public interface ExchangeListener {
        void exchangeSuccess(String level);
    }

    /**
     * Optional: exchangeSuccess checks it for null before calling it.
     */
    public ExchangeListener exchangeListener;

    public void setExchangeListener(ExchangeListener listener) {
        exchangeListener = listener;
    }

    @Override
    public void exchangeSuccess(ExchangeResultBean result) {
        showToast("兑换成功");
        if(exchangeListener != null){
            exchangeListener.exchangeSuccess(result.getVipLevel());
        }
        hide(null);
    }

    @Override
    public void exchangeFail(ApiException e) {
        showToast(e.getMsg());
    }
}
