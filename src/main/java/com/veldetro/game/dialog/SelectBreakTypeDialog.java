/*
 * Builds a dialog where the player picks one of four break types and then confirms the choice with
 * the break button, which sends an upgrade pre-request for the dialog's attrType. The constructor
 * loads every texture and seeds one selection flag per card before loadUI builds the layout.
 * loadUI calls addItem once per type, and each call registers that card's table and check mark in
 * parallel lists. Card clicks set selectType, which the break button and upgrade() then read.
 * Results go to the listener registered through setOnUpgradePreListener, and hide() disposes all
 * textures.
 */
package com.veldetro.game.dialog;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.veldetro.game.FairyGame;
import com.veldetro.game.bean.BreakStatusBean;
import com.veldetro.game.net.ApiException;
import com.veldetro.game.net.BaseResponse;
import com.veldetro.game.net.IDataCallback;
import com.veldetro.game.request.UpgradeRequest;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.FontUtil;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisDialog;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisLabel;
import com.kotcrab.vis.ui.widget.VisTable;

import java.util.ArrayList;
import java.util.List;

public class SelectBreakTypeDialog extends VisDialog {
    private Texture topTexture; // 顶部
    private Texture bottomTexture; // 底部
    private Texture breakTexture; // 突破按钮
    private Texture breakType1Texture; // 突破方式-普通突破
    private Texture breakType2Texture; // 突破方式图标2
    private Texture breakType3Texture; // 突破方式图标3
    private Texture breakType4Texture; // 突破方式图标4
    private Texture selectTexture; // 选择状态
    private Texture selectBgTexture; //选中背景
    private Texture selectBreakHintBgTexture; // 选择突破方式提示语背景框
    private Texture warningTexture; // 警告图标
    private Texture closeTexture; // 关闭图标

    private Game game;
    /**
     * 0 means no card has been clicked yet; the break button then shows a prompt instead of
     * sending a request. A click sets it to that card's type, from 1 to 4.
     */
    private int selectType; // 选择的突破类型

    /**
     * Holds one flag per card at index type - 1. The constructor seeds four entries so the click
     * handler's set(type - 1, ...) always has a slot. Its size bounds the loop in setSelectStatus.
     */
    private List<Boolean> selectStatusList = new ArrayList<>();
    /**
     * tableList and imageList are filled by addItem in call order, so with types added as 1 to 4,
     * index i holds the card and check mark for type i + 1.
     */
    private List<Table> tableList = new ArrayList<>();
    private List<Image> imageList = new ArrayList<>();
    private OnUpgradePreListener listener;
    /**
     * Passed unchanged both to the upgrade request and back to the listener on success.
     */
    private int attrType;

    public interface OnUpgradePreListener {
        void onHide();

        void onUpgradeFail(ApiException exception);

        /**
         * selectType here is the value sent in the request (1, 2, 3 or 10), not the card number.
         */
        void onUpgradeSuccess(int monsterId, int attrType, int selectType);
    }

    /**
     * Textures must be loaded before loadUI, because the widgets built there wrap them directly.
     */
    public SelectBreakTypeDialog(Game game, int attrType, String title) {
        super(title);
        this.game = game;
        this.attrType = attrType;
        topTexture = new Texture("img/img_break_top.png");
        bottomTexture = new Texture("img/img_break_bottom.png");
        breakTexture = new Texture("img/btn_break.png");
        breakType1Texture = new Texture("img/break_normal.png");
        breakType2Texture = new Texture("img/integration_penetration.png");
        breakType3Texture = new Texture("img/perfect_mastery.png");
        breakType4Texture = new Texture("img/ultimate_mirror.png");
        selectTexture = new Texture("img/break_select.png");
        selectBgTexture = new Texture("img/break_select_bg.png");
        selectBreakHintBgTexture = new Texture("img/select_break_hint_bg.png");
        warningTexture = new Texture("img/img_warning.png");
        closeTexture = new Texture("img/ic_close.png");

        selectStatusList.add(false);
        selectStatusList.add(false);
        selectStatusList.add(false);
        selectStatusList.add(false);

        loadUI();
    }

