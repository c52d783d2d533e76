/*
 * Builds a modal scene2d dialog that shows a treasure item's image, name, quality, grade and
 * effect text and, when the item is not at max level, the upgrade material with owned and needed
 * counts plus an upgrade button. The constructor loads the fixed textures, then setupDialog adds
 * the background and close button before setupContent stacks the rows, loading the item and
 * material images from external storage into the same textureList. Both clickable paths end in
 * hide, which disposes every texture in that list. The close and upgrade clicks call their
 * listeners without a null check, so both setters must run before the dialog can be clicked.
 */
package com.veldetro.game.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.veldetro.game.bean.TreasureItemBean;
import com.veldetro.game.bean.UpgradeData;
import com.veldetro.game.data.AppData;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisDialog;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisTable;

import java.util.ArrayList;
import java.util.List;

public class TreasureUpgradeDialog extends VisDialog {

    /**
     * Receives the backpack id of the item whose upgrade was requested; the dialog only reports
     * the request and does not change the bean.
     */
    public interface OnUpgradeCallBack{
        void onUpgrade(int backpackId);
    }

    private final Texture bg;
    private final Texture close;
    /**
     * Holds the dialog's own textures and the item and upgrade-material textures loaded from
     * external storage; all of them are disposed in hide.
     */
    private final List<Texture> textureList;
    private final Texture icBg;
    private final Texture descBg;
    private final Texture upgradeBtnBg;
    private DialogDismissListener dialogDismissListener;
    /**
     * Every displayed value is read from this bean while the content is built, so later changes to
     * it are not shown.
     */
    private TreasureItemBean mBean;

    private OnUpgradeCallBack onUpgradeCallBack;

    public TreasureUpgradeDialog(String title,TreasureItemBean bean) {
        super(title);
        mBean = bean;
        textureList = new ArrayList<>();
        bg = new Texture("img/ic_treasure_upgrade_bg.png");
        close = new Texture("img/ic_close.png");
        icBg = new Texture("img/ic_treasure_zhanwei.bg.png");
        descBg = new Texture("img/ic_treasure_upgrade_desc_bg.png");
        upgradeBtnBg = new Texture("img/ic_upgrade_btn_bg.png");
        textureList.add(bg);
        textureList.add(close);
        textureList.add(icBg);
        textureList.add(descBg);
        textureList.add(upgradeBtnBg);
        // setupDialog runs first so the close-button table is added to the content table before
        // the main table, which therefore sits above it in draw order.
        setupDialog();
        setupContent();
    }

    private void setupDialog() {
        // 设置背景图片
        TextureRegionDrawable background = new TextureRegionDrawable(bg);
        // The minimum size of the background drawable is what gives the dialog its 351 by 380 dp
        // size.
        background.setMinSize(DpToPx.dipToPx(351),DpToPx.dipToPx(380));
        setBackground(background);
        setCloseVisImage();
    }

    private void setupContent() {
        VisTable table = new VisTable();
        table.setFillParent(true);
        table.top();

        table.add(createHorizontalTable()).padTop(DpToPx.dipToPx(32)).padLeft(DpToPx.dipToPx(27)).expandX().fillX().left().row();
        table.add(createDescriptionTable()).padTop(DpToPx.dipToPx(17)).row();

        // isMaxLevel returns an int: 0 adds the material row and upgrade button, and any other
        // value adds only the completed label, so an item at max level offers no way to call
        // onUpgrade.
        if (mBean.isMaxLevel() == 0) {
            table.add(createPropImageAndNumTable()).padTop(DpToPx.dipToPx(20)).row();

            table.add(createUpgradeTable()).padTop(DpToPx.dipToPx(10));
        } else {
            table.add(UIUtil.generateLabel(16, "#B77700", "已圆满")).padTop(DpToPx.dipToPx(100));

        }


        getContentTable().addActor(table);
    }

