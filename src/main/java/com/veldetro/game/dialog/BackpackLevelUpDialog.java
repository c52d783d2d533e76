/*
 * Builds a fixed upgrade prompt for the storage ring. A background is stretched to the screen
 * width, and a column at the top holds a titled banner, an item image and a cost line. A close
 * icon sits at the top right, and a cancel button and an upgrade button run along the bottom. Only
 * the close icon has a listener, which calls hide(null); the two buttons are drawn tables with
 * labels and react to nothing.
 */
package com.veldetro.game.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisDialog;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisTable;

/**
 * 储物戒 -> 升级界面 */
public class BackpackLevelUpDialog extends VisDialog {

    /**
     * All six textures are created in loadUI and disposed in remove().
     */
    private Texture bg,cancel,upgrade,close,title,img;

    public BackpackLevelUpDialog(String title) {
        super(title);

        loadUI();
    }

    private void loadUI() {
        bg = new Texture("img/ic_backpack_dialog_bg.png");
        cancel = new Texture("img/ic_cancel_btn_bg.png");
        upgrade = new Texture("img/ic_upgrade_btn_bg.png");
        close = new Texture("img/ic_close.png");
        title = new Texture("img/ic_backpack_level_up_title.png");
        img = new Texture("img/ic_knapsack_necklace.png");

        TextureRegionDrawable bgD = new TextureRegionDrawable(bg);
        bgD.setMinWidth(Gdx.graphics.getWidth());
        background(bgD);

        // The width is the smaller of the screen width and the background texture's pixel width; a
        // 720px-wide screen with a 1000px texture gives 720.
        setWidth(Math.min(Gdx.graphics.getWidth(),bg.getWidth()));

        VisTable tb1 = new VisTable();
        // This column is added with addActor and fills its parent, so it overlays the content
        // table instead of taking a cell. top() stacks its three rows from the upper edge.
        tb1.setFillParent(true);
        tb1.top();

        VisTable tb = new VisTable();
        tb.setBackground(new TextureRegionDrawable(title));
        tb.add(UIUtil.generateLabel(17,"#284A67","储物戒"));

        tb1.add(tb).padTop(DpToPx.dipToPx(47f)).row();
        tb1.add(new VisImage(img)).padTop(DpToPx.dipToPx(23f)).width(DpToPx.dipToPx(65f)).height(DpToPx.dipToPx(65f)).row();
        tb1.add(addHorizontalContent()).padTop(DpToPx.dipToPx(13f));

        getContentTable().addActor(tb1);

        VisTable tb2 = new VisTable();
        tb2.setFillParent(true);
        tb2.top().right();

        VisImage closeImg = new VisImage(close);
        closeImg.setSize(DpToPx.dipToPx(15f),DpToPx.dipToPx(15f));

        tb2.add(closeImg).padTop(DpToPx.dipToPx(32f)).padRight(DpToPx.dipToPx(33f));

        // The listener sits on the wrapper table, which gets the icon's clicks as they bubble up.
        tb2.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                hide(null);
            }
        });

        getContentTable().addActor(tb2);

        // bottom() aligns the content table's cells to its lower edge, and the row sits 53dp above
        // the bottom. The button row is the only cell, because the two overlay tables are plain
        // actors.
        getContentTable().bottom().add(addHorizontalGroup()).padBottom(DpToPx.dipToPx(53f));
    }

    private HorizontalGroup addHorizontalContent() {
        HorizontalGroup group = new HorizontalGroup();
        group.addActor(UIUtil.generateLabel(15,"#333333","升级消耗："));
        // Spacing is a group property read at layout time, so setting it between the two labels
        // still puts 3dp between them.
        group.space(DpToPx.dipToPx(3f));
        group.addActor(UIUtil.generateLabel(15,"#E70000","五万灵石"));

        return group;
    }

    private HorizontalGroup addHorizontalGroup() {
        HorizontalGroup horizontal = new HorizontalGroup();
        // With two 140dp buttons and 10dp spacing, the row measures 36 + 140 + 10 + 140 + 36 =
        // 362dp.
        horizontal.padLeft(DpToPx.dipToPx(36f));
        horizontal.padRight(DpToPx.dipToPx(36f));

        VisTable cancel_tb = new VisTable();
        VisTable cancel_sub_tb = new VisTable();
        cancel_sub_tb.setBackground(new TextureRegionDrawable(cancel));
        cancel_sub_tb.add(UIUtil.generateLabel(16,"#333333","取消"));
        cancel_tb.add(cancel_sub_tb).width(DpToPx.dipToPx(140f)).height(DpToPx.dipToPx(41f));

        horizontal.addActor(cancel_tb);
        horizontal.space(DpToPx.dipToPx(10f));

        VisTable tb_2 = new VisTable();
        VisTable tb_3 = new VisTable();
        tb_3.setBackground(new TextureRegionDrawable(upgrade));
        tb_3.add(UIUtil.generateLabel(16,"#333333","升级"));
        tb_2.add(tb_3).width(DpToPx.dipToPx(140f)).height(DpToPx.dipToPx(41f));

        horizontal.addActor(tb_2);
        return horizontal;
    }

    /**
     * Every hide ends here once the dialog leaves the stage: hide(null), which the close listener
     * calls, at once, hide() after its fade-out. Disposing here frees all six textures at once.
     */
    @Override
    public boolean remove() {
        bg.dispose();
        cancel.dispose();
        upgrade.dispose();
        close.dispose();
        title.dispose();
        img.dispose();
        return super.remove();
    }
}
