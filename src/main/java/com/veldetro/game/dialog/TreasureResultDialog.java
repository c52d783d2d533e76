/*
 * Shows a reward dialog that lists the items received in a grid. Each cell has an icon loaded from
 * external storage, a name and a quantity badge, and the dialog also has a close image and a
 * confirm button. The constructor loads four fixed textures and then calls loadUI, which builds
 * the background, the close overlay, the title, the item grid and the confirm button in that
 * order. The close image and the confirm button both call the dismiss listener and then hide. hide
 * disposes every texture in textureList, including the icon textures loaded for each item.
 * setOnDismissCallBack must be called before either control is tapped, because both handlers call
 * the listener directly.
 */
package com.veldetro.game.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Container;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.veldetro.game.bean.ItemListBean;
import com.veldetro.game.data.AppData;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisDialog;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisTable;

import java.util.ArrayList;
import java.util.List;

public class TreasureResultDialog extends VisDialog {

    private final Texture successBg;
    /**
     * The rewards in display order, where each entry's itemId selects the icon file.
     */
    private List<ItemListBean> list;
    private final Texture valueBg;
    private final Texture close;
    /**
     * Holds the four fixed textures plus one icon texture per item, all disposed by hide.
     */
    private List<Texture> textureList = new ArrayList<>();
    private Texture sureBg;

    private DialogDismissListener dialogDismissListener;

    public TreasureResultDialog(String title, List<ItemListBean> list) {
        super(title);
        this.list = list;
        successBg = new Texture("img/ic_treasure_result_bg.png");
        close = new Texture("img/ic_close.png");
        sureBg = new Texture("img/ic_upgrade_btn_bg.png");
        valueBg = new Texture("img/bloodline_value_bg.png");
        textureList.add(successBg);
        textureList.add(close);
        textureList.add(sureBg);
        textureList.add(valueBg);
        // loadUI runs after the textures are loaded, because the drawables it builds wrap them.
        loadUI();
    }

    private void loadUI() {
        TextureRegionDrawable drawable = new TextureRegionDrawable(successBg);
        drawable.setMinSize(DpToPx.dipToPx(355f), DpToPx.dipToPx(413f));
        this.setBackground(drawable);
        // The close button is a fill-parent overlay added to the content table before the title
        // and the grid.
        setCloseVisImage();

        VisTable visTable = new VisTable();
        visTable.setFillParent(true);
        visTable.top();
        visTable.add(UIUtil.generateLabel(25, "#563800", "恭喜获得")).padTop(DpToPx.dipToPx(112f)).row();
        visTable.add(addRewardIcon()).padTop(DpToPx.dipToPx(18f)).row();

        this.getContentTable().addActor(visTable);

        addSureBtn();
    }

