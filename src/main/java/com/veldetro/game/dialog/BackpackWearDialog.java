/*
 * Shows an equipment detail dialog with an image, score, name, level requirement and attribute
 * list, plus action buttons. The action buttons are break down and wear for an unworn item, and
 * unload for a worn one. loadUI builds the widgets once. uploadUI then fills them for an item,
 * picks the buttons that match the wear state, and shows the dialog on a stage, so one instance
 * can be reused. Button clicks go to a BackpackWearRequest. Its results come back through the
 * BackpackWearView methods, which report a numeric code to the dismiss listener and hide.
 */
package com.veldetro.game.dialog;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.FairyGame;
import com.veldetro.game.bean.Attribute;
import com.veldetro.game.bean.Item;
import com.veldetro.game.net.ApiException;
import com.veldetro.game.request.BackpackWearRequest;
import com.veldetro.game.request.view.BackpackWearView;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisDialog;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisTable;

import java.util.ArrayList;
import java.util.List;

/**
 * 背包装备穿戴对话框
 */
public class BackpackWearDialog extends VisDialog implements BackpackWearView {

    /**
     * The fixed textures are collected in textureList, and uploadUI adds each item texture it
     * receives, so the no-argument hide disposes all of them.
     */
    private Texture bg, lock, close, attrBg, getAllProfitsTexture, directGetProfitsTexture, attrChecked;
    private List<Texture> textureList = new ArrayList<>();

    /**
     * The request is given this dialog as its view, so server results arrive through
     * getEquipmentWear, getEquipmentOff, getBeakEquipment and onRequestFail.
     */
    private final BackpackWearRequest request;
    private Label scoreValue;
    private Label nameLabel;
    private Label levelGroup;
    /**
     * These tables are built once and kept in fields, so that uploadUI can clear actionTable and
     * add back whichever buttons apply.
     */
    private VisTable attrTable, putOnTable, breakDownTable, unloadTable;
    private Boolean isWear;
    private Item item;
    private VisImage image;
    private Game mGame;

    /**
     * The background image differs depending on whether the shown item is worn.
     */
    public BackpackWearDialog(String title, Game game, boolean wear) {
        super(title);
        isWear = wear;
        mGame = game;
        bg = new Texture(wear ? "img/ic_backpack_wear.png" : "img/ic_backpack_wear_pre_bg.png");
        lock = new Texture("img/ic_lock.png");
        close = new Texture("img/ic_close.png");
        attrBg = new Texture("img/ic_attr_bg.png");
        getAllProfitsTexture = new Texture("img/get_all_profits_bg.png");
        directGetProfitsTexture = new Texture("img/direct_get_profits_bg.png");
        attrChecked = new Texture("img/ic_attr_checked.png");
        textureList.add(bg);
        textureList.add(lock);
        textureList.add(close);
        textureList.add(attrBg);
        textureList.add(getAllProfitsTexture);
        textureList.add(directGetProfitsTexture);
        textureList.add(attrChecked);
        request = new BackpackWearRequest(this);
        loadUI();
    }


