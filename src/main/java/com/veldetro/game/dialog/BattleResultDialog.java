/*
 * Builds the modal panel shown after a battle, with a win or loss background, the win count, the
 * cultivation gained, a grid of reward slots, a close icon and a confirm button. The constructor
 * loads the fixed textures into textureList and then calls loadUI, which lays out every widget and
 * calls addRewardIcon. addRewardIcon adds one more texture per reward item to that same list. The
 * close icon and the confirm button both call the dismiss listener and then hide. hide then
 * disposes every texture in the list and empties it.
 */
package com.veldetro.game.dialog;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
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
import com.veldetro.game.bean.FastItemBean;
import com.veldetro.game.data.AppData;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisDialog;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisTable;

import java.util.ArrayList;
import java.util.List;

public class BattleResultDialog extends VisDialog {

    /**
     * Fixed textures owned by this dialog; each is also put in textureList so hide frees it.
     */
    private final Texture successBg;
    private final Texture failureBg;
    private final Texture close;
    private final Texture valueBg;
    /**
     * Holds every texture this dialog creates, including one per reward icon, so hide can dispose
     * all of them in one pass.
     */
    private List<Texture> textureList = new ArrayList<>();


    private DialogDismissListener dialogDismissListener;

    private List<FastItemBean> list;

    private boolean isSuccess;

    private int fightCount;

    private String cultivation;

    private Texture sureBg;


    /**
     * list must not be null, since addRewardIcon reads its size; each item's id selects an icon
     * file in external storage.
     */
    public BattleResultDialog(String title, boolean isSuccess, int fightCount, String cultivation, List<FastItemBean> list) {
        super(title);
        this.list = list;
        this.isSuccess = isSuccess;
        this.fightCount = fightCount;
        this.cultivation = cultivation;

        successBg = new Texture("img/ic_battle_success_bg.png");
        failureBg = new Texture("img/ic_battle_failure_bg.png");
        close = new Texture("img/ic_close.png");
        sureBg = new Texture("img/ic_upgrade_btn_bg.png");
        valueBg = new Texture("img/bloodline_value_bg.png");

        textureList.add(successBg);
        textureList.add(failureBg);
        textureList.add(close);
        textureList.add(sureBg);
        textureList.add(valueBg);

        // Runs last because loadUI and its helpers read the textures and fields set above.
        loadUI();
    }


    private void loadUI() {
        // Picks the background by isSuccess and gives it a minimum size of 365x404dp, which sets
        // the dialog's size.
        TextureRegionDrawable background = new TextureRegionDrawable(isSuccess ? successBg : failureBg);
        background.setMinSize(DpToPx.dipToPx(365), DpToPx.dipToPx(404));
        setBackground(background);

        setCloseVisImage();

        VisTable visTable = new VisTable();
        visTable.setFillParent(true);
        visTable.top();

        // The win count line inserts fightCount as is, and the next row shows cultivation in red
        // next to its caption.
        visTable.add(UIUtil.generateLabel(13, "#563800", "战斗胜利 " + fightCount + " 次")).padTop(DpToPx.dipToPx(60)).row();

        VisTable textTable = new VisTable();
        textTable.add(UIUtil.generateLabel(15, "#333333", "获得修为: ")).padRight(DpToPx.dipToPx(5));
        textTable.add(UIUtil.generateLabel(15, "#E70000", cultivation));
        visTable.add(textTable).padTop(DpToPx.dipToPx(37)).row();

        visTable.add(addRewardIcon()).padTop(DpToPx.dipToPx(18)).row();

        getContentTable().addActor(visTable);

        addSureBtn();
    }