    private void loadUI() {
        // 设置黑色透明背景
        Pixmap labelColor = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        // With alpha 0 the background is fully invisible; its minimum width of the screen width
        // still forces the dialog to span the screen.
        labelColor.setColor(new Color(0, 0, 0, 0));
        labelColor.fill();
        Drawable drawable = new TextureRegionDrawable(new TextureRegion(new Texture(labelColor)));
        drawable.setMinWidth(Gdx.graphics.getWidth());
        background(drawable);

        VisTable table = new VisTable();
        table.setFillParent(true);

        // 顶部
        Image icon = new Image();
        TextureRegionDrawable topDrawable = new TextureRegionDrawable(topTexture);
        // Sizes are given in dp and converted to pixels so the layout scales with screen density.
        topDrawable.setMinSize(DpToPx.dipToPx(340), DpToPx.dipToPx(95));
        icon.setDrawable(topDrawable);
        table.add(icon).row();
        // 关闭
        Image close = new Image(closeTexture);
        // The negative top padding pulls the close icon up over the top image, aligned to its
        // right edge.
        table.add(close).padTop(DpToPx.dipToPx(-65)).padRight(DpToPx.dipToPx(30)).align(Align.right).row();
        // 突破方式
        addItem(table, 1);
        addItem(table, 2);
        addItem(table, 3);
        addItem(table, 4);
        // 底部
        TextureRegionDrawable bottomDrawable = new TextureRegionDrawable(bottomTexture);
        bottomDrawable.setMinSize(Gdx.graphics.getWidth() - DpToPx.dipToPx(20), DpToPx.dipToPx(51));
        Image bottom = new Image(bottomTexture);
        // The negative top padding overlaps the bottom strip with the last card.
        table.add(bottom).width(Gdx.graphics.getWidth() - DpToPx.dipToPx(20)).padTop(DpToPx.dipToPx(-30)).row();
        // 选择突破方式提示语
        VisTable hintTable = new VisTable();
        TextureRegionDrawable hintDrawable = new TextureRegionDrawable(selectBreakHintBgTexture);
        hintDrawable.setMinWidth(Gdx.graphics.getWidth());
        hintTable.setBackground(hintDrawable);
        VisImage warning = new VisImage(warningTexture);
        hintTable.add(warning);
        VisLabel hintLabel = UIUtil.generateLabel(13, "#ffffff", "选择突破方式后将不可逆,请慎重选择!");
        hintTable.add(hintLabel).padLeft(DpToPx.dipToPx(8));
        VisImage breakIcon = new VisImage(breakTexture);
        table.add(hintTable).padTop(DpToPx.dipToPx(15)).row();
        table.add(breakIcon).width(DpToPx.dipToPx(151)).height(DpToPx.dipToPx(41)).padTop(DpToPx.dipToPx(15));
        getContentTable().add(table);

        breakIcon.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // No request is sent until a card has been chosen.
                if (selectType == 0) {
                    showToast("请选择突破方式");
                } else {
                    upgrade();
                }
            }
        });
        close.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Calling hide also disposes every texture through the override below, before the
                // listener hears of the close.
                hide(null);
                if (listener != null) {
                    listener.onHide(); // 通知弹窗已关闭
                }
            }
        });
    }

    /**
     * Sends the message through the game's event object with this dialog as the source; the cast
     * throws ClassCastException unless game is a FairyGame.
     */
    private void showToast(String msg) {
        ((FairyGame) game).event.notify(this, msg);
    }

    /**
     * Adds three rows per card: the card itself, the type icon pulled up 195dp over it, and the
     * check mark pulled up 50dp to sit at its right edge.
     */
    private void addItem(Table table, int type) {
        Drawable normalDrawable = UIUtil.createCornerBackground(320, 90, 5, "#D9E4E7", "#D9E4E7"); // 普通背景
        Drawable selectDrawable = new TextureRegionDrawable(selectBgTexture); // 选中背景
        selectDrawable.setMinWidth(DpToPx.dipToPx(320));

        VisTable itemTable = new VisTable();
        itemTable.setBackground(normalDrawable);

        String description;
        Image typeImage;
        // The type picks the icon and text. Any value outside 1 to 4 gives a null image and an
        // empty description.
        if (type == 1) {
            typeImage = new Image(breakType1Texture);
            description = "最基础的突破方式。易造成根基不稳,虽不至于断绝成仙的希望，但未来的修仙之路将会困难重重，希望渺茫。破境成功后，将获得基础奖励。(突破所需经验：升级经验*1)";
        } else if (type == 2) {
            typeImage = new Image(breakType2Texture);
            description = "更高级的突破方式。突破后修炼基础更为坚实，未来成仙之路也将更加宽广。破境成功后，将获得更多的奖励。(突破所需经验：升级经验*2)";
        } else if (type == 3) {
            typeImage = new Image(breakType3Texture);
            description = "完美的突破方式。已触及此境顶点，打下了无懈可击的根基，成仙之路将一片坦途，仙道可期。破境成功后，将获得巨量的奖励。(突破所需经验：升级经验*3)";
        } else if (type == 4) {
            typeImage = new Image(breakType4Texture);
            description = "开古之先河，悟定世之法。此法破境，为天道所不容，非旷世妖孽不可为。突破此境桎梏，将进一步升华，得无上荣耀与力量。破境成功后，将获得海量的奖励。(突破所需经验：升级经验*10)";
        } else {
            typeImage = null;
            description = "";
        }

        Label.LabelStyle breakTipStyle = new Label.LabelStyle();
        breakTipStyle.font = FontUtil.getFont(12, "#333333", description);
        VisLabel breakTip = new VisLabel(description, breakTipStyle);
        breakTip.setWrap(true);
        itemTable.add(breakTip).width(DpToPx.dipToPx(310)).height(DpToPx.dipToPx(80)).padLeft(DpToPx.dipToPx(10)).padRight(DpToPx.dipToPx(10)).left().expandX().fill();
        VisImage selectImage = new VisImage(selectTexture);

        // A click flips the card's flag, highlights only this card and records its type. Clicking
        // the same card again keeps it selected, because highlighting depends on the type and not
        // on the flag. Example: clicking card 3 sets index 2 to the selected background with a
        // visible check mark, resets the other three, and sets selectType to 3.
        itemTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                selectStatusList.set(type - 1, !selectStatusList.get(type - 1));
                setSelectStatus(type, normalDrawable, selectDrawable);
                selectType = type;
            }
        });

        // The check mark stays hidden until its card is chosen.
        selectImage.setVisible(false);
        tableList.add(itemTable);
        imageList.add(selectImage);

        // 通过负的padTop让图标与卡片重叠
        table.add(itemTable).width(DpToPx.dipToPx(330)).height(DpToPx.dipToPx(90)).padTop(DpToPx.dipToPx(type == 1 ? -20 : 0)).padBottom(DpToPx.dipToPx(10)).row();
        table.add(typeImage).padTop(DpToPx.dipToPx(-195)).row();
        table.add(selectImage).right().padRight(DpToPx.dipToPx(15)).padTop(DpToPx.dipToPx(-50)).row();
    }

    /**
     * Resets every card on each call, so exactly one card shows as selected. It applies the
     * clicked card's two drawables to all cards; every card builds them with the same sizes.
     */
    private void setSelectStatus(int type, Drawable normalBg, Drawable selectBg) {
        for (int i = 0; i < selectStatusList.size(); i++) {
            Table itemTable = tableList.get(i);
            itemTable.setBackground(i == (type - 1) ? selectBg : normalBg);
            Image image = imageList.get(i);
            image.setVisible(i == (type - 1));
        }
    }

    private void upgrade() {
        UpgradeRequest request = new UpgradeRequest();
        // Type 4 is sent as 10, matching the ×10 experience cost in its description; types 1 to 3
        // are sent unchanged. Example: choosing card 4 calls upgradePre(attrType, 10, ...).
        request.upgradePre(attrType, selectType == 4 ? 10 : selectType, new IDataCallback<BreakStatusBean>() {
            @Override
            public void onSuccess(BaseResponse baseResponse, BreakStatusBean breakStatusBean) {
                // The listener is notified only when hasFight is 1; any other value on a
                // successful response produces no callback.
                if (breakStatusBean.getHasFight() == 1) {
                    if (listener != null) {
                        listener.onUpgradeSuccess(breakStatusBean.getMonsterId(), attrType, selectType == 4 ? 10 : selectType);
                    }
                }
            }

            @Override
            public void onResponseFail(ApiException exception) {
                // Failures are forwarded only when a listener is set; otherwise they are dropped.
                if (listener != null) {
                    listener.onUpgradeFail(exception);
                }
            }
        });
    }

    @Override
    public void hide(Action action) {
        // Each texture is disposed and then nulled, so the null checks make repeated hide calls
        // harmless. Once hidden, the widgets' textures are gone, so showing the choice again needs
        // a new dialog.
        super.hide(action);
        if (topTexture != null) {
            topTexture.dispose();
            topTexture = null;
        }
        if (bottomTexture != null) {
            bottomTexture.dispose();
            bottomTexture = null;
        }
        if (breakTexture != null) {
            breakTexture.dispose();
            breakTexture = null;
        }
        if (breakType1Texture != null) {
            breakType1Texture.dispose();
            breakType1Texture = null;
        }
        if (breakType2Texture != null) {
            breakType2Texture.dispose();
            breakType2Texture = null;
        }
        if (breakType3Texture != null) {
            breakType3Texture.dispose();
            breakType3Texture = null;
        }
        if (breakType4Texture != null) {
            breakType4Texture.dispose();
            breakType4Texture = null;
        }
        if (selectTexture != null) {
            selectTexture.dispose();
            selectTexture = null;
        }
        if (selectBgTexture != null) {
            selectBgTexture.dispose();
            selectBgTexture = null;
        }
        if (selectBreakHintBgTexture != null) {
            selectBreakHintBgTexture.dispose();
            selectBreakHintBgTexture = null;
        }
        if (warningTexture != null) {
            warningTexture.dispose();
            warningTexture = null;
        }
        if (closeTexture != null) {
            closeTexture.dispose();
            closeTexture = null;
        }
    }

    /**
     * This should be called before the user can click: every callback checks for null and does
     * nothing without a listener.
     */
    public void setOnUpgradePreListener(OnUpgradePreListener onUpgradePreListener) {
        this.listener = onUpgradePreListener;
    }
}
