/*
 * Shows a VIP level list in a dialog. Each row has a level name, a bar of recharged against
 * required amount, a reward text and a status cell. The constructor binds a VipRequest to this
 * dialog as its VipView, and loadUI then loads textures, requests the list and lays out a fixed
 * header, a scrolling listTable and two separators. Results come back through getListSuccess,
 * which rebuilds the rows; receiveRewardSuccess, which reloads the list and tells the callback;
 * and requestFail, which forwards the message through the FairyGame event field. Every texture
 * loaded here is tracked in textureList and disposed in hide, after which callback.onHide runs.
 */
package com.veldetro.game.dialog;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.veldetro.game.FairyGame;
import com.veldetro.game.bean.DailyTaskResponseBean;
import com.veldetro.game.login.bean.StatusBean;
import com.veldetro.game.net.ApiException;
import com.veldetro.game.request.VipRequest;
import com.veldetro.game.request.view.VipView;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisDialog;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisTable;

import java.util.ArrayList;
import java.util.List;

public class VipDialog extends VisDialog implements VipView {

    private Game game;

    private Table listTable;
    /**
     * The row builder wraps receivedTexture and availableClaimTexture in new drawables, so these
     * must stay undisposed until hide.
     */
    private Texture bgTexture, receivedTexture, availableClaimTexture, closeTexture;
    private VipRequest request;

    private ActionCallback callback;

    /**
     * Holds every texture created in loadUI, including the separator texture, so hide can dispose
     * them in one pass.
     */
    private List<Texture> textureList = new ArrayList<>();

    public VipDialog(Game game, String title) {
        super(title);
        this.game = game;
        // The request must exist before loadUI, because loadUI calls request.getVipListData.
        request = new VipRequest(this);
        loadUI();
    }