    private VisTable createUpgradeTable() {
        VisTable table = new VisTable();
        table.setTouchable(Touchable.enabled);
        TextureRegionDrawable drawable = new TextureRegionDrawable(upgradeBtnBg);
        drawable.setMinSize(DpToPx.dipToPx(146),DpToPx.dipToPx(41));
        table.setBackground(drawable);
        table.add(UIUtil.generateLabel(16,"#333333","升级"));
        table.setTouchable(Touchable.enabled);
        table.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The callback runs before hide, while the bean and textures are still intact;
                // hide then disposes the textures.
                onUpgradeCallBack.onUpgrade(mBean.getBackpackId());
                hide(null);
            }
        });
        return table;
    }

    private VisTable createPropImageAndNumTable() {
        VisTable table = new VisTable();
        // The image path comes from the upgrade material's category id, not the item id, so it
        // shows the material being spent.
        // It is read from external storage, so the file must already be there locally or the
        // Texture constructor throws.
        Texture texture = new Texture(Gdx.files.external(AppData.getLocalItemPath(mBean.getUpgradeData().getUpgradeItemCategoryId())));
        textureList.add(texture);
        VisImage image = new VisImage(texture);
        image.setSize(DpToPx.dipToPx(37),DpToPx.dipToPx(37));
        table.add(image).width(DpToPx.dipToPx(37)).height(DpToPx.dipToPx(37)).row();

        VisTable numTable = new VisTable();

        UpgradeData data = mBean.getUpgradeData();
        int has = data.getHas();
        int need = data.getQuantity();
        // The owned count is green when it covers the need and red otherwise; for example has 3
        // and quantity 5 shows a red "3" followed by "/5". The button is added either way, so the
        // upgrade can be requested even when the material is short.
        numTable.add(UIUtil.generateLabel(12,has>= need ? "#02CC60" : "#E70000",String.valueOf(data.getHas())));
        numTable.add(UIUtil.generateLabel(12,"#333333","/" + data.getQuantity()));

        table.add(numTable);

        return table;
    }

    private VisTable createHorizontalTable(){
        VisTable table = new VisTable();
        table.left();

        Stack stack = new Stack();

        // Unlike the material image, this one is looked up by the item's own id, and the same
        // external-storage rule applies.
        Texture texture = new Texture(Gdx.files.external(AppData.getLocalItemPath(mBean.getItemData().getItemId())));
        textureList.add(texture);
        VisImage flowerImage = new VisImage(texture);
        flowerImage.setSize(DpToPx.dipToPx(82),DpToPx.dipToPx(86));
        stack.add(flowerImage);

        table.add(stack).size(DpToPx.dipToPx(82),DpToPx.dipToPx(86));
        table.add(createInfoTable()).padLeft(DpToPx.dipToPx(12)).padTop(DpToPx.dipToPx(14));
        return table;
    }

    private VisTable createInfoTable(){
        VisTable infoTable = new VisTable();
        infoTable.left();
        infoTable.add(createLabel(mBean.getItemData().getName(),18)).expandX().fillX().align(Align.left).row();
        infoTable.add(createLabel("品质:" + mBean.getLingbaoTypeStr(),14)).padTop(DpToPx.dipToPx(16)).expandX().fillX().align(Align.left).row();
        infoTable.add(createLabel("品阶:" + mBean.getLingbaoLevelStr(),14)).expandX().fillX().align(Align.left);
        return infoTable;
    }


    private VisTable createDescriptionTable(){
        VisTable descTable = new VisTable();
        TextureRegionDrawable drawable = new TextureRegionDrawable(descBg);
        drawable.setMinSize(DpToPx.dipToPx(285),DpToPx.dipToPx(72));
        descTable.setBackground(drawable);

        descTable.left().add(createLabel("效果说明:",13)).padLeft(DpToPx.dipToPx(17)).left().row();
        // The effect text is the item's content string, placed under the heading with the same 17
        // dp left inset.
        descTable.left().add(createLabel(mBean.getItemData().getContent(),13)).padLeft(DpToPx.dipToPx(17)).padTop(DpToPx.dipToPx(10)).left();
        return descTable;
    }

    private Label createLabel(String text, int fontSize) {
        Label label = UIUtil.generateLabel(fontSize,"#333333",text);
        return label;
    }

    private void setCloseVisImage(){
        VisTable table = new VisTable();
        table.setFillParent(true);
        table.top().right();

        VisImage image = new VisImage(close);
        image.setSize(DpToPx.dipToPx(15),DpToPx.dipToPx(15));
        table.add(image).padTop(DpToPx.dipToPx(17)).padRight(DpToPx.dipToPx(22));
        getContentTable().addActor(table);

        table.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only this close path notifies the dismiss listener; the upgrade path hides
                // without calling it.
                dialogDismissListener.onDismiss();
                hide(null);
            }
        });
    }

    public void setOnDismissCallBack(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    public void setOnUpgradeCallBack(OnUpgradeCallBack onUpgradeCallBack) {
        this.onUpgradeCallBack = onUpgradeCallBack;
    }

    /**
     * Both callers pass null, which in scene2d's Dialog removes the dialog at once, so nothing
     * still draws these textures when they are disposed right after.
     */
    @Override
    public void hide(Action action) {
        super.hide(action);
        for (Texture texture : textureList) {
            if (texture != null)
                texture.dispose();
        }
    }
}
