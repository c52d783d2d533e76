/*
 * Builds an energy dialog entirely in its constructor from an EnergyListBean. The layout has a
 * title image; two cards, a fixed ad offer and a paid offer using the bean's price and energy
 * amount; a bottom row with a get-energy box and a buy button; and remaining-count labels. The
 * close icon and the buy button each call their callback first and then hide the dialog, so
 * setOnDismissCallBack and setOnBuyEnergyCallBack have to be set before either can be tapped.
 * hide() frees all six textures the constructor loaded.
 */
package com.veldetro.game.dialog;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.bean.EnergyListBean;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisDialog;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisTable;

public class EnergyDialog extends VisDialog {

    private Texture bg, close, title, contentBg, btnBg, player;
    private float contentBgWidth;
    /**
     * Read while the constructor runs, via loadUI, so a non-null bean must be passed in.
     */
    private EnergyListBean mBean;
    private EnergyDialog.BuyEnergyCallBack buyEnergyCallBack;


    /**
     * Called by the buy button just before the dialog hides.
     */
    public interface BuyEnergyCallBack{
        void buyCallBack();
    }

    /**
     * The title parameter is the text title given to VisDialog; this.title is the title image
     * texture. The textures are loaded before loadUI because every builder uses them.
     */
    public EnergyDialog(String title, EnergyListBean energyListBean) {
        super(title);
        this.mBean = energyListBean;
        bg = new Texture("img/ic_energy_bg.png");
        close = new Texture("img/ic_close.png");
        contentBg = new Texture("img/ic_energy_content_bg.png");
        btnBg = new Texture("img/ic_upgrade_btn_bg.png");
        this.title = new Texture("img/ic_energy_title.png");
        player = new Texture("img/ic_player.png");
        loadUI();
    }

    /***
     * 加载对象
     */
    private void loadUI() {
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(bg);
        // The 351×285dp minimum size of the background sets the dialog's size.
        textureRegionDrawable.setMinSize(DpToPx.dipToPx(351), DpToPx.dipToPx(285));
        setBackground(textureRegionDrawable);
        setCloseVisImage();
        VisTable rootTable = new VisTable();
        //整体布局
        rootTable.setFillParent(true);
        rootTable.top();
        //加入体力title
        VisImage titleImg = new VisImage(title);
        rootTable.add(titleImg).padTop(DpToPx.dipToPx(32)).row();

        rootTable.add(setHorizontalGroup()).padTop(DpToPx.dipToPx(15)).padLeft(DpToPx.dipToPx(33))
                .padRight(DpToPx.dipToPx(33));

        getContentTable().addActor(rootTable);

        setupBottomGroups();
    }

    private void setupBottomGroups() {
        VerticalGroup verticalGroup = new VerticalGroup();
        verticalGroup.space(DpToPx.dipToPx(10));
        HorizontalGroup horizontalGroup = setBottomHorizontalGroup();
        HorizontalGroup horizontalFontGroup = setBottomHorizontalFontGroup();
        verticalGroup.addActor(horizontalGroup);
        verticalGroup.addActor(horizontalFontGroup);
        // bottom() aligns the content table's cells to its lower edge, and the buttons and counts
        // sit 53dp above it.
        getContentTable().bottom().add(verticalGroup).padBottom(DpToPx.dipToPx(53));
    }

    private HorizontalGroup setBottomHorizontalFontGroup() {
        HorizontalGroup horizontalGroup = new HorizontalGroup();
        VisTable contentTable = new VisTable();
        // The left label's count is fixed text; the right one shows getLastBuyCount from the bean.
        contentTable.add(UIUtil.generateLabel(12, "#333333", "剩余次数:10次")).expand().fill();

        VisTable buyTable = new VisTable();
        buyTable.add(UIUtil.generateLabel(12, "#333333","剩余次数:"+mBean.getLastBuyCount()+"次")).expand().fill();

        horizontalGroup.addActor(contentTable);
        horizontalGroup.space(DpToPx.dipToPx(64));
        horizontalGroup.addActor(buyTable);
        return horizontalGroup;
    }

