/*
 * Builds a quick-sweep dialog for one monster map where the player picks a sweep count from 1 up
 * to the remaining fast count, then starts the sweep. It is also the ExperienceView for its
 * ExperienceRequest, and the work takes two requests. The sweep button calls fightMap, and
 * onGetFightInfoSuccess then posts postFightMapFast with the chosen count. getFightMapFast writes
 * the new fast count and energy into the shared AppData fight data, reports count, experience and
 * items to the success callback, and hides. A failed request notifies the dismiss listener, sends
 * the error message through the game's event, and hides.
 */
package com.veldetro.game.dialog;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.FairyGame;
import com.veldetro.game.bean.BattleResponseBean;
import com.veldetro.game.bean.BuyFightCountBean;
import com.veldetro.game.bean.FastItemBean;
import com.veldetro.game.bean.FastMapBean;
import com.veldetro.game.bean.FightDataBean;
import com.veldetro.game.bean.RepeatFightPreBean;
import com.veldetro.game.data.AppData;
import com.veldetro.game.net.ApiException;
import com.veldetro.game.request.ExperienceRequest;
import com.veldetro.game.request.view.ExperienceView;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisDialog;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisTable;

import java.util.ArrayList;
import java.util.List;

public class QuickSweepDialog extends VisDialog implements ExperienceView {

    /**
     * All nine textures are created once in the constructor and disposed in hide, and nothing in
     * the class recreates them.
     */
    private final Texture bg;
    private final Texture titleImg;
    private final Texture close;
    private final Texture contentBg;
    private final Texture btnBg;
    private final Texture left;
    private final Texture delete;
    private final Texture add;
    private final Texture right;
    private Game mGame;
    /**
     * The same map id is sent with both fightMap and postFightMapFast.
     */
    private int monsterMapId;
    /**
     * Remaining sweeps, read once at construction; it caps the selectable count and is not reread
     * while the dialog is open.
     */
    private int fastCount;
    /**
     * Selected sweep count; it starts at 1, and none of the four buttons can set it below 1 or
     * above fastCount.
     */
    private int preFastCount = 1;
    private Label fastLabel;

    private DialogDismissListener dialogDismissListener;
    private QuickSweepSuccess quickSweepSuccess;

    private List<Texture> textureList = new ArrayList<>();
    private ExperienceRequest request;

    public QuickSweepDialog(String title, Game game, int monsterMapId) {
        super(title);
        mGame = game;
        this.monsterMapId = monsterMapId;

        bg = new Texture("img/ic_energy_bg.png");
        titleImg = new Texture("img/ic_quick_sweep.png");
        close = new Texture("img/ic_close.png");
        contentBg = new Texture("img/ic_energy_content_bg.png");
        btnBg = new Texture("img/ic_upgrade_btn_bg.png");
        left = new Texture("img/ic_left.png");
        delete = new Texture("img/ic_delete.png");
        add = new Texture("img/ic_add.png");
        right = new Texture("img/ic_right.png");

        textureList.add(bg);
        textureList.add(titleImg);
        textureList.add(close);
        textureList.add(contentBg);
        textureList.add(btnBg);
        textureList.add(left);
        textureList.add(delete);
        textureList.add(add);
        textureList.add(right);

        // This must run before loadUI, because the count label and the remaining-times text both
        // show fastCount.
        fastCount = AppData.userProperty.getFightData().getFastCount();

        // The request gets this dialog as its view and must exist before loadUI wires the sweep
        // button to it.
        request = new ExperienceRequest(this);

        loadUI();
    }