    private void loadUI() {
        bgTexture = new Texture("img/vip_dialog_bg.png");
        receivedTexture = new Texture("img/received.png");
        availableClaimTexture = new Texture("img/available_claim.png");
        closeTexture = new Texture("img/ic_close.png");

        textureList.add(bgTexture);
        textureList.add(receivedTexture);
        textureList.add(availableClaimTexture);
        textureList.add(closeTexture);

        // Only the request is sent here; rows are added to listTable later, when getListSuccess
        // runs.
        request.getVipListData();

        TextureRegionDrawable drawable = new TextureRegionDrawable(bgTexture);
        // The background's minimum size is the screen width minus 21dp by 447dp, which sets the
        // dialog's size.
        drawable.setMinWidth(Gdx.graphics.getWidth() - DpToPx.dipToPx(21));
        drawable.setMinHeight(DpToPx.dipToPx(447));

        background(drawable);

        VisTable mainTable = new VisTable();
        mainTable.setFillParent(true);
        mainTable.left().top();
        // mainTable fills the content area, anchored top-left with 21dp left and 102dp top
        // padding.
        mainTable.padLeft(DpToPx.dipToPx(21)).padTop(DpToPx.dipToPx(102));

        // The close image is placed by absolute position, not by a mainTable cell: x is the screen
        // width minus 50dp and y is 360dp, measured from the bottom in scene2d's y-up coordinates.
        Image image = new Image(closeTexture);
        getContentTable().addActor(image);
        image.setPosition(Gdx.graphics.getWidth() - DpToPx.dipToPx(50f), DpToPx.dipToPx(360f));
        mainTable.add(createHeaderGroup()).left().row();

        // A texture one pixel wide and 0.5dp tall, stretched to each cell's width; both separator
        // images share it, so it is registered for disposal once.
        Texture lineTexture = UIUtil.createHorizontalLineTexture(1, DpToPx.dipToPx(0.5f), Color.valueOf("#B0C2CF"));
        textureList.add(lineTexture);

        mainTable.add(new VisImage(lineTexture)).padTop(DpToPx.dipToPx(13)).width(Gdx.graphics.getWidth() - DpToPx.dipToPx(64)).left().row();

        listTable = new Table();
        // The list scrolls inside a fixed height of 316dp, whatever the number of rows.
        mainTable.add(new ScrollPane(listTable)).width(Gdx.graphics.getWidth() - DpToPx.dipToPx(21)).height(DpToPx.dipToPx(316)).padTop(DpToPx.dipToPx(8)).left().row();

        mainTable.add(new VisImage(lineTexture)).padTop(DpToPx.dipToPx(13)).width(Gdx.graphics.getWidth() - DpToPx.dipToPx(64)).left().row();

        getContentTable().addActor(mainTable);

        image.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // hide(null) disposes the textures and fires onHide.
                hide(null);
            }
        });
    }

    /**
     * An empty actor between the second and third labels pushes the third to the right; its width
     * is the group width minus 300dp, so a 1000px group with dipToPx(300) at 900px leaves a 100px
     * gap.
     */
    private HorizontalGroup createHeaderGroup() {
        HorizontalGroup group = new HorizontalGroup();
        group.setWidth(Gdx.graphics.getWidth() - DpToPx.dipToPx(21));
        group.addActor(UIUtil.generateLabel(15, "#5B4208", "VIP等级"));
        group.space(DpToPx.dipToPx(38));
        group.addActor(UIUtil.generateLabel(15, "#5B4208", "条件"));
        Actor actor = new Actor();
        actor.setWidth(group.getWidth() - DpToPx.dipToPx(300));
        group.addActor(actor);
        group.addActor(UIUtil.generateLabel(15, "#5B4208", "奖励"));
        return group;
    }

    /**
     * Builds one row as cells from left to right: name, progress, reward, then status.
     */
    private VisTable createVipItem(final DailyTaskResponseBean.DailyTaskBean item) {
        VisTable table = new VisTable();
        table.left();
        table.setWidth(Gdx.graphics.getWidth() - DpToPx.dipToPx(21));
        String levelStr = item.getName();
        // A name shorter than five characters gets one trailing space, so "VIP1" is shown as "VIP1
        // ".
        if (levelStr.length() < 5) {
            levelStr = item.getName() + " ";
        }
        table.add(UIUtil.generateLabel(14, "#333333", levelStr));
        VisTable progressTable = new VisTable();
        progressTable.padTop(DpToPx.dipToPx(3));
        ProgressBar progressBar = UIUtil.createProgressBar(14, 14, "#BAC1CB", "#466FA6");
        progressTable.add(progressBar).width(DpToPx.dipToPx(85)).height(DpToPx.dipToPx(14));
        // Both amounts are parsed with Integer.parseInt, so a non-numeric string throws
        // NumberFormatException and the row is not built; "300" of "1200" fills a quarter of the
        // bar.
        progressBar.setRange(0, Integer.parseInt(item.getXianyu()));
        progressBar.setValue(Integer.parseInt(item.getRechargeXianyu()));

        // The same parsed values give the overlay text, for example "300/1200".
        Label progressLabel = UIUtil.generateLabel(10, "#ffffff", Integer.parseInt(item.getRechargeXianyu()) + "/" + Integer.parseInt(item.getXianyu()));
        progressLabel.setWidth(DpToPx.dipToPx(85));
        progressLabel.setAlignment(Align.center);
        // The label is added as a child actor, not a cell, so it overlays the bar instead of
        // taking layout space beside it.
        progressTable.addActor(progressLabel);
        table.add(progressTable).padLeft(DpToPx.dipToPx(15));

        String rewardStr = item.getItemName() + "*" + item.getQuantity();
        int size = 12;
        // The font drops from 12 to 10 when the text is longer than eight characters; "Gold*1000"
        // has nine, so it gets size 10.
        if (item.getItemName() != null && rewardStr.length() > 8) {
            size = 10;
        }
        table.add(UIUtil.generateLabel(size, "#333333", rewardStr)).width(DpToPx.dipToPx(75)).padLeft(DpToPx.dipToPx(10));
        // Status 2 shows the received image, 1 shows a clickable claim image, and any other value
        // shows the gray label.
        int status = item.getStatus();
        if (status == 2) {
            TextureRegionDrawable drawable = new TextureRegionDrawable(receivedTexture);
            drawable.setMinSize(DpToPx.dipToPx(59), DpToPx.dipToPx(23f));
            VisImage rewardedImage = new VisImage(drawable);
            rewardedImage.setSize(DpToPx.dipToPx(59), DpToPx.dipToPx(23f));
            table.add(rewardedImage).padLeft(DpToPx.dipToPx(8));
        } else if (status == 1) {
            TextureRegionDrawable drawable = new TextureRegionDrawable(availableClaimTexture);
            drawable.setMinSize(DpToPx.dipToPx(59), DpToPx.dipToPx(23f));
            VisImage claimImage = new VisImage(drawable);
            claimImage.setSize(DpToPx.dipToPx(59), DpToPx.dipToPx(23f));
            table.add(claimImage).padLeft(DpToPx.dipToPx(8));
            claimImage.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // Claims by this row's vipId; on success, receiveRewardSuccess reloads the
                    // list, so the row is redrawn with its new status.
                    request.getVipReward(item.getVipId());
                }
            });
        } else {
            Label unreachedLabel = UIUtil.generateLabel(13, "#999999", "未达成");
            unreachedLabel.setWidth(DpToPx.dipToPx(59));
            unreachedLabel.setAlignment(Align.center);
            table.add(unreachedLabel).padLeft(DpToPx.dipToPx(13));
            unreachedLabel.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                }
            });
        }

        return table;
    }

    public void setActionCallback(ActionCallback callback) {
        this.callback = callback;
    }

    /**
     * super.hide runs before the textures are disposed, and the callback is notified last.
     */
    @Override
    public void hide(Action action) {
        super.hide(action);
        // Clearing the list means a second hide skips disposal, while onHide still fires on every
        // call.
        if (textureList != null && !textureList.isEmpty()) {
            for (Texture texture : textureList) {
                texture.dispose();
            }
            textureList.clear();
        }

        if (callback != null) {
            callback.onHide();
        }
    }

    /**
     * Lets the owner react when the dialog closes and after each successful claim.
     */
    public interface ActionCallback {

        void onHide();

        void receiveRewardSuccess();
    }

    @Override
    public void getListSuccess(List<DailyTaskResponseBean.DailyTaskBean> list) {
        // A null or empty list leaves the current rows in place.
        if (list != null && !list.isEmpty()) {
            // Clearing first makes a reload after a claim replace the rows instead of appending
            // them.
            listTable.clear();
            for (final DailyTaskResponseBean.DailyTaskBean item : list) {
                // Each row gets a separator above it that is 56dp narrower than the screen; the
                // closing separator after the loop is only 21dp narrower.
                VisImage image = UIUtil.createHorizontalLineImage(Gdx.graphics.getWidth() - DpToPx.dipToPx(56), 0.5f, Color.valueOf("#B0C2CF"));
                listTable.add(image).left().row();
                VisTable vipItemTable = createVipItem(item);
                listTable.add(vipItemTable).width(Gdx.graphics.getWidth() - DpToPx.dipToPx(21)).height(DpToPx.dipToPx(45)).row();
            }
            VisImage image = UIUtil.createHorizontalLineImage(Gdx.graphics.getWidth() - DpToPx.dipToPx(21), 0.5f, Color.valueOf("#B0C2CF"));
            listTable.add(image).left();
        }
    }

    @Override
    public void receiveRewardSuccess(StatusBean bean) {
        // Fetches the list again so the claimed row shows its updated status.
        request.getVipListData();

        if (callback != null) {
            callback.receiveRewardSuccess();
        }
    }

    /**
     * The cast needs game to be a FairyGame, otherwise it throws ClassCastException.
     */
    @Override
    public void requestFail(ApiException e) {
        ((FairyGame) game).event.notify(this, e.getMsg());
    }
}