    private Group addRewardIcon() {
        // at least ten slots, five per row; empty slots fill the rest and more than ten scroll
        int maxCount = Math.max(10, list.size());

        VisTable visTable = new VisTable();

        String name;
        int quantity;
        int count = 0;
        // For example, 3 items give 10 slots: 3 filled and 7 empty with hidden badges, in two rows
        // of five. 12 items give rows of 5, 5 and 2 inside a scroll pane.
        for (int i = 0; i < maxCount; i++) {
            name = "";
            quantity = 0;

            // Each slot gets its own rounded background drawable, so every slot, empty ones
            // included, shows the frame.
            Drawable imageBg = UIUtil.createCornerBackground(55, 55, 2f, "#ABC7DF", "#D8E1E9");
            imageBg.setMinWidth(DpToPx.dipToPx(55f));
            imageBg.setMinHeight(DpToPx.dipToPx(55f));
            VisImage imageBgVi = new VisImage(imageBg);
            imageBgVi.setSize(DpToPx.dipToPx(55f), DpToPx.dipToPx(55f));
            Stack items = new Stack();
            items.addActor(imageBgVi);

            if (i < list.size()) {
                ItemListBean itemListBean = list.get(i);
                // The icon path comes from AppData.getLocalItemPath for the itemId and is read
                // from external storage. Each loaded texture is tracked so that hide can dispose
                // it.
                Texture texture = new Texture(Gdx.files.external(AppData.getLocalItemPath(list.get(i).getItemId())));
                textureList.add(texture);
                TextureRegionDrawable textureRegion = new TextureRegionDrawable(texture);
                textureRegion.setMinSize(DpToPx.dipToPx(55f), DpToPx.dipToPx(55f));
                VisImage visImage = new VisImage(textureRegion);
                visImage.setScaling(Scaling.fill);
                visImage.setSize(DpToPx.dipToPx(55f), DpToPx.dipToPx(55f));
                items.addActor(visImage);
                name = itemListBean.getName();
                quantity = itemListBean.getQuantity();
            }

            Label label = UIUtil.generateLabel(11, "#ffffff", String.valueOf(quantity));
            Container<Label> valueContainer = new Container<>(label);
            TextureRegionDrawable valueBgD = new TextureRegionDrawable(valueBg);
            valueContainer.setBackground(valueBgD);
            // pack sizes the badge to its label plus 5 padding on each side. The width is then at
            // least 24 dp and the height is fixed at 19.5 dp, so larger counts widen the badge.
            valueContainer.pad(5f);
            valueContainer.pack();
            float minWidth = DpToPx.dipToPx(24f);
            valueContainer.setSize(Math.max(valueContainer.getWidth(), minWidth), DpToPx.dipToPx(19.5f));

            VisTable itemTable = new VisTable();
            itemTable.setSize(DpToPx.dipToPx(55f), DpToPx.dipToPx(75f));
            itemTable.add(items).expand().center().row();
            itemTable.add(UIUtil.generateLabel(11, "#333333", name)).padTop(DpToPx.dipToPx(5));
            // Because x is computed from the badge's final width, a wider badge grows to the left.
            // The badge stays in the top-right corner, 2 dp below the top of the fixed 55 by 75 dp
            // cell.
            valueContainer.setPosition(itemTable.getWidth() - valueContainer.getWidth(), itemTable.getHeight() - valueContainer.getHeight() - DpToPx.dipToPx(2));
            // The badge is hidden for empty slots and for items whose quantity is 0.
            valueContainer.setVisible(quantity != 0);
            itemTable.addActor(valueContainer);

            visTable.add(itemTable).padRight(DpToPx.dipToPx(5)).padBottom(DpToPx.dipToPx(10));

            // count is the position within the current row, and a row break follows every fifth
            // cell.
            if (++count == 5) {
                visTable.row();
                count = 0;
            }
        }

        // Ten or fewer slots fit in two rows, so no scrolling is needed.
        if (maxCount <= 10) {
            return visTable;
        }

        ScrollPane pane = new ScrollPane(visTable);
        // Horizontal scrolling is turned off, leaving vertical scrolling only, and the bars stay
        // visible instead of fading.
        pane.setScrollingDisabled(true, false);
        pane.setFadeScrollBars(false);
        return pane;
    }

    private void setCloseVisImage() {

        VisTable visTable = new VisTable();
        visTable.setFillParent(true);
        // Pins the close image to the top-right of the dialog, 108 dp down and 26 dp in.
        visTable.top().right();

        VisImage visImage = new VisImage(close);
        visImage.setSize(DpToPx.dipToPx(15f), DpToPx.dipToPx(15f));
        visTable.add(visImage).padTop(DpToPx.dipToPx(108)).padRight(DpToPx.dipToPx(26));
        this.getContentTable().addActor(visTable);

        visTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The dismiss listener is called before hide, so it must already be set through
                // setOnDismissCallBack.
                dialogDismissListener.onDismiss();
                hide(null);
            }
        });
    }

    private void addSureBtn() {
        VisTable visTable = new VisTable();
        TextureRegionDrawable drawable = new TextureRegionDrawable(sureBg);
        drawable.setMinSize(DpToPx.dipToPx(150f), DpToPx.dipToPx(41f));
        visTable.setBackground(drawable);
        visTable.setTouchable(Touchable.enabled);
        visTable.add(UIUtil.generateLabel(16, "#333333", "确定"));

        // expand().bottom() pushes the button to the bottom of the content table, 20 dp above the
        // edge.
        this.getContentTable().add(visTable).expand().bottom().padBottom(DpToPx.dipToPx(20));

        visTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The dismiss listener is called first, the same way as the close image does, and
                // hide then disposes the textures.
                dialogDismissListener.onDismiss();
                hide(null);
            }
        });
    }


    @Override
    public void hide(Action action) {
        super.hide(action);
        if (this.textureList != null && this.textureList.size() > 0) {
            for (Texture t : this.textureList) {
                t.dispose();
            }
            this.textureList.clear();
        }
    }


    /**
     * The listener set here is called by both the close image and the confirm button.
     */
    public void setOnDismissCallBack(DialogDismissListener listener) {
        this.dialogDismissListener = listener;
    }
}