    private void loadUI() {
        TextureRegionDrawable regionDrawable = new TextureRegionDrawable(bg);
        // The background's 351 by 293 dp minimum size sizes the dialog.
        regionDrawable.setMinSize(DpToPx.dipToPx(351), DpToPx.dipToPx(293));

        setBackground(regionDrawable);

        setCloseVisImage();

        VisTable table = new VisTable();
        table.setFillParent(true);
        table.top();

        VisImage titleVisImage = new VisImage(titleImg);
        table.add(titleVisImage).padTop(DpToPx.dipToPx(32)).row();

        VisTable contentTable = new VisTable();

        TextureRegionDrawable contentDrawable = new TextureRegionDrawable(contentBg);
        contentDrawable.setMinSize(DpToPx.dipToPx(285), DpToPx.dipToPx(162));
        contentTable.setBackground(contentDrawable);

        contentTable.add(UIUtil.generateLabel(16, "#333333", "快速扫荡")).padTop(DpToPx.dipToPx(12)).row();
        contentTable.add(setHorizontalGroup()).padTop(DpToPx.dipToPx(12)).row();

        VisTable btnTable = new VisTable();

        TextureRegionDrawable btnDrawable = new TextureRegionDrawable(btnBg);
        btnDrawable.setMinSize(DpToPx.dipToPx(146), DpToPx.dipToPx(41));
        btnTable.setBackground(btnDrawable);

        btnTable.add(UIUtil.generateLabel(16, "#333333", "扫荡"));

        contentTable.add(btnTable).padTop(DpToPx.dipToPx(15)).row();
        // The remaining-times text is fixed at build time.
        contentTable.add(UIUtil.generateLabel(12, "#333333", "剩余次数:" + fastCount + "次")).padTop(DpToPx.dipToPx(12));

        table.add(contentTable).padTop(DpToPx.dipToPx(15));

        getContentTable().addActor(table);

        btnTable.setTouchable(Touchable.enabled);
        btnTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Since preFastCount never drops below 1, this check passes on every click.
                if (preFastCount != 0) {
                    // Only the first step happens here, and the actual sweep is posted from
                    // onGetFightInfoSuccess once this call succeeds.
                    request.fightMap(monsterMapId);
                }
            }
        });
    }

    private void setCloseVisImage() {
        VisTable table = new VisTable();
        table.setFillParent(true);
        table.top().right();

        VisImage closeVisImage = new VisImage(close);
        closeVisImage.setSize(DpToPx.dipToPx(15), DpToPx.dipToPx(15));
        table.add(closeVisImage).padTop(DpToPx.dipToPx(17)).padRight(DpToPx.dipToPx(22));

        getContentTable().addActor(table);

        // Clicks on the close image bubble up to this table's listener, and dialogDismissListener
        // must already be set.
        table.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                dialogDismissListener.onDismiss();
                hide(null);
            }
        });
    }

    private HorizontalGroup setHorizontalGroup() {
        VisImage leftImage = new VisImage(left);
        VisImage deleteImage = new VisImage(delete);
        VisImage addImage = new VisImage(add);
        VisImage rightImage = new VisImage(right);

        HorizontalGroup horizontalGroup = new HorizontalGroup();
        horizontalGroup.addActor(leftImage);
        // HorizontalGroup applies one spacing value between all children, so the later call with
        // the same value changes nothing.
        horizontalGroup.space(DpToPx.dipToPx(15));

        VisTable table = new VisTable();
        Drawable drawable = UIUtil.createCornerBackground(145, 25, 1, "#333333", "#FFFFFF");
        table.setBackground(drawable);
        // The negative pads push the delete and add icons 12 dp outward, over the edges of the 145
        // by 25 rounded box.
        table.add(deleteImage).height(DpToPx.dipToPx(25)).padLeft(-DpToPx.dipToPx(12)).left().top().bottom();
        fastLabel = UIUtil.generateLabel(14, "#333333", preFastCount + "/" + fastCount);
        table.add(fastLabel).center().expandX();
        table.add(addImage).padRight(-DpToPx.dipToPx(12)).right().top().bottom();
        horizontalGroup.addActor(table);

        horizontalGroup.space(DpToPx.dipToPx(15));
        horizontalGroup.addActor(rightImage);

        leftImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Left jumps straight to the minimum of 1.
                if (fastCount > 0) {
                    preFastCount = 1;
                    updateFightLabel();
                }
            }
        });

        deleteImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Delete stops at 1, so 3 goes to 2, then to 1, then clicks do nothing.
                if (fastCount > 0 && preFastCount > 1) {
                    preFastCount--;
                    updateFightLabel();
                }
            }
        });

        addImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Add stops at fastCount, so with 5 remaining, 4 goes to 5 and further clicks do
                // nothing.
                if (fastCount > 0 && preFastCount < fastCount) {
                    preFastCount++;
                    updateFightLabel();
                }
            }
        });

        rightImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Right jumps straight to the maximum, the full remaining count.
                if (fastCount > 0) {
                    preFastCount = fastCount;
                    updateFightLabel();
                }
            }
        });

        return horizontalGroup;
    }

    /**
     * The label reads selected over remaining, for example "3/5".
     */
    private void updateFightLabel() {
        fastLabel.setText(preFastCount + "/" + fastCount);
    }

    public void setOnQuickSweepSuccess(QuickSweepSuccess success) {
        this.quickSweepSuccess = success;
    }

    public void setOnDismissListener(DialogDismissListener dismissListener) {
        this.dialogDismissListener = dismissListener;
    }

    @Override
    public void hide(Action action) {
        super.hide(action);

        // All tracked textures are freed after hiding, whether the dialog closed by the close
        // icon, success or failure.
        if (textureList != null && !textureList.isEmpty()) {
            for (Texture texture : textureList) {
                texture.dispose();
            }

            textureList.clear();
        }
    }

    public interface QuickSweepSuccess {
        /**
         * count is the locally chosen preFastCount, exp is the experience reported by the server,
         * and itemList holds the items gained.
         */
        void onSuccess(int count, Long exp, List<FastItemBean> itemList);
    }

    @Override
    public void onRequestFail(ApiException e) {
        // dialogDismissListener is called without a null check, so it must be set before any
        // request can fail.
        dialogDismissListener.onDismiss();
        ((FairyGame) mGame).event.notify(this, e.getMsg());
        hide(null);
    }

    @Override
    public void postBuyFightCount(BuyFightCountBean bean) {

    }

    @Override
    public void getFightMapFast(FastMapBean bean) {
        // Writing into the shared fight data lets other code reading AppData see the new remaining
        // count and energy.
        FightDataBean data = AppData.userProperty.getFightData();
        data.setFastCount(bean.getFastCount());
        data.setEnergy(bean.getEnergy());

        // quickSweepSuccess must be set, and the count reported is preFastCount rather than a
        // value taken from the response.
        quickSweepSuccess.onSuccess(preFastCount, bean.getExperience(), bean.getItemList());
        hide(null);
    }

    @Override
    public void getRepeatFightPre(RepeatFightPreBean bean) {

    }

    @Override
    public void onGetFightInfoSuccess(BattleResponseBean battleInfo) {
        // This is the second step, sending the chosen count and map id after fightMap succeeded,
        // and its reply arrives in getFightMapFast.
        request.postFightMapFast(preFastCount, monsterMapId);
    }
}
