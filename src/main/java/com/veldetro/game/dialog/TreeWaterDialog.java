/*
 * Builds a dialog for choosing how many units of one of two liquids to use, with isLingshui
 * switching the title image, icon and name between them. The constructor loads every texture into
 * textureList and calls initUi, which adds the background, the title image, the close button, an
 * icon row and a panel holding a stepper row and a use button. The four stepper buttons change
 * preCount and refresh countLabel through updateCountLabel, and the use button passes preCount to
 * the callback and hides the dialog, which disposes every texture. setOnTreeWaterCallBack must be
 * called before the use button is clicked, since the click calls it without a null check.
 */
package com.veldetro.game.dialog;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.veldetro.game.screen.BodhiTreeScreen;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisDialog;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisTable;

import java.util.ArrayList;
import java.util.List;

public class TreeWaterDialog extends VisDialog {

    /**
     * 回调接口
     */
    public interface OnTreeWaterCallBack{
        /**
         * Receives the amount chosen on the stepper; while count is above 0 the stepper keeps it
         * between 1 and count.
         */
        void onCountCallBack(int preCount);
    }

    private final Texture bg;
    private final Texture titleBg;
    private final Texture close;
    private Label countLabel, timeLabel;
    /**
     * count is the upper bound of the stepper and preCount the chosen amount, which starts at 1;
     * time is read only by the countdown.
     */
    private int count, preCount = 1, time;
    private boolean isLingshui;
    private final List<Texture> textureList;
    private final Texture iconTexture;
    private final Texture addImage;
    private final Texture leftTexture;
    private final Texture deleteTexture;
    private final Texture addTexture;
    private final Texture rightTexture;
    private final Texture contentBg;
    private final Texture btnBg;
    private OnTreeWaterCallBack onTreeWaterCallBack;

    public TreeWaterDialog(String title, int time, int count, boolean isLingshui) {
        super(title);
        this.time = time;
        this.count = count;
        this.isLingshui = isLingshui;
        textureList = new ArrayList<>();
        bg = new Texture("img/ic_tree_water_bg.png");
        // The same flag picks both the title texture here and the icon texture below, so the two
        // always match one liquid.
        titleBg = new Texture(isLingshui ? "img/ic_tree_water_title.png" : "img/ic_tree_growth_title.png");
        close = new Texture("img/ic_close.png");

        iconTexture = new Texture(isLingshui ? "img/ic_lingshui.png" : "img/ic_lingye.png");
        addImage = new Texture("img/ic_lingshui_add.png");

        leftTexture = new Texture("img/ic_left.png");
        deleteTexture = new Texture("img/ic_delete.png");
        addTexture = new Texture("img/ic_add.png");
        rightTexture = new Texture("img/ic_right.png");
        contentBg = new Texture("img/ic_platform_add_count_content_bg.png");
        btnBg = new Texture("img/ic_upgrade_btn_bg.png");
        textureList.add(bg);
        textureList.add(titleBg);
        textureList.add(close);
        textureList.add(iconTexture);
        textureList.add(addImage);
        textureList.add(leftTexture);
        textureList.add(deleteTexture);
        textureList.add(addTexture);
        textureList.add(rightTexture);
        textureList.add(contentBg);
        textureList.add(btnBg);
        initUi();
    }

