/*
 * Shows a modal for using a backpack item: a name, an image, a title, a wrapped description, a
 * quantity stepper and a use button. The constructor loads the fixed textures and then has loadUI
 * build the layout; setHorizontalGroup wires the stepper buttons to preCount. The caller supplies
 * a callback through setOnBackPackCallBack. The use button hides the dialog and then reports
 * preCount. The close icon reports 0 and then hides. Hiding disposes the collected textures, so an
 * instance is used for a single showing.
 */
package com.veldetro.game.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.data.AppData;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.FontUtil;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisDialog;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisLabel;
import com.kotcrab.vis.ui.widget.VisTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 背包使用对话框
 */
public class BackpackUseDialog extends VisDialog {

    /**
     * All eight are also put into textureList so that hide can dispose of them together.
     */
    private Texture bg, close, img, left, delete, add, right, btnBg;
    private List<Texture> textureList = new ArrayList<>();
    private String name, title, content;
    private Label useLabel;
    private int totalCount;
    private int itemId;
    /**
     * Quantity chosen to use. It starts at 1, and the stepper keeps it between 1 and totalCount
     * while totalCount is positive.
     */
    private int preCount = 1;

    /**
     * Both the use and close listeners call this without a null check, so it must be set before
     * the dialog can be clicked.
     */
    private OnBackPackCallBack onBackPackCallBack;

    /**
     * The textures are loaded before loadUI because loadUI wraps them in drawables and images
     * straight away.
     */
    public BackpackUseDialog(String titleValue, String nameValue, int itemId, String titleString, String contentValue, int totalCount) {
        super(titleValue);
        name = nameValue;
        this.itemId = itemId;
        title = titleString;
        content = contentValue;
        this.totalCount = totalCount;

        bg = new Texture("img/ic_backpack_use_bg.png");
        close = new Texture("img/ic_close.png");
        img = new Texture("img/ic_knapsack_necklace.png");
        left = new Texture("img/ic_left.png");
        delete = new Texture("img/ic_delete.png");
        add = new Texture("img/ic_add.png");
        right = new Texture("img/ic_right.png");
        btnBg = new Texture("img/ic_upgrade_btn_bg.png");
        textureList.add(bg);
        textureList.add(close);
        textureList.add(img);
        textureList.add(left);
        textureList.add(delete);
        textureList.add(add);
        textureList.add(right);
        textureList.add(btnBg);

        loadUI();
    }


