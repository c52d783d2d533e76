/*
 * Shows a single reward item in a modal dialog: its icon, a count badge over the icon, and its
 * name below. The constructor stores the item fields and then builds the layout, because the
 * reward view reads them. Every texture the dialog creates, including the icon loaded from
 * external storage, is recorded in one list. On hide, that list is disposed and cleared, and then
 * the optional hide listener is told.
 */
package com.veldetro.game.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.data.AppData;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisDialog;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisTable;

import java.util.ArrayList;
import java.util.List;

public class GetTaskRewardDialog extends VisDialog {

    /**
     * Passed to AppData.getLocalItemPath to find the icon file; itemNum is shown in the badge as
     * plain text, so it stays a String.
     */
    private int itemId;
    private String itemName;
    private String itemNum;
    private Texture bgTexture;
    private Texture closeTexture;
    private Texture rewardBgTexture;
    private Texture rewardValueBgTexture;
    /**
     * Holds every Texture this dialog creates, including the per-item icon, so hide can free them
     * all in one pass.
     */
    private List<Texture> textureList = new ArrayList<>();
    protected HideListener listener;

    public GetTaskRewardDialog(String title, int id, String name, String num) {
        super(title);

        this.itemId = id;
        this.itemName = name;
        this.itemNum = num;

        // Must run after the three fields are assigned, since createBloodStoneView reads itemId,
        // itemNum and itemName.
        loadUI();
    }

    private void loadUI() {
        bgTexture = new Texture("img/ic_energy_content_bg.png");
        closeTexture = new Texture("img/setting_close.png");
        rewardBgTexture = new Texture("img/bloodline_stone_bg.png");
        rewardValueBgTexture = new Texture("img/bloodline_value_bg.png");

        textureList.add(bgTexture);
        textureList.add(closeTexture);
        textureList.add(rewardBgTexture);
        textureList.add(rewardValueBgTexture);

        TextureRegionDrawable drawable = new TextureRegionDrawable(bgTexture);
        // The width follows the screen, minus a 58dp margin, so the dialog spans nearly the full
        // width at any resolution; the height is fixed at 217dp.
        drawable.setMinWidth(Gdx.graphics.getWidth() - DpToPx.dipToPx(58));
        drawable.setMinHeight(DpToPx.dipToPx(217));
        background(drawable);

        //内容、X轴居上
        VisTable visTable = new VisTable();
        visTable.setFillParent(true);
        visTable.top();

        //关闭按钮
        VisImage ivClose = new VisImage(closeTexture);
        ivClose.setSize(DpToPx.dipToPx(15), DpToPx.dipToPx(15));
        // The reward view is the only cell of this top-aligned, parent-filling table, so it sits
        // centred horizontally, 50dp below the top.
        visTable.add(createBloodStoneView()).padTop(DpToPx.dipToPx(50));

        ivClose.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                hide(null);
            }
        });

        // Both are added as free actors rather than cells, so the close image keeps its absolute
        // spot at (260dp, 185dp) in content-table coordinates, unaffected by layout.
        getContentTable().addActor(visTable);
        getContentTable().addActor(ivClose);
        ivClose.setPosition(DpToPx.dipToPx(260), DpToPx.dipToPx(185));
    }

    private Table createBloodStoneView() {
        Table table = new Table();

        VisTable visTable = new VisTable();
        visTable.setSize(DpToPx.dipToPx(90), DpToPx.dipToPx(90));
        TextureRegionDrawable drawable = new TextureRegionDrawable(rewardBgTexture);
        drawable.setMinSize(DpToPx.dipToPx(90), DpToPx.dipToPx(90));
        visTable.setBackground(drawable);

        VisTable visTable1 = new VisTable();
        visTable1.setSize(DpToPx.dipToPx(35), DpToPx.dipToPx(19.5f));
        visTable1.setBackground(new TextureRegionDrawable(rewardValueBgTexture));
        visTable1.add(UIUtil.generateLabel(10, "#ffffff", itemNum));
        visTable.addActor(visTable1);
        // Added with addActor, not as a cell, so this position applies as given; y grows upward,
        // so 70dp plus the 19.5dp height puts the badge at the top of the 90dp tile, over the
        // icon.
        visTable1.setPosition(DpToPx.dipToPx(55), DpToPx.dipToPx(70));

        //获取图片路径
        String fileName = AppData.getLocalItemPath(itemId);
        // Read from external storage, so a missing file makes the Texture constructor throw; the
        // icon is recorded in textureList so hide frees it too.
        Texture texture1 = new Texture(Gdx.files.external(fileName));
        textureList.add(texture1);
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(texture1);
        textureRegionDrawable.setMinWidth(DpToPx.dipToPx(38));
        textureRegionDrawable.setMinHeight(DpToPx.dipToPx(38));

        VisImage ivIcon = new VisImage(texture1);
        // The icon is the tile's only layout cell, so the 38dp image sits centred in the 90dp
        // tile.
        visTable.add(ivIcon).width(DpToPx.dipToPx(38)).height(DpToPx.dipToPx(38));

        table.add(visTable).row();

        // The row() call above puts the name label on a second row under the tile.
        table.add(UIUtil.generateLabel(13, "#333333", itemName)).padTop(DpToPx.dipToPx(12));

        return table;
    }

    @Override
    public void hide(Action action) {
        super.hide(action);
        // The list is cleared after disposal, so a later hide call skips the loop instead of
        // disposing the same textures twice.
        if(textureList != null && textureList.size() > 0) {
            for (Texture texture1 : textureList) {
                texture1.dispose();
            }
            textureList.clear();
        }

        // The listener is optional and runs on every hide call, after the textures are freed.
        if (listener != null) {
            listener.onHide();
        }
    }

    public void setHideListener(HideListener listener) {
        this.listener = listener;
    }

    public interface HideListener {
        void onHide();
    }

}