    private void initUi(){
        // 设置背景图片
        TextureRegionDrawable background = new TextureRegionDrawable(bg);
        background.setMinSize(DpToPx.dipToPx(351),DpToPx.dipToPx(313));
        setBackground(background);
        VisImage image = new VisImage(titleBg);
        // The default title content is cleared so the title image is the only thing in the title
        // table.
        getTitleTable().clear();
        getTitleTable().add(image).width(DpToPx.dipToPx(204)).height(DpToPx.dipToPx(32)).padTop(-DpToPx.dipToPx(16));
        getTitleTable().padTop(DpToPx.dipToPx(16));
        // The close-button table is added before the main table, so the main table sits above it
        // in draw order.
        setCloseVisImage();

        VisTable table = new VisTable();
        table.setFillParent(true);
        table.top();

        //icon
        VisTable iconTable = new VisTable();
        iconTable.left();
        iconTable.add(new VisImage(iconTexture)).width(DpToPx.dipToPx(62)).height(DpToPx.dipToPx(62)).padRight(DpToPx.dipToPx(9));

        //类型
        VisTable nameTable = new VisTable();
        nameTable.left();
        nameTable.add(UIUtil.generateLabel(18,"#333333",isLingshui? "灵水" : "灵液")).padTop(DpToPx.dipToPx(7)).padBottom(DpToPx.dipToPx(10)).expandX().fillX().left().row();
        iconTable.add(nameTable);

        table.add(iconTable).padTop(DpToPx.dipToPx(45)).padLeft(DpToPx.dipToPx(30)).expandX().fillX().left().row();

        VisTable countTable = new VisTable();
        TextureRegionDrawable drawable1 = new TextureRegionDrawable(contentBg);
        drawable1.setMinSize(DpToPx.dipToPx(285),DpToPx.dipToPx(147));
        countTable.setBackground(drawable1);
        // The stepper row and the use button share one panel, the button 14 dp below the stepper.
        countTable.add(setHorizontalGroup()).padTop(DpToPx.dipToPx(27)).row();

        VisTable useTable = new VisTable();
        TextureRegionDrawable btnDrawable = new TextureRegionDrawable(btnBg);
        btnDrawable.setMinSize(DpToPx.dipToPx(145),DpToPx.dipToPx(40));
        useTable.setBackground(btnDrawable);
        useTable.add(UIUtil.generateLabel(16,"#333333","使用"));

        countTable.add(useTable).padTop(DpToPx.dipToPx(14));

        useTable.setTouchable(Touchable.enabled);
        table.add(countTable).padTop(DpToPx.dipToPx(18));


        getContentTable().addActor(table);

        useTable.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Reports the amount currently shown in countLabel, then hides the dialog, which
                // disposes its textures.
                onTreeWaterCallBack.onCountCallBack(preCount);
                hide(null);
            }
        });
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
                // This path hides without calling the callback, so closing uses nothing.
                hide(null);
            }
        });
    }

    /**
     * Lays out, left to right, a jump-to-1 button, a rounded count box with minus and plus at its
     * edges, and a jump-to-max button; every click only changes preCount and refreshes the label.
     * space sets one gap for the whole group, so the second call repeats the same 15 dp.
     */
    private HorizontalGroup setHorizontalGroup(){
        VisImage leftImage = new VisImage(leftTexture);
        VisImage deleteImage = new VisImage(deleteTexture);
        VisImage addImage = new VisImage(addTexture);
        VisImage rightImage = new VisImage(rightTexture);

        HorizontalGroup group = new HorizontalGroup();

        group.addActor(leftImage);
        group.space(DpToPx.dipToPx(15));

        VisTable countTable = new VisTable();
        countTable.setBackground(UIUtil.createCornerBackground(145, 25, 1, "#333333", "#FFFFFF"));
        // The negative pads let the minus icon and, below, the plus icon overhang the box edges by
        // 12 dp.
        countTable.add(deleteImage).height(DpToPx.dipToPx(25)).padLeft(-DpToPx.dipToPx(12)).left().top().bottom();
        // The field is assigned inline so that updateCountLabel can change this same label later.
        countTable.add(countLabel = UIUtil.generateLabel(14,"#333333",preCount + "/" + count)).center().expandX();
        countTable.add(addImage).padRight(-DpToPx.dipToPx(12)).right().top().bottom();

        group.addActor(countTable);
        group.space(DpToPx.dipToPx(15));

        group.addActor(rightImage);


        leftImage.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Resets the choice to 1, for example 4/5 becomes 1/5.
                if (count > 0) {
                    preCount = 1;
                    updateCountLabel();
                }
            }
        });

        deleteImage.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Steps down by one but never below 1; with count 5, 3/5 becomes 2/5 and 1/5 stays
                // unchanged.
                if (count > 0 && preCount > 1) {
                    preCount = preCount - 1;
                    updateCountLabel();
                }
            }

        });

        addImage.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Steps up by one but never above count; with count 5, 4/5 becomes 5/5 and a
                // further click does nothing.
                if (count > 0 && preCount < count) {
                    preCount = preCount + 1;
                    updateCountLabel();
                }
            }
        });

        rightImage.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Jumps to the full amount held, for example 2/5 becomes 5/5.
                if (count > 0) {
                    preCount = count;
                    updateCountLabel();
                }
            }
        });

        return group;
    }

    private void updateCountLabel() {
        // Rewrites the same label created in setHorizontalGroup, keeping the chosen/held format,
        // for example "3/5".
        countLabel.setText(preCount + "/" + count);
    }

    public void setOnTreeWaterCallBack(OnTreeWaterCallBack onTreeWaterCallBack) {
        this.onTreeWaterCallBack = onTreeWaterCallBack;
    }

    private void startCollectCountdown() {
        if (time == 0) {
            timeLabel.setText("当前持续时间 " + convertTimestampToTimeString(time));
            return;
        }
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                time--;
                if (time <= 0) {
                    cancel();
                    time = 0;
                }

                timeLabel.setText("当前持续时间 " + convertTimestampToTimeString(time));
            }
        }, 0.0f, 1.0f);
    }

    /**
     * Formats a number of seconds as HH:mm:ss; for example, 3725 gives "01:02:05" and 90000 gives
     * "25:00:00".
     */
    public static String convertTimestampToTimeString(int timestamp) {
        // The tree screen's formatter counts the hours whole.
        return BodhiTreeScreen.convertTimestampToTimeString(timestamp);
    }

    @Override
    public void hide(Action action) {
        // Both callers pass null, which in scene2d's Dialog removes the dialog at once, so the
        // textures are no longer drawn when disposed.
        super.hide(action);
        // Every entry was created in the constructor, so the list holds no null.
        for (Texture texture : textureList) {
            texture.dispose();
        }
    }
}
