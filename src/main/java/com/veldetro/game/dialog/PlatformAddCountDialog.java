/*
 * Builds a dialog that lets the player pick how many tokens to spend on extra challenge attempts.
 * The constructor loads ten textures and lays out the UI at once, with a hint line chosen by type,
 * a stepper showing preFastCount/fastCount, a use button and a close icon. The four stepper
 * controls reset to 1, step down, step up, or jump to the maximum, and act only when fastCount is
 * positive, keeping the count between 1 and fastCount. The use button passes the chosen count to
 * OnAddCountCallBack.onCallBack and the close icon calls onDismiss, each then hiding the dialog,
 * so the callback must be set before either is tapped.
 */
package com.veldetro.game.dialog;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisDialog;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisTable;

public class PlatformAddCountDialog extends VisDialog {

    /**
     * The chosen count, shown as the numerator and sent to onCallBack; it starts at 1, and no
     * control changes it while fastCount is 0 or less.
     */
    private int preFastCount = 1;
    /**
     * Upper bound for the stepper, shown as the denominator.
     */
    private int fastCount;

    /**
     * Created in setHorizontalGroup; updateFightLabel rewrites its text.
     */
    private Label fastLabel;
    private OnAddCountCallBack onAddCountCallBack;

    private final Texture bg;
    private final Texture titleBg;
    private final Texture quan;
    private final Texture contentBg;
    private final Texture left;
    private final Texture delete;
    private final Texture add;
    private final Texture right;
    private final Texture close;
    private final Texture btnBg;
    private int type;//1 天外邪魔  2 灵石副本  3 宠物副本  其他 登天台

    /**
     * @param title 标题
     */
    public PlatformAddCountDialog(String title, int fastCount, int type) {
        // Textures and type are assigned before loadUI, because loadUI wraps the textures and its
        // hint switch reads type.
        super(title);
        this.fastCount = fastCount;
        this.type = type;
        bg = new Texture("img/ic_platform_add_count_bg.png");
        titleBg = new Texture("img/ic_platform_add_count_title.png");
        quan = new Texture("img/ic_platform_add_count_quan.png");
        contentBg = new Texture("img/ic_platform_add_count_content_bg.png");
        left = new Texture("img/ic_left.png");
        delete = new Texture("img/ic_delete.png");
        add = new Texture("img/ic_add.png");
        right = new Texture("img/ic_right.png");
        close = new Texture("img/ic_close.png");
        btnBg = new Texture("img/ic_upgrade_btn_bg.png");
        loadUI();
    }

