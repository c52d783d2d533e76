/*
 * Shows the player's offline earnings: the offline duration and accumulated cultivation come from
 * the constructor and are printed as red values inside a rounded panel, with two buttons below.
 * The "直接获取" button asks OfflineProfitsRequest to claim the earnings with argument 0. The request
 * reports back through setOfflineProfitSuccess, the OfflineProfitView callback, which notifies the
 * optional hide listener and then hides the dialog. hide disposes the four textures loaded in the
 * constructor.
 */
package com.veldetro.game.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.login.bean.StatusBean;
import com.veldetro.game.request.OfflineProfitsRequest;
import com.veldetro.game.request.view.OfflineProfitView;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisDialog;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisTable;

public class OfflineProfitsDialog extends VisDialog implements OfflineProfitView {
    /**
     * The request is built during field initialisation, before the constructor body runs. It
     * receives this dialog as its view, so its results come back to the callback methods below.
     */
    private OfflineProfitsRequest request = new OfflineProfitsRequest(this);

    private Texture bgTexture;//对话框背景
    private Texture getAllProfitsTexture;//获取全部收益
    private Texture directGetProfitsTexture;//直接获取
    private Texture gameVideoTexture;//游戏视频

    private int offlineExp;//累计修为
    private String offlineTime;//离线时长

    public OfflineProfitsDialog(String title, int offlineExp, String offlineTime) {
        super(title);
        this.offlineExp = offlineExp;
        this.offlineTime = offlineTime;
        // All textures are loaded before loadUI, because the drawables built there wrap them
        // directly.
        bgTexture = new Texture("img/offline_profits_bg.png");
        getAllProfitsTexture = new Texture("img/get_all_profits_bg.png");
        directGetProfitsTexture = new Texture("img/direct_get_profits_bg.png");
        gameVideoTexture = new Texture("img/game_video.png");
        loadUI();
    }

    private void loadUI() {
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(bgTexture);
        // The minimum width is the full screen width in pixels and the minimum height is 350 dp
        // converted to pixels, so the dialog spans the screen horizontally.
        textureRegionDrawable.setMinWidth(Gdx.graphics.getWidth());
        textureRegionDrawable.setMinHeight(DpToPx.dipToPx(350));
        background(textureRegionDrawable);

        VisTable topTable = new VisTable();
        topTable.left();
        topTable.setBackground(UIUtil.createCornerBackground(270, 90, 5, "#D9CDAA", "#F3E9CB"));

        HorizontalGroup leftGroup = new HorizontalGroup();
        HorizontalGroup rightGroup = new HorizontalGroup();
        leftGroup.padLeft(DpToPx.dipToPx(62));
        rightGroup.padLeft(DpToPx.dipToPx(62));

        leftGroup.addActor(UIUtil.generateLabel(15, "#333333", "离线时长:"));
        leftGroup.space(DpToPx.dipToPx(6));
        // String.valueOf on a String argument resolves to valueOf(Object), so a null offlineTime
        // is displayed as the text "null" instead of throwing.
        leftGroup.addActor(UIUtil.generateLabel(15, "#E70000", String.valueOf(offlineTime)));

        rightGroup.addActor(UIUtil.generateLabel(15, "#333333", "累计修为:"));
        rightGroup.space(DpToPx.dipToPx(6));
        rightGroup.addActor(UIUtil.generateLabel(15, "#E70000", String.valueOf(offlineExp)));
        topTable.add(leftGroup).width(topTable.getWidth()).row();
        topTable.add(rightGroup).width(topTable.getWidth()).padTop(DpToPx.dipToPx(8)).row();

        VisTable bottomTable = new VisTable();

        VisTable leftTable1 = new VisTable();
        TextureRegionDrawable leftBgDrawable = new TextureRegionDrawable(getAllProfitsTexture);
        leftBgDrawable.setMinSize(DpToPx.dipToPx(145),DpToPx.dipToPx(41));
        leftTable1.setBackground(leftBgDrawable);
        leftTable1.add(new VisImage(gameVideoTexture));
        leftTable1.add(UIUtil.generateLabel(16, "#333333", "获取全部收益")).padLeft(DpToPx.dipToPx(3));

        // The cell fixes the button at 135 by 41 dp. The label next to the video icon is padded 3
        // dp from it.
        bottomTable.add(leftTable1).width(DpToPx.dipToPx(135)).height(DpToPx.dipToPx(41));

        VisTable rightTable1 = new VisTable();
        TextureRegionDrawable rightBgDrawable = new TextureRegionDrawable(directGetProfitsTexture);
        rightBgDrawable.setMinSize(DpToPx.dipToPx(145),DpToPx.dipToPx(41));
        rightTable1.setBackground(rightBgDrawable);
        rightTable1.add(UIUtil.generateLabel(16, "#333333", "直接获取"));
        bottomTable.add(rightTable1).width(DpToPx.dipToPx(135)).height(DpToPx.dipToPx(41)).padLeft(DpToPx.dipToPx(8)) ;

        getContentTable().add(topTable).padTop(DpToPx.dipToPx(50)).row();
        getContentTable().add(bottomTable).padTop(DpToPx.dipToPx(25)).row();
        // The "收益减半" note is right-aligned 38 dp from the edge, directly under the two buttons.
        getContentTable().add(UIUtil.generateLabel(12, "#333333", "收益减半")).right().padRight(DpToPx.dipToPx(38)).padTop(DpToPx.dipToPx(5)).row();

        // scene2d tables pass touches only to their children by default. Enabling touch on the
        // table itself lets a tap anywhere on the button background trigger the listener.
        leftTable1.setTouchable(Touchable.enabled);
        leftTable1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
            }
        });
        rightTable1.setTouchable(Touchable.enabled);
        rightTable1.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                //直接收益
                request.setOfflineProfits(0);
            }
        });
    }

    @Override
    public void hide(Action action) {
        // Each texture is disposed only while its field is non-null and the field is then cleared,
        // so calling hide again skips textures that are already released.
        super.hide(action);
        if (bgTexture != null) {
            bgTexture.dispose();
            bgTexture = null;
        }
        if (directGetProfitsTexture != null) {
            directGetProfitsTexture.dispose();
            directGetProfitsTexture = null;
        }
        if(getAllProfitsTexture!=null){
            getAllProfitsTexture.dispose();
            getAllProfitsTexture = null;
        }
        if (gameVideoTexture != null) {
            gameVideoTexture.dispose();
            gameVideoTexture = null;
        }
    }

    /**
     * This field can also be set through setOnHideListener. While it is null, a successful claim
     * just hides the dialog.
     */
    public OnHideListener hideListener;

    @Override
    public void setOfflineProfitSuccess(StatusBean bean) {
        // The listener runs before hide, so it is notified while the dialog and its textures are
        // still intact.
        if (hideListener != null) {
            hideListener.onHide();
        }
        hide(null);
    }

    public void setOnHideListener(OnHideListener hideListener){
        this.hideListener = hideListener;
    }

    /**
     * This is the callback for owners that react to a completed claim. Within this class it is
     * invoked only from setOfflineProfitSuccess.
     */
    public interface OnHideListener{
        void onHide();
    }
}
