/*
 * Builds a points-exchange dialog that shows the player's point total above a scrollable grid of
 * reward tiles, each with an icon, name, point cost and an owned overlay when the item can no
 * longer be exchanged. Nothing is built until refreshData runs: it disposes the previous build's
 * textures, clears the content table, stores the new total and list, and calls loadUI. Clicking an
 * exchangeable tile passes that item's getBaochiItemId to the exchange callback. The close icon
 * notifies the dismiss listener and hides the dialog. Textures are tracked in textureList and
 * disposed on both refresh and hide.
 */
package com.veldetro.game.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.veldetro.game.bean.ItemBean;
import com.veldetro.game.data.AppData;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisDialog;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisTable;

import java.util.ArrayList;
import java.util.List;

public class PointExchangeDialog extends VisDialog {
    /**
     * Every texture created for the current build goes here, including the per-item icons loaded
     * in addRewardIcon, so a single loop can dispose them all.
     */
    private List<Texture> textureList = new ArrayList<>();
    private Texture successBg;
    private Texture close;
    private Texture sureBg;
    private Texture valueBg;
    private Texture pointBg;
    private Texture hasBuy;

    private DialogDismissListener dialogDismissListener;
    private ExchangeCallBack exchangeCallBack;

    /**
     * Both fields are set only by refreshData and read by loadUI, so list must be non-null before
     * any build.
     */
    private int integral;
    private List<ItemBean> list;

    public PointExchangeDialog(String title) {
        super(title);
    }

    /**
     * Called only from refreshData, after the old textures were disposed, which is why the six
     * fixed textures are created again on each call.
     */
    private void loadUI() {
        // 背景图初始化
        successBg = new Texture("img/ic_point_exchange_bg.png");
        close = new Texture("img/ic_close.png");
        sureBg = new Texture("img/ic_upgrade_btn_bg.png");
        valueBg = new Texture("img/bloodline_value_bg.png");
        pointBg = new Texture("img/ic_point_bg.png");
        hasBuy = new Texture("img/ic_has_buy_bg.png");

        textureList.add(successBg);
        textureList.add(close);
        textureList.add(sureBg);
        textureList.add(valueBg);
        textureList.add(pointBg);
        textureList.add(hasBuy);

        TextureRegionDrawable drawable = new TextureRegionDrawable(successBg);
        // The background's minimum size of 371 by 515 dp, converted to pixels, is what sizes the
        // dialog.
        drawable.setMinSize(DpToPx.dipToPx(371), DpToPx.dipToPx(515));
        setBackground(drawable);

        setCloseVisImage(); // 关闭按钮初始化

        VisTable table = new VisTable();
        table.setFillParent(true);
        table.top();
        // The total is baked into the label text, so a changed total shows only after another
        // refreshData.
        table.add(UIUtil.generateLabel(15, "#563800", "拥有积分: " + integral)).padTop(DpToPx.dipToPx(52)).row();
        table.add(addRewardIcon()).padTop(DpToPx.dipToPx(18)).padBottom(DpToPx.dipToPx(20)).expand().fill();

        getContentTable().addActor(table);
    }