    private void loadUI() {
        // The 351x385dp minimum size of the background sets the dialog's size.
        TextureRegionDrawable drawable = new TextureRegionDrawable(bg);
        drawable.setMinSize(DpToPx.dipToPx(351), DpToPx.dipToPx(385));
        setBackground(drawable);

        setCloseVisImage();

        VisTable visTable = new VisTable();
        visTable.setFillParent(true);
        visTable.top();

        visTable.add(new VisImage(titleBg)).width(DpToPx.dipToPx(177)).height(DpToPx.dipToPx(39)).padTop(DpToPx.dipToPx(32)).row();
        visTable.add(new VisImage(quan)).width(DpToPx.dipToPx(50)).height(DpToPx.dipToPx(68)).padTop(DpToPx.dipToPx(6)).row();
        String hint;
        // The hint depends on type: for example, type 2 selects the second case, and any value
        // outside 1–3 falls through to the default text.
        switch (type) {
            case 1:
                hint = "攻打天外邪魔挑战次数1次";
                break;
            case 2:
                hint = "增加灵石副本挑战次数1次";
                break;
            case 3:
                hint = "增加宠物副本挑战次数1次";
                break;
            default:
                hint = "增加登天台挑战次数1次";
                break;
        }
        visTable.add(UIUtil.generateLabel(15, "#333333", hint)).padTop(DpToPx.dipToPx(12)).row();

        VisTable contenTable = new VisTable();
        TextureRegionDrawable drawable2 = new TextureRegionDrawable(contentBg);
        drawable2.setMinSize(DpToPx.dipToPx(285), DpToPx.dipToPx(147));
        contenTable.setBackground(drawable2);

        contenTable.add(UIUtil.generateLabel(13, "#333333", "神秘的令牌可以开启特殊的挑战或试炼")).padTop(DpToPx.dipToPx(17)).row();

        contenTable.add(setHorizontalGroup()).padTop(DpToPx.dipToPx(12)).row();

        VisTable useBtnTable = new VisTable();
        TextureRegionDrawable btnDrawable = new TextureRegionDrawable(btnBg);
        btnDrawable.setMinSize(DpToPx.dipToPx(145), DpToPx.dipToPx(40));
        useBtnTable.setBackground(btnDrawable);
        useBtnTable.add(UIUtil.generateLabel(16, "#333333", "使用"));
        contenTable.add(useBtnTable).padTop(DpToPx.dipToPx(14));

        // With Touchable.enabled the panel itself takes touches on its empty areas, not only its
        // children.
        contenTable.setTouchable(Touchable.enabled);
        visTable.add(contenTable).padTop(DpToPx.dipToPx(18));

        getContentTable().addActor(visTable);

        // Sends the current count, for example 3 after two taps on plus from the starting 1, then
        // closes.
        useBtnTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                onAddCountCallBack.onCallBack(preFastCount);
                hide(null);
            }
        });

    }

    /**
     * The listener sits on the wrapping table, so clicks on the 15dp close image bubble up to it.
     */
    private void setCloseVisImage() {
        VisTable visTable = new VisTable();
        visTable.setFillParent(true);
        visTable.top().right();

        VisImage close = new VisImage(this.close);
        close.setSize(DpToPx.dipToPx(15), DpToPx.dipToPx(15));
        visTable.add(close).padTop(DpToPx.dipToPx(17)).padRight(DpToPx.dipToPx(22));

        getContentTable().addActor(visTable);

        visTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onAddCountCallBack.onDismiss();
                hide(null);
            }
        });

    }

    /**
     * Builds the stepper row: left arrow, a bordered box with minus, label and plus, then the
     * right arrow, spaced 15dp apart. Negative padding pushes minus and plus 12dp outward past the
     * box's edges.
     */
    private HorizontalGroup setHorizontalGroup() {
        VisImage leftImage = new VisImage(left);
        VisImage deleteImage = new VisImage(delete);
        VisImage addImage = new VisImage(add);
        VisImage rightImage = new VisImage(right);
        HorizontalGroup horizontalGroup = new HorizontalGroup();
        horizontalGroup.addActor(leftImage);
        horizontalGroup.space(DpToPx.dipToPx(15));
        VisTable countTable = new VisTable();
        countTable.setBackground(UIUtil.createCornerBackground(145, 25, 1, "#333333", "#FFFFFF"));
        countTable.add(deleteImage).height(DpToPx.dipToPx(25)).padLeft(-DpToPx.dipToPx(12)).left().top().bottom();
        fastLabel = UIUtil.generateLabel(14, "#333333", preFastCount + "/" + fastCount);
        countTable.add(fastLabel).center().expandX();
        countTable.add(addImage).padRight(-DpToPx.dipToPx(12)).right().top().bottom();
        horizontalGroup.addActor(countTable);
        horizontalGroup.space(DpToPx.dipToPx(15));
        horizontalGroup.addActor(rightImage);

        // Resets the count to 1.
        leftImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (fastCount > 0) {
                    preFastCount = 1;
                    updateFightLabel();
                }
            }
        });

        // Steps down and stops at 1: 3 becomes 2, then 1, and further taps do nothing.
        deleteImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (fastCount > 0) {
                    if (preFastCount > 1) {
                        preFastCount--;
                        updateFightLabel();
                    }
                }
            }
        });

        // Steps up and stops at fastCount: with fastCount 3, the count goes 1, 2, 3, and further
        // taps do nothing.
        addImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (fastCount > 0) {
                    if (preFastCount < fastCount) {
                        preFastCount++;
                        updateFightLabel();
                    }
                }
            }
        });

        // Jumps straight to the maximum.
        rightImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (fastCount > 0) {
                    preFastCount = fastCount;
                    updateFightLabel();
                }
            }
        });

        return horizontalGroup;
    }

    /**
     * Text is count/maximum, for example "2/5".
     */
    private void updateFightLabel() {
        fastLabel.setText(preFastCount + "/" + fastCount);
    }

    /**
     * Every hide ends here once the dialog leaves the stage, so the ten textures are freed when it
     * is no longer drawn.
     */
    @Override
    public boolean remove() {
        bg.dispose();
        titleBg.dispose();
        quan.dispose();
        contentBg.dispose();
        left.dispose();
        delete.dispose();
        add.dispose();
        right.dispose();
        close.dispose();
        btnBg.dispose();
        return super.remove();
    }

    public void setOnAddCountCallBack(OnAddCountCallBack onAddCountCallBack) {
        this.onAddCountCallBack = onAddCountCallBack;
    }

    /**
     * onCallBack receives the chosen count, from 1 up to fastCount when fastCount is positive;
     * onDismiss fires only from the close icon.
     */
    public interface OnAddCountCallBack {
        void onCallBack(int count);

        void onDismiss();
    }
}
