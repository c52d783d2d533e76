/*
 * Builds a modal purchase dialog for one mall item. The layout has the item name, an image loaded
 * from external storage by item ID, a title, a wrapped description, a divider, the price with its
 * currency item's icon, and a buy button. The dialog does not buy anything itself: the button only
 * calls the listener registered through setOnClickBuyBtnListener, and nothing happens if none is
 * set. Every texture created, including the two loaded from files, goes into textureList and is
 * disposed when the dialog hides.
 */
package com.veldetro.game.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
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

public class MallItemBuyDialog extends VisDialog {
    private String name;
    private Texture bg;
    private Texture close;

    private final Texture btnBg;

    /**
     * Every texture created by the dialog is added here so hide can dispose them together.
     */
    private List<Texture> textureList = new ArrayList<>();

    private int itemId;
    private String title;
    private String content;
    private int totalCount;
    private int preCount = 1;
    private boolean isSpriteStone;

    private String price;
    /**
     * Item ID whose local image is used as the price icon next to the price text.
     */
    private int priceItemId;

    private Texture mallSpriteStoneTexture;
    private Texture mallImmortalJadeTexture;

    private OnClickBuyBtnListener clickBuyBtnListener;

    /**
     * Textures are loaded before loadUI because the layout code wraps bg, close and btnBg in
     * drawables.
     */
    public MallItemBuyDialog(String titleDialog, String name, int itemId, String title, String content, int totalCount, boolean isSpriteStone,String price,int priceItemId) {
        super(titleDialog);
        this.name = name;
        this.itemId = itemId;
        this.title = title;
        this.content = content;
        this.totalCount = totalCount;
        this.isSpriteStone = isSpriteStone;
        this.price = price;
        this.priceItemId = priceItemId;

        bg = new Texture("img/ic_backpack_use_bg.png");
        close = new Texture("img/ic_close.png");
        btnBg = new Texture("img/ic_upgrade_btn_bg.png");
        mallSpriteStoneTexture = new Texture("img/mall_spirit_stone.png");
        mallImmortalJadeTexture = new Texture("img/mall_immortal_jade.png");
        textureList.add(bg);
        textureList.add(close);textureList.add(btnBg);
        textureList.add(mallSpriteStoneTexture);
        textureList.add(mallImmortalJadeTexture);
        loadUI();
    }