    /**
     * Lays out the dialog from fill-parent tables overlaid on the content table, with fixed top
     * offsets. The info row is 35 dp from the top, the divider 171 dp and the attribute block 185
     * dp. The action buttons sit in the normal cell flow at the bottom.
     */
    private void loadUI() {

        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(bg);
        // The background is as wide as the screen less 15 dp on each side, and 451 dp high.
        textureRegionDrawable.setMinWidth(Gdx.graphics.getWidth() - DpToPx.dipToPx(15 * 2));
        textureRegionDrawable.setMinHeight(DpToPx.dipToPx(451));
        setBackground(textureRegionDrawable);

        setCloseVisImage();

        VisTable visTable = new VisTable();
        visTable.setFillParent(true);
        visTable.top().left();

        HorizontalGroup horizontalGroup = setBackpackInfo();
        visTable.add(horizontalGroup).padTop(DpToPx.dipToPx(35)).padLeft(DpToPx.dipToPx(29)).row();

        setLine();

        VisTable attrTitle = new VisTable();
        attrTitle.setSize(DpToPx.dipToPx(72), DpToPx.dipToPx(22));
        TextureRegionDrawable attrBgRegionDrawable = new TextureRegionDrawable(attrBg);
        attrTitle.setBackground(attrBgRegionDrawable);
        Label attrTitleLabel = UIUtil.generateLabel(15, "#333333", "基础属性");
        attrTitle.add(attrTitleLabel);


        VisTable attrTableGroup = new VisTable();
        attrTableGroup.setFillParent(true);
        attrTableGroup.left().top();
        attrTableGroup.add(attrTitle).padTop(DpToPx.dipToPx(185)).padLeft(DpToPx.dipToPx(28)).left().expandX().row();
        attrTable = new VisTable();
        attrTableGroup.add(attrTable).padTop(DpToPx.dipToPx(10)).padLeft(DpToPx.dipToPx(28)).left().expandX().row();


        // Until uploadUI runs, this row holds all three buttons. uploadUI then rebuilds it for the
        // wear state.
        actionTable = new VisTable();

        breakDownTable = new VisTable();
        // A Table defaults to children-only touch, so touch is enabled to make the whole button
        // surface clickable.
        breakDownTable.setTouchable(Touchable.enabled);
        TextureRegionDrawable breakDownTableRegionDrawable = new TextureRegionDrawable(directGetProfitsTexture);
        breakDownTableRegionDrawable.setMinWidth(DpToPx.dipToPx(146));
        breakDownTable.setBackground(breakDownTableRegionDrawable);
        Label breakDownLabel = UIUtil.generateLabel(16, "#333333", "分解");
        breakDownTable.add(breakDownLabel).padLeft(DpToPx.dipToPx(3));
        actionTable.add(breakDownTable);

        putOnTable = new VisTable();
        putOnTable.setTouchable(Touchable.enabled);
        TextureRegionDrawable putOnTableRegionDrawable = new TextureRegionDrawable(getAllProfitsTexture);
        putOnTableRegionDrawable.setMinWidth(DpToPx.dipToPx(146));
        putOnTable.setBackground(putOnTableRegionDrawable);
        Label putOnLabel = UIUtil.generateLabel(16, "#333333", "穿戴");
        putOnTable.add(putOnLabel);
        actionTable.add(putOnTable).padLeft(DpToPx.dipToPx(8));

        Label label = UIUtil.generateLabel(14, "#284A67", "强化石*1");
        // This label is a regular cell in the content table, so it sits directly above the action
        // row added later in the same table.
        getContentTable().add(label).left().padLeft(DpToPx.dipToPx(45)).padBottom(DpToPx.dipToPx(5)).row();

        unloadTable = new VisTable();
        unloadTable.setTouchable(Touchable.enabled);
        TextureRegionDrawable unloadTableRegionDrawable = new TextureRegionDrawable(directGetProfitsTexture);
        unloadTableRegionDrawable.setMinWidth(DpToPx.dipToPx(146));
        unloadTable.setBackground(unloadTableRegionDrawable);
        Label unloadLabel = UIUtil.generateLabel(16, "#333333", "卸下");
        unloadTable.add(unloadLabel).padLeft(DpToPx.dipToPx(3));
        actionTable.add(unloadTable);


        breakDownTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Before uploadUI there is no item, so clicks on the buttons are ignored.
                if (item != null) {
                    // Breaking down sends the item's own id, while wearing and unloading send the
                    // id of its item data.
                    request.postBreakEquipment(item.getId());
                }
            }
        });


        putOnTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (item != null) {
                    request.postEquipmentWear(item.getItemData().getId());
                }
            }
        });
        unloadTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (item != null) {
                    request.postEquipmentOff(item.getItemData().getId());
                }
            }
        });
        // The content table is aligned to the bottom so that the action row stays 25 dp above the
        // lower edge.
        getContentTable().bottom().add(actionTable).bottom().padBottom(DpToPx.dipToPx(25));
        getContentTable().addActor(visTable);
        getContentTable().addActor(attrTableGroup);
    }


    /**
     * The divider spans the screen width less 29 dp on each side, and it is pushed 171 dp down
     * from the top.
     */
    private void setLine() {
        VisTable visTable = new VisTable();
        visTable.setFillParent(true);
        visTable.top();
        VisImage visImage = UIUtil.createHorizontalLineImage(Gdx.graphics.getWidth() - DpToPx.dipToPx(29 * 2), 0.5f,
                Color.valueOf("#B0C2CF"));
        visTable.add(visImage).width(Gdx.graphics.getWidth() - DpToPx.dipToPx(29 * 2))
                .height(DpToPx.dipToPx(1))
                .padTop(DpToPx.dipToPx(171));
        getContentTable().addActor(visTable);
    }

    private void setCloseVisImage() {
        VisTable visTable = new VisTable();
        visTable.setFillParent(true);
        visTable.top().right();
        VisImage visImage = new VisImage(close);
        visImage.setSize(DpToPx.dipToPx(15), DpToPx.dipToPx(15));
        visTable.add(visImage).padTop(DpToPx.dipToPx(7)).padRight(DpToPx.dipToPx(15));
        getContentTable().addActor(visTable);

        visTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Reports code 0 and then hides without an action. That hide(Action) path does not
                // go through the hide() override below, so the textures stay alive.
                dialogDismissListener.onCallBack(0);
                hide(null);
            }
        });
    }

    /**
     * Builds a 90 by 90 dp image cell beside a column holding the score, name and wear
     * requirement. The labels start empty and are filled in by uploadUI.
     */
    private HorizontalGroup setBackpackInfo() {
        HorizontalGroup horizontalGroup = new HorizontalGroup();
        VisTable imageGroup = new VisTable();
        image = new VisImage();
        imageGroup.add(image).width(DpToPx.dipToPx(90)).height(DpToPx.dipToPx(90));
        horizontalGroup.addActor(imageGroup);
        horizontalGroup.space(DpToPx.dipToPx(15));

        VisTable nameTable = new VisTable();
        VisTable scoreTable = new VisTable();
        Label scoreLabel = UIUtil.generateLabel(15, "#333333", "评分:");
        scoreValue = UIUtil.generateLabel(15, "#E70000", "");
        scoreTable.left().add(scoreLabel).padRight(DpToPx.dipToPx(5));
        scoreTable.left().add(scoreValue);
        nameTable.left().add(scoreTable).expandX().fill().row();

        nameLabel = UIUtil.generateLabel(25, "#333333", "");
        nameTable.left().add(nameLabel).padTop(DpToPx.dipToPx(15)).expandX().fill().row();

        levelGroup = UIUtil.generateLabel(15, "#333333", "穿戴要求: ");
        nameTable.left().add(levelGroup).padTop(DpToPx.dipToPx(15)).left().expandX().fill();
        horizontalGroup.addActor(nameTable);
        return horizontalGroup;
    }


    /**
     * Called with 0 for close, 1 after breaking down, 2 after wearing and 3 after unloading. It is
     * used without a null check, so it must be set first.
     */
    private OnDisMissCallBack dialogDismissListener;

    /**
     * Refills the dialog for one item and shows it on the given stage. The dialog takes the
     * texture into textureList, and the no-argument hide disposes it later.
     */
    public void uploadUI(boolean wear, Texture texture, Item item, Stage mStage) {
        isWear = wear;
        this.item = item;
        textureList.add(texture);
        image.setDrawable(texture);
        scoreValue.setText(String.valueOf(item.getItemData().getScore()));
        nameLabel.setText(item.getItemData().getName());
        levelGroup.setText("穿戴要求: " + item.getItemData().getLevelGroup());
        // clearChildren drops only the cells. The button tables and their listeners survive in
        // fields and are added back.
        actionTable.clearChildren();
        if (wear) {
            actionTable.add(unloadTable);
        } else {
            actionTable.add(breakDownTable);
            actionTable.add(putOnTable).padLeft(DpToPx.dipToPx(8));
        }
        attrTable.clearChildren();
        // Each attribute takes one row: a dark "name:scale" label with "%" appended when
        // additionType is 0, then a grey "(maxScale)". For example, scale 5, type 0 and max 10
        // give "Attack:5%" followed by "(10)".
        for (Attribute attribute : item.getItemData().getAttribute()) {
            Label label = UIUtil.generateLabel(14, "#333333", attribute.getName() + ":" + attribute.getScale() + (attribute.getAdditionType() == 0 ? "%" : ""));
            attrTable.add(label).padRight(DpToPx.dipToPx(5));
            label = UIUtil.generateLabel(14, "#A4B2BB", "(" + attribute.getMaxScale() + ")");
            attrTable.add(label).row();
        }
        // The dialog is shown only after all fields are filled, so it never appears with the
        // previous item's data.
        show(mStage);
    }


    @Override
    public void getEquipmentOff() {
        dialogDismissListener.onCallBack(3);
        hide(null);
    }

    public interface OnDisMissCallBack {
        void onCallBack(int position);
    }

    public void setOnDismissCallBack(OnDisMissCallBack dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    private VisTable actionTable;

    /**
     * Covers the no-argument hide only, disposing every texture collected here, including the ones
     * handed in by uploadUI. Its own closes use hide(null), as it is shown again on every tap, so
     * BackPackScreen calls this when it closes.
     */
    @Override
    public void hide() {
        super.hide();
        if (textureList != null && textureList.size() > 0) {
            for (Texture texture : textureList) {
                texture.dispose();
            }
            textureList.clear();
        }
    }

    /**
     * The game must be a FairyGame for this cast. The error text goes through its event notifier,
     * and the dialog stays open.
     */
    @Override
    public void onRequestFail(ApiException e) {

        ((FairyGame) mGame).event.notify(this, e.getMsg());
    }

    @Override
    public void getEquipmentWear() {

        dialogDismissListener.onCallBack(2);
        hide(null);
    }

    @Override
    public void getBeakEquipment(Item item) {
        ((FairyGame) mGame).event.notify(this, "恭喜您获得" + item.getItemData().getName());
        dialogDismissListener.onCallBack(1);
        hide(null);
    }
}