    // 可滑动的物品表格，至少12格，每行4个
    private Group addRewardIcon() {
        // Short lists are padded with empty cells, so 5 items give 12 cells with 7 blank ones,
        // while 14 items give exactly 14.
        int maxSize = Math.max(12, list.size());
        VisTable rewardTable = new VisTable();
        int column = 0;
        for (int i = 0; i < maxSize; i++) {
            // The loop variable changes on each pass, so the click listener captures this per-cell
            // copy instead.
            int finalIndex = i;

            Drawable drawable = UIUtil.createCornerBackground(65, 65, 2, "#ABC7DF", "#D8E1E9");
            drawable.setMinWidth(DpToPx.dipToPx(65));
            drawable.setMinHeight(DpToPx.dipToPx(65));
            VisImage visImage = new VisImage(drawable);
            visImage.setSize(DpToPx.dipToPx(65), DpToPx.dipToPx(65));

            Stack stack = new Stack();
            stack.addActor(visImage);

            String name = "";
            if (i < list.size()) {
                ItemBean itemBean = list.get(i);
                // The icon is read from external storage at a path built from getItemId, and each
                // load is a new Texture that must be tracked for disposal.
                Texture texture = new Texture(Gdx.files.external(AppData.getLocalItemPath(itemBean.getItemId())));
                textureList.add(texture);
                TextureRegionDrawable regionDrawable = new TextureRegionDrawable(texture);
                regionDrawable.setMinSize(DpToPx.dipToPx(65), DpToPx.dipToPx(65));
                VisImage itemVisImage = new VisImage(regionDrawable);
                itemVisImage.setScaling(Scaling.fill);
                itemVisImage.setSize(DpToPx.dipToPx(65), DpToPx.dipToPx(65));
                // 添加物品图标
                stack.addActor(itemVisImage);

                // 判断是否已经购买
                if (isHasBuy(itemBean.getCanManyTimes(), itemBean.getCanExchange())) {
                    // The owned overlay is stacked last, so it draws above the item icon.
                    VisImage hasBuyVisImage = new VisImage(hasBuy);
                    hasBuyVisImage.setSize(DpToPx.dipToPx(65), DpToPx.dipToPx(56));
                    stack.addActor(hasBuyVisImage);
                }
                name = itemBean.getName();
            }
            VisTable itemTable = new VisTable();
            itemTable.setSize(DpToPx.dipToPx(65), DpToPx.dipToPx(75));
            itemTable.add(stack).expand().center().row();
            itemTable.add(UIUtil.generateLabel(11, "#333333", name)).padTop(DpToPx.dipToPx(5)).row();

            VisTable pointTable = new VisTable();
            TextureRegionDrawable regionDrawable = new TextureRegionDrawable(pointBg);
            regionDrawable.setMinSize(DpToPx.dipToPx(65), DpToPx.dipToPx(25));
            pointTable.setBackground(regionDrawable);
            // Placeholder cells get an empty cost text and an empty name.
            String integralText = finalIndex < list.size() ? list.get(finalIndex).getIntegral() + "积分" : "";
            pointTable.add(UIUtil.generateLabel(11, "#FFFFFF", integralText));
            itemTable.add(pointTable).padTop(DpToPx.dipToPx(8));
            itemTable.setTouchable(Touchable.enabled);
            itemTable.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    Gdx.app.log("PointExchangeDialog", "点击了1223");
                    // Placeholder cells are touchable too, so this bound check is what makes
                    // clicks on them do nothing.
                    if (finalIndex < list.size()) {
                        Gdx.app.log("PointExchangeDialog", "点击了456");
                        // 未购买时才可兑换
                        if (!isHasBuy(list.get(finalIndex).getCanManyTimes(), list.get(finalIndex).getCanExchange())) {
                            Gdx.app.log("PointExchangeDialog", "点击了");
                            // The callback gets getBaochiItemId, not the getItemId used to load
                            // the icon, and must have been set, since it is called without a null
                            // check.
                            exchangeCallBack.onCallBack(list.get(finalIndex).getBaochiItemId());
                        }
                    }
                }
            });

            rewardTable.add(itemTable).space(DpToPx.dipToPx(15)).padBottom(DpToPx.dipToPx(17));

            // A row break follows every fourth cell, so 12 cells form 3 rows of 4.
            column++;
            if (column == 4) {
                rewardTable.row();
                column = 0;
            }
        }
        ScrollPane scrollPane = new ScrollPane(rewardTable);
        // Only vertical scrolling is allowed, so extra items add rows below.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setFadeScrollBars(false);

        return scrollPane;
    }

    private void setCloseVisImage() {
        VisTable table = new VisTable();
        table.setFillParent(true);
        table.top().right();

        VisImage visImage = new VisImage(close);
        visImage.setSize(DpToPx.dipToPx(15), DpToPx.dipToPx(15));

        table.add(visImage).padTop(DpToPx.dipToPx(30)).padRight(DpToPx.dipToPx(24));

        getContentTable().addActor(table);

        // The table keeps scene2d's default childrenOnly touchability, so clicks reach this
        // listener through the close image rather than the empty area.
        table.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The dismiss listener must be set before the close icon is clicked.
                dialogDismissListener.onDismiss();
                hide(null);
            }
        });
    }

    public void refreshData(int integral, List<ItemBean> list) {
        this.integral = integral;
        this.list = list;
        // Old textures are disposed before getContentTable().clear() removes the actors that used
        // them, and loadUI then builds fresh ones.
        for (Texture texture : textureList) {
            texture.dispose();
        }
        textureList.clear();
        getContentTable().clear();

        loadUI();
    }

    public void setOnDismissCallBack(DialogDismissListener dismissListener) {
        this.dialogDismissListener = dismissListener;
    }

    public void setOnExchangeCallBack(ExchangeCallBack exchangeCallBack) {
        this.exchangeCallBack = exchangeCallBack;
    }

    @Override
    public void hide(Action action) {
        super.hide(action);
        // Textures are freed once hidden, so showing the dialog again requires another
        // refreshData.
        if (textureList != null && textureList.size() > 0) {
            for (Texture texture : textureList) {
                texture.dispose();
            }
            textureList.clear();
        }
    }

    public interface ExchangeCallBack {
        void onCallBack(int itemId);
    }


    /**
     * An item counts as bought only when both flags are 0; for example canManyTimes 1 with
     * canExchange 0 stays exchangeable.
     */
    private boolean isHasBuy(int canManyTimes, int canExchange) {
        if (canManyTimes == 0 && canExchange == 0) {
            return true;
        }
        return false;
    }
}