    private void loadUI() {
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(bg);
        // The width is capped at the screen width, so on narrow screens the background shrinks
        // instead of spilling off. For example, if 371 dp converted to 1113 px on a 720 px-wide
        // screen, the minimum width would be 720.
        textureRegionDrawable.setMinSize(Math.min(Gdx.graphics.getWidth(), DpToPx.dipToPx(371)),DpToPx.dipToPx(424));
        this.setBackground(textureRegionDrawable);
        setCloseVisImage();

        VisTable rootTable = new VisTable();
        rootTable.setFillParent(true);
        rootTable.top();

        Label.LabelStyle labelStyle = new Label.LabelStyle();
        labelStyle.font = FontUtil.getFont(25,"#333333",name);
        rootTable.add(new VisLabel(name,labelStyle)).padTop(DpToPx.dipToPx(41)).expandX().row();

        // The image is read from external storage at the path AppData gives for this item ID. The
        // Texture constructor throws if the file can't be loaded, so the image must already be on
        // the device.
        Texture itemTexture = new Texture(Gdx.files.external(AppData.getLocalItemPath(itemId)));
        textureList.add(itemTexture);
        rootTable.add(new VisImage(itemTexture)).padTop(DpToPx.dipToPx(15)).width(DpToPx.dipToPx(90)).height(DpToPx.dipToPx(90)).row();

        rootTable.add(UIUtil.generateLabel(15,"#333333",title)).padTop(DpToPx.dipToPx(16)).row();
        Label.LabelStyle labelStyle2 = new Label.LabelStyle();
        labelStyle2.font = FontUtil.getFont(13,"#333333",content);
        VisLabel contentLabel = new VisLabel(content,labelStyle2);
        contentLabel.setWrap(true);//自动换行
        contentLabel.setAlignment(Align.center);
        // The description wraps inside a 300 dp cell and is centered line by line.
        rootTable.add(contentLabel).width(DpToPx.dipToPx(300)).padLeft(DpToPx.dipToPx(45)).padRight(DpToPx.dipToPx(45)).padTop(DpToPx.dipToPx(15)).expandX().fillX().left().row();
        rootTable.add(setLine()).padTop(DpToPx.dipToPx(25)).row();

        Table table = new Table();
        // The price icon is loaded the same way as the item image and drawn at 11 dp beside the
        // price label.
        Texture priceTexture = new Texture(Gdx.files.external(AppData.getLocalItemPath(priceItemId)));
        textureList.add(priceTexture);
        TextureRegionDrawable iconDrawable = new TextureRegionDrawable(priceTexture);
        iconDrawable.setMinSize(DpToPx.dipToPx(11),DpToPx.dipToPx(11));
        Image image = new Image(iconDrawable);
        Label label = UIUtil.generateLabel(12,"#333333",price);
        table.add(image);
        table.add(label).padLeft(DpToPx.dipToPx(2));
        rootTable.add(table).padTop(DpToPx.dipToPx(8)).row();

        VisTable buyTable = new VisTable();
        TextureRegionDrawable btnBgDrawable = new TextureRegionDrawable(btnBg);
        btnBgDrawable.setMinSize(DpToPx.dipToPx(145),DpToPx.dipToPx(40));
        buyTable.setBackground(btnBgDrawable);
        buyTable.add(UIUtil.generateLabel(16,"#333333","购买"));
        rootTable.add(buyTable).padTop(DpToPx.dipToPx(25));

        // Needed because tables pass hits only to their children by default, and the whole button
        // area has to react to clicks.
        buyTable.setTouchable(Touchable.enabled);

        getContentTable().addActor(rootTable);

        buyTable.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The null check makes a click before a listener is registered do nothing, and the
                // dialog stays open after the callback.
                if (clickBuyBtnListener != null) {
                    clickBuyBtnListener.onClickBuyBtn();
                }
            }
        });
    }

    private VisTable setLine() {
        VisTable row1 = new VisTable();
        // The line's width comes from the screen width minus 82 dp, not from the capped background
        // width set in loadUI.
        Actor line = UIUtil.createHorizontalLineImage(Gdx.graphics.getWidth()-DpToPx.dipToPx(82),0.5f, Color.valueOf("#C6DADE"));
        row1.add(line).width(Gdx.graphics.getWidth()-DpToPx.dipToPx(82)).height(DpToPx.dipToPx(1));
        return row1;
    }

    /**
     * Adds a full-size overlay that pins the close image to the top right. Clicks on the image
     * bubble up to the overlay's listener, which hides the dialog.
     */
    private void setCloseVisImage() {
        VisTable contentTable = new VisTable();
        contentTable.setFillParent(true);
        contentTable.top().right();
        VisImage closeImage = new VisImage(close);
        closeImage.setSize(DpToPx.dipToPx(15),DpToPx.dipToPx(15));
        contentTable.add(closeImage).padTop(DpToPx.dipToPx(19)).padRight(DpToPx.dipToPx(27));
        getContentTable().addActor(contentTable);
        contentTable.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide(null);
            }
        });
    }

    @Override
    public void hide(Action action) {
        super.hide(action);
        if (textureList != null && textureList.size() > 0) {
            for (Texture texture: textureList) {
               texture.dispose();
            }
            textureList.clear();
        }
    }

    /**
     * Replaces any earlier listener, and passing null turns the buy button into a no-op.
     */
    public void setOnClickBuyBtnListener(OnClickBuyBtnListener listener){
        clickBuyBtnListener = listener;
    }


    /**
     * The callback takes no arguments, so the caller has to keep track of which item the dialog
     * was opened for.
     */
    public interface OnClickBuyBtnListener {
        void onClickBuyBtn();

    }
}