    private HorizontalGroup setBottomHorizontalGroup() {
        HorizontalGroup horizontalGroup = new HorizontalGroup();
        VisTable contentTable = new VisTable();
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(btnBg);
        // Both boxes in this row share the 117dp minimum width of the button background.
        textureRegionDrawable.setMinWidth(DpToPx.dipToPx(117));
        contentTable.setBackground(textureRegionDrawable);
        VisImage visImage = new VisImage(player);
        visImage.setSize(DpToPx.dipToPx(17), DpToPx.dipToPx(14));
        contentTable.add(visImage);
        contentTable.add(UIUtil.generateLabel(16, "#333333", "获取精力"));

        VisTable buyTable = new VisTable();
        buyTable.add(UIUtil.generateLabel(16, "#333333", "购买"));
        TextureRegionDrawable textureRegionDrawable2 = new TextureRegionDrawable(btnBg);
        textureRegionDrawable2.setMinWidth(DpToPx.dipToPx(117));
        buyTable.setBackground(textureRegionDrawable2);

        horizontalGroup.addActor(contentTable);
        horizontalGroup.space(DpToPx.dipToPx(10));
        horizontalGroup.addActor(buyTable);
        // A Table only passes touches to its children by default; enabling it makes the whole buy
        // box tappable.
        buyTable.setTouchable(Touchable.enabled);
        buyTable.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The callback runs while the dialog is still on stage; hide then disposes the
                // textures.
                buyEnergyCallBack.buyCallBack();
                EnergyDialog.this.hide(null);
            }
        });
        return horizontalGroup;
    }

    private HorizontalGroup setHorizontalGroup() {
        HorizontalGroup horizontalGroup = new HorizontalGroup();
        //进来的第一个小布局
        VisTable contentTable = new VisTable();

        // Each card uses contentBg as its background, with a 10dp gap between the two cards.
        contentTable.setBackground(new TextureRegionDrawable(contentBg));

        contentTable.add(UIUtil.generateLabel(16, "#333333", "观看广告增加")).row();
        contentTable.add(UIUtil.generateLabel(16, "#E70000", "20精力值")).padTop(DpToPx.dipToPx(5));

        //进来的第二个小布局
        VisTable contentTable2 = new VisTable();
        horizontalGroup.space(DpToPx.dipToPx(10));
        contentTable2.setBackground(new TextureRegionDrawable(contentBg));

        // The price and the energy amount come from the bean, so the second card reflects the
        // server's offer.
        contentTable2.add(UIUtil.generateLabel(16, "#333333", mBean.getPrice()+"仙玉购买")).row();
        contentTable2.add(UIUtil.generateLabel(16, "#E70000", mBean.getAddEnergy()+"精力值")).padTop(DpToPx.dipToPx(5));

        horizontalGroup.addActor(contentTable);
        horizontalGroup.addActor(contentTable2);
        return horizontalGroup;
    }

    /***
     * 右上角关闭
     */
    private void setCloseVisImage() {
        VisTable visTable = new VisTable();
        visTable.setFillParent(true);
        visTable.top().right();
        VisImage visImage = new VisImage(close);
        visImage.setSize(DpToPx.dipToPx(15), DpToPx.dipToPx(15));
        visTable.add(visImage).padTop(DpToPx.dipToPx(17)).padRight(DpToPx.dipToPx(22));
        getContentTable().addActor(visTable);

        // The table fills the dialog but only passes touches to its children, so only taps on the
        // close image, bubbling up, reach this listener.
        visTable.addListener(new ClickListener() {//增加监听
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The dismiss callback runs before hide, while the textures are still alive.
                dialogDismissListener.onDismiss();
                EnergyDialog.this.hide(null);
            }
        });
    }

    private DialogDismissListener dialogDismissListener;//关闭回调

    public void setOnDismissCallBack(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    public void setOnBuyEnergyCallBack(BuyEnergyCallBack buyEnergyCallBack) {
        this.buyEnergyCallBack = buyEnergyCallBack;
    }

    @Override
    public void hide(Action action) {
        // All six constructor textures are disposed once the dialog hides, so showing the dialog
        // again needs a new EnergyDialog.
        super.hide(action);
        close.dispose();
        title.dispose();
        contentBg.dispose();
        btnBg.dispose();
        player.dispose();
        bg.dispose();
    }
}