    private void loadUI() {
        TextureRegionDrawable bgTextureRegionDrawable = new TextureRegionDrawable(bg);
        // The minimum size of the background fixes the dialog at 371 by 474 dp, since the content
        // is laid over it as fill-parent tables.
        bgTextureRegionDrawable.setMinSize(DpToPx.dipToPx(371), DpToPx.dipToPx(474));
        setBackground(bgTextureRegionDrawable);
        setCloseVisImage();
        VisTable visTable = new VisTable();
        visTable.setFillParent(true);
        visTable.top();

        Label.LabelStyle nameStyle = new Label.LabelStyle();
        nameStyle.font = FontUtil.getFont(25, "#333333", name);
        VisLabel visNameLabel = new VisLabel(name, nameStyle);
        visTable.add(visNameLabel).padTop(DpToPx.dipToPx(41)).expandX().row();

        //设置图片
        VisImage visImage = new VisImage(new Texture(Gdx.files.external(AppData.getLocalItemPath(itemId))));
        visTable.add(visImage).padTop(DpToPx.dipToPx(15)).width(DpToPx.dipToPx(90)).height(DpToPx.dipToPx(90)).row();

        Label titleLabel = UIUtil.generateLabel(15, "#333333", title);
        visTable.add(titleLabel).padTop(DpToPx.dipToPx(16)).row();

        Label.LabelStyle contentStyle = new Label.LabelStyle();
        contentStyle.font = FontUtil.getFont(13, "#333333", content);
        VisLabel visContentLabel = new VisLabel(content, contentStyle);
        visContentLabel.setWrap(true);
        // Wrapping only works with a known cell width, so the label gets a fixed 300 dp cell with
        // 45 dp side padding.
        visTable.add(visContentLabel).width(DpToPx.dipToPx(300)).padLeft(DpToPx.dipToPx(45)).padRight(DpToPx.dipToPx(45)).padTop(DpToPx.dipToPx(15)).expandX().fillX().left().row();

        VisTable visTable1 = setLine();
        visTable.add(visTable1).padTop(DpToPx.dipToPx(25)).row();

        HorizontalGroup horizontalGroup = setHorizontalGroup();
        visTable.add(horizontalGroup).padTop(DpToPx.dipToPx(25)).row();

        VisTable btnVisTable = new VisTable();
        TextureRegionDrawable btnBgTextureRegionDrawable = new TextureRegionDrawable(btnBg);
        btnBgTextureRegionDrawable.setMinSize(DpToPx.dipToPx(145), DpToPx.dipToPx(40));
        btnVisTable.setBackground(btnBgTextureRegionDrawable);
        Label btnLabel = UIUtil.generateLabel(16, "#333333", "使用");
        btnVisTable.add(btnLabel);

        visTable.add(btnVisTable).padTop(DpToPx.dipToPx(25));

        // A scene2d Table defaults to children-only touch, so enabling touch lets clicks anywhere
        // on the button background reach the listener.
        btnVisTable.setTouchable(Touchable.enabled);
        // The table is added as an actor, not as a cell, so it fills and overlays the whole
        // content table.
        getContentTable().addActor(visTable);

        btnVisTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The dialog hides first, which disposes its textures, and then reports the count.
                // For example, choosing 3 of 5 leads to useBackPackCallback(3).
                hide(null);
                onBackPackCallBack.useBackPackCallback(preCount);
            }
        });
    }


    /**
     * The divider spans the screen width less 82 dp, and its cell is 1 dp high.
     */
    private VisTable setLine() {
        VisTable visTable = new VisTable();
        VisImage visImage = UIUtil.createHorizontalLineImage(Gdx.graphics.getWidth() - DpToPx.dipToPx(82), 0.5f,
                Color.valueOf("#C6DADE"));
        visTable.add(visImage).width(Gdx.graphics.getWidth() - DpToPx.dipToPx(82))
                .height(DpToPx.dipToPx(1));
        return visTable;
    }

    /**
     * Builds the row of first, minus, count box, plus and last controls, with 15 dp spacing
     * between the outer parts.
     */
    private HorizontalGroup setHorizontalGroup() {
        VisImage leftVisImage = new VisImage(left);
        VisImage deleteVisImage = new VisImage(delete);
        VisImage addVisImage = new VisImage(add);
        VisImage rightVisImage = new VisImage(right);
        HorizontalGroup horizontalGroup = new HorizontalGroup();
        horizontalGroup.addActor(leftVisImage);
        horizontalGroup.space(DpToPx.dipToPx(15));

        VisTable visTable = new VisTable();
        visTable.setBackground(UIUtil.createCornerBackground(145, 25, 1, "#333333", "#FFFFFF"));
        // The negative side pads pull the minus and plus icons 12 dp past the edges of the rounded
        // box, so they sit over its border.
        visTable.add(deleteVisImage).height(DpToPx.dipToPx(25)).padLeft(-DpToPx.dipToPx(12)).left().top().bottom();
        // The label is kept in a field so that updateUseLabel can rewrite it after each step.
        useLabel = UIUtil.generateLabel(14, "#333333", preCount + "/" + totalCount);
        visTable.add(useLabel).center().expandX();
        visTable.add(addVisImage).padRight(-DpToPx.dipToPx(12)).right().top().bottom();
        horizontalGroup.addActor(visTable);
        horizontalGroup.space(DpToPx.dipToPx(15));
        horizontalGroup.addActor(rightVisImage);

        leftVisImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // When totalCount is 0, every stepper button does nothing, so the label stays at
                // "1/0".
                if (totalCount > 0) {
                    preCount = 1;
                    updateUseLabel();
                }
            }
        });
        deleteVisImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Decrementing stops at 1. For example, with 5 items, pressing plus three times
                // from 1 gives 4, and minus brings it back to 3.
                if (totalCount > 0 && preCount > 1) {
                    preCount--;
                    updateUseLabel();
                }
            }
        });
        addVisImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (totalCount > 0 && preCount < totalCount) {
                    preCount++;
                    updateUseLabel();
                }
            }
        });
        rightVisImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (totalCount > 0) {
                    // Jumps straight to the maximum, for example to 5/5 when 5 are owned.
                    preCount = totalCount;
                    updateUseLabel();
                }
            }
        });
        return horizontalGroup;
    }


    /**
     * Rebuilds the text "chosen/total" from both fields.
     */
    private void updateUseLabel() {
        useLabel.setText(preCount + "/" + totalCount);
    }

    private void setCloseVisImage() {
        VisTable visTable = new VisTable();
        visTable.setFillParent(true);
        visTable.top().right();
        VisImage visImage = new VisImage(close);
        visImage.setSize(DpToPx.dipToPx(15), DpToPx.dipToPx(15));
        visTable.add(visImage).padTop(DpToPx.dipToPx(19)).padRight(DpToPx.dipToPx(27));
        getContentTable().addActor(visTable);

        // Clicks land on the icon, because the table only passes touch to its children, and then
        // bubble up to this listener. The callback gets 0 here, whereas the use button always
        // sends at least 1.
        visTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onBackPackCallBack.useBackPackCallback(0);
                hide(null);
            }
        });
    }

    public interface OnBackPackCallBack {
        void useBackPackCallback(int count);
    }

    public void setOnBackPackCallBack(BackpackUseDialog.OnBackPackCallBack onBackPackCallBack) {
        this.onBackPackCallBack = onBackPackCallBack;
    }

    /**
     * Disposes every collected texture and clears the list, so a second hide does not dispose them
     * again. After this the dialog's images have no valid textures.
     */
    @Override
    public void hide(Action action) {
        super.hide(action);
        if (textureList != null && textureList.size() > 0) {
            for (Texture texture : textureList) {
                texture.dispose();
            }
            textureList.clear();
        }
    }
}