    /**
     * Lays out reward slots five per row and shows at least ten. For example, 3 rewards give 10
     * slots in two rows with 7 empty, while 12 rewards give 12 slots in rows of 5, 5 and 2,
     * wrapped in a scroll pane.
     */
    private Actor addRewardIcon() {
        // at least 10 slots are shown, empty ones fill the rest
        int minSize = 10;
        int realSize = Math.max(minSize, list.size());
        VisTable visTable = new VisTable();
        int i = 0;
        for (int index = 0; index < realSize; index++) {
            int num = 0;
            String name = "";
            // Each slot gets its own rounded border drawable, sized 55dp, under any icon in the
            // stack.
            Drawable drawable = UIUtil.createCornerBackground(55, 55, 2f, "#ABC7DF", "#D8E1E9");
            drawable.setMinWidth(DpToPx.dipToPx(55));
            drawable.setMinHeight(DpToPx.dipToPx(55));
            VisImage border = new VisImage(drawable);
            border.setSize(DpToPx.dipToPx(55), DpToPx.dipToPx(55));
            Stack stack = new Stack();
            stack.addActor(border);
            if (index < list.size()) {
                FastItemBean fastItemBean = list.get(index);
                // The icon is read from external storage at the path AppData gives for the item
                // id. It is added to textureList so hide disposes it.
                Texture icon = new Texture(Gdx.files.external(AppData.getLocalItemPath(list.get(index).getId())));
                textureList.add(icon);
                TextureRegionDrawable iconDrawable = new TextureRegionDrawable(icon);
                iconDrawable.setMinSize(DpToPx.dipToPx(55), DpToPx.dipToPx(55));
                VisImage visImage = new VisImage(iconDrawable);
                visImage.setScaling(Scaling.fill);
                visImage.setSize(DpToPx.dipToPx(55), DpToPx.dipToPx(55));
                stack.addActor(visImage);
                name = fastItemBean.getName();
                num = fastItemBean.getQuantity();
            }

            // Empty slots keep num 0 and an empty name, so their badge is hidden further down.
            Label valueLabel = UIUtil.generateLabel(11, "#ffffff", String.valueOf(num));
            Container<Label> valueContainer = new Container<>(valueLabel);
            TextureRegionDrawable valueBgDrawable = new TextureRegionDrawable(valueBg);
            valueContainer.setBackground(valueBgDrawable);
            valueContainer.pad(5);
            valueContainer.pack();
            float minWidth = DpToPx.dipToPx(24);
            // The badge is at least 24dp wide and grows with a longer number, but its height stays
            // at 19.5dp.
            valueContainer.setSize(Math.max(valueContainer.getWidth(), minWidth), DpToPx.dipToPx(19.5f));

            VisTable itemTable = new VisTable();
            itemTable.setSize(DpToPx.dipToPx(55), DpToPx.dipToPx(75));
            itemTable.add(stack).expand().center().row();
            itemTable.add(UIUtil.generateLabel(11, "#333333", name)).padTop(DpToPx.dipToPx(5));
            // itemTable's size is set earlier, so this puts the badge at the cell's top-right
            // corner, 2dp below the top edge. It is added with addActor, outside the table layout.
            valueContainer.setPosition(itemTable.getWidth() - valueContainer.getWidth(), itemTable.getHeight() - valueContainer.getHeight() - DpToPx.dipToPx(2));
            valueContainer.setVisible(num != 0);
            itemTable.addActor(valueContainer);
            visTable.add(itemTable).padRight(DpToPx.dipToPx(5)).padBottom(DpToPx.dipToPx(10));
            // i counts the cells in the current row and starts a new row after every fifth one.
            i++;
            if (i == 5) {
                visTable.row();
                i = 0;
            }
        }

        // Ten or fewer slots fit in two rows, so they are returned without scrolling.
        if (realSize <= 10) {
            return visTable;
        }

        ScrollPane scrollPane = new ScrollPane(visTable);
        // Only vertical scrolling is allowed, and the scroll bars stay visible.
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.setFadeScrollBars(false);
        return scrollPane;
    }

    private void setCloseVisImage() {
        VisTable visTable = new VisTable();
        visTable.setFillParent(true);
        visTable.top().right();
        VisImage visImage = new VisImage(close);
        visImage.setSize(DpToPx.dipToPx(15), DpToPx.dipToPx(15));
        visTable.add(visImage).padTop(DpToPx.dipToPx(36)).padRight(DpToPx.dipToPx(26));
        getContentTable().addActor(visTable);
        // The listener sits on the wrapping table, not on the image. It notifies the dismiss
        // listener before hide frees the textures.
        visTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                dialogDismissListener.onDismiss();
                hide(null);
            }
        });
    }

    private void addSureBtn() {
        VisTable sureView = new VisTable();
        TextureRegionDrawable background = new TextureRegionDrawable(sureBg);
        background.setMinSize(DpToPx.dipToPx(150), DpToPx.dipToPx(41));
        sureView.setBackground(background);
        // Lets the table itself receive touches, so a click on its background counts, not only a
        // click on its label.
        sureView.setTouchable(Touchable.enabled);
        sureView.add(UIUtil.generateLabel(16, "#333333", "确定"));
        // expand with bottom pins the button to the lower edge of the content table, 20dp up.
        getContentTable().add(sureView).expand().bottom().padBottom(DpToPx.dipToPx(20));
        sureView.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                dialogDismissListener.onDismiss();
                hide(null);
            }
        });
    }

    /**
     * Must be set before the user taps close or confirm, because both call onDismiss on this
     * listener.
     */
    public void setOnDismissCallBack(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    @Override
    public void hide(Action action) {
        // The textures are disposed after super.hide starts. Clearing the list means a second hide
        // finds it empty and disposes nothing twice.
        super.hide(action);
        if (textureList != null && textureList.size() > 0) {
            for (Texture texture :
                    textureList) {
                texture.dispose();
            }
            textureList.clear();
        }
    }
}
