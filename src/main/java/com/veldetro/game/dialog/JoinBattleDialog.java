/*
 * Lets the player pick how many fights to run, from 1 up to an allowed count, start a battle with
 * that count, or buy a higher allowance. As the ExperienceView, it receives server replies: button
 * clicks send requests through an ExperienceRequest bound to this dialog, and postBuyFightCount,
 * getRepeatFightPre and onRequestFail handle the results. Initial counts, price and remaining
 * purchases come from an EnergyListBean, and a purchase reply refreshes them. setOnDismissCallBack
 * and setOnBuyFightCountCallBack must be called before the user can act, because those callbacks
 * are invoked without null checks. Textures are created in the constructor and disposed in hide.
 */
package com.veldetro.game.dialog;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.FairyGame;
import com.veldetro.game.bean.BattleResponseBean;
import com.veldetro.game.bean.BuyFightCountBean;
import com.veldetro.game.bean.EnergyListBean;
import com.veldetro.game.bean.FastMapBean;
import com.veldetro.game.bean.RepeatFightPreBean;
import com.veldetro.game.data.AppData;
import com.veldetro.game.net.ApiException;
import com.veldetro.game.request.ExperienceRequest;
import com.veldetro.game.request.view.ExperienceView;
import com.veldetro.game.screen.BattleScreen;
import com.veldetro.game.util.DebounceUtil;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisDialog;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisTable;

public class JoinBattleDialog extends VisDialog implements ExperienceView {

    private Game mGame;
    private EnergyListBean mBean;
    private BuyFightCountCallBack buyFightCountCallBack;
    private DialogDismissListener dialogDismissListener;
    private final Texture bg;
    private final Texture titleImg;
    private final Texture close;
    private final Texture contentBg;
    private final Texture left;
    private final Texture delete;
    private final Texture add;
    private final Texture right;
    private final Texture sureBg;
    private Label fightLabel;
    private Label addFightCountLabel;
    private Label priceLabel;
    private Label lastBuyLabel;
    /**
     * The number of fights the player has chosen; it starts at 1, and the arrow buttons keep it
     * between 1 and fightCount while fightCount is above zero.
     */
    private int preFightCount = 1;
    /**
     * The upper bound for preFightCount, taken from the bean at first and replaced by each
     * purchase reply.
     */
    private int fightCount;
    /**
     * Sent as a string in the repeat-fight request, but parsed with Integer.valueOf when the
     * battle starts, so a non-numeric value throws NumberFormatException there; monsterId is
     * parsed the same way.
     */
    private String id;
    /**
     * Built with this dialog as its view, so every reply comes back to the ExperienceView methods
     * below.
     */
    private final ExperienceRequest request;
    private String monsterId;

    public JoinBattleDialog(String title, Game mGame, String id,String monsterId, EnergyListBean bean) {
        super(title);
        this.mGame = mGame;
        this.id = id;
        this.monsterId = monsterId;
        mBean = bean;
        bg = new Texture(Gdx.files.internal("img/ic_join_battle_bg.png"));
        titleImg = new Texture(Gdx.files.internal("img/ic_join_title.png"));
        close = new Texture(Gdx.files.internal("img/ic_close.png"));
        contentBg = new Texture(Gdx.files.internal("img/ic_energy_content_bg.png"));
        left = new Texture(Gdx.files.internal("img/ic_left.png"));
        delete = new Texture(Gdx.files.internal("img/ic_delete.png"));
        add = new Texture(Gdx.files.internal("img/ic_add.png"));
        right = new Texture(Gdx.files.internal("img/ic_right.png"));
        sureBg = new Texture(Gdx.files.internal("img/ic_upgrade_btn_bg.png"));
        request = new ExperienceRequest(this);
        // Read before loadUI because the counter label is built showing preFightCount/fightCount.
        fightCount = mBean.getFightCount();
        loadUI();
    }

    private void loadUI() {
        TextureRegionDrawable bgDrawable = new TextureRegionDrawable(bg);
        bgDrawable.setMinSize(DpToPx.dipToPx(351), DpToPx.dipToPx(408));
        setBackground(bgDrawable);
        // Added first as a parent-filling overlay so the close icon sits in the top-right corner
        // whatever is laid out later.
        setCloseVisImage();

        VisTable visTable = new VisTable();
        visTable.setFillParent(true);
        visTable.top();

        VisImage title = new VisImage(titleImg);
        title.setSize(DpToPx.dipToPx(177), DpToPx.dipToPx(40));
        visTable.add(title).padTop(DpToPx.dipToPx(32)).row();

        VisTable contentTable = new VisTable();
        TextureRegionDrawable contentBgDrawable = new TextureRegionDrawable(contentBg);
        contentBgDrawable.setMinSize(DpToPx.dipToPx(285), DpToPx.dipToPx(137));
        contentTable.setBackground(contentBgDrawable);
        contentTable.top();
        contentTable.add(UIUtil.generateLabel(16, "#333333", "战斗次数")).padTop(DpToPx.dipToPx(15)).row();
        contentTable.add(setHorizontalGroup()).padTop(DpToPx.dipToPx(12)).row();

        VisTable visTableSure = new VisTable();
        visTableSure.setTouchable(Touchable.enabled);
        TextureRegionDrawable sureBgDrawable = new TextureRegionDrawable(sureBg);
        sureBgDrawable.setMinSize(DpToPx.dipToPx(146), DpToPx.dipToPx(41));
        visTableSure.setBackground(sureBgDrawable);
        visTableSure.add(UIUtil.generateLabel(16, "#333333", "确定"));
        // The confirm button is the last row of the content panel, below the counter.
        contentTable.add(visTableSure).padTop(DpToPx.dipToPx(15));

        visTable.add(contentTable).padTop(DpToPx.dipToPx(15)).row();

        visTable.add(setLine()).padTop(DpToPx.dipToPx(20)).row();
        visTable.add(setBottomTable()).padTop(DpToPx.dipToPx(20)).row();

        // Kept in a field, like the other dynamic labels, so postBuyFightCount can rewrite its
        // text after a purchase.
        visTable.add(lastBuyLabel = UIUtil.generateLabel(12, "#333333", "剩余购买次数:" + mBean.getLastBuyFightCount() + "次")).padTop(DpToPx.dipToPx(5));

        getContentTable().addActor(visTable);
        // This label is the content table's only real layout cell; the parent-filling tables added
        // as actors overlay it, so the 135dp bottom padding alone places it.
        getContentTable().bottom().add(UIUtil.generateLabel(16, "#333333", "增加次数")).padBottom(DpToPx.dipToPx(135));

        visTableSure.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // DebounceUtil throttles repeated taps; when fightCount is zero, the arrows never
                // change preFightCount, so it stays 1 and the request is still sent.
                if (DebounceUtil.shouldProceed() && preFightCount != 0) {
                    // On success the reply arrives in getRepeatFightPre, which starts the battle.
                    request.postRepeatFightPre(preFightCount, id);
                }
            }
        });
    }

    private VisTable setBottomTable() {
        VisTable visTable = new VisTable();
        TextureRegionDrawable bgDrawable = new TextureRegionDrawable(contentBg);
        bgDrawable.setMinSize(DpToPx.dipToPx(285), DpToPx.dipToPx(90));
        visTable.setBackground(bgDrawable);
        HorizontalGroup group = new HorizontalGroup();
        // Assigned inline so the purchase reply can update it.
        group.addActor(addFightCountLabel = UIUtil.generateLabel(16, "#333333", "增加" + mBean.getAddFightCount() + "次上限"));
        group.space(DpToPx.dipToPx(10));
        VisTable priceTable = new VisTable();
        TextureRegionDrawable sureBgDrawable = new TextureRegionDrawable(sureBg);
        sureBgDrawable.setMinSize(DpToPx.dipToPx(96),DpToPx.dipToPx(36));
        priceTable.setBackground(sureBgDrawable);
        priceTable.add(priceLabel = UIUtil.generateLabel(14, "#333333", mBean.getBuyFightCountPrice() + "仙玉"));
        group.addActor(priceTable);
        visTable.add(group);

        //购买战斗次数接口
        priceTable.setTouchable(Touchable.enabled);
        priceTable.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
               // Each click sends one purchase request; the reply arrives in postBuyFightCount or
               // onRequestFail.
               request.postBuyFightCount();
            }
        });

        return visTable;
    }

    private VisTable setLine() {
        VisTable visTable = new VisTable();
        visTable.setFillParent(true);
        visTable.bottom();
        // The line image is the screen width minus 82dp and 0.5 high, while its cell is the screen
        // width minus 26dp and 1 high.
        visTable.add(UIUtil.createHorizontalLineImage(Gdx.graphics.getWidth() - DpToPx.dipToPx(82), 0.5f, Color.valueOf("#C6DADE")))
                .width(Gdx.graphics.getWidth() - DpToPx.dipToPx(26)).height(1);
        return visTable;
    }

    private HorizontalGroup setHorizontalGroup() {
        HorizontalGroup horizontalGroup = new HorizontalGroup();
        VisImage left = new VisImage(this.left);
        VisImage delete = new VisImage(this.delete);
        VisImage add = new VisImage(this.add);
        VisImage right = new VisImage(this.right);
        horizontalGroup.addActor(left);
        horizontalGroup.space(DpToPx.dipToPx(15));
        VisTable visTable = new VisTable();
        visTable.setBackground(UIUtil.createCornerBackground(145, 25, 1.0f, "#333333", "#FFFFFF"));
        // Negative padding pulls the minus and plus icons 12dp outward, so they overlap the edges
        // of the rounded counter box.
        visTable.add(delete).height(DpToPx.dipToPx(25)).padLeft(-DpToPx.dipToPx(12)).left().top().bottom();
        // Shows the pair as chosen/maximum, for example "1/5".
        visTable.add(fightLabel = UIUtil.generateLabel(14, "#333333", preFightCount + "/" + fightCount)).center().expandX();
        visTable.add(add).padRight(-DpToPx.dipToPx(12)).right().top().bottom();
        horizontalGroup.addActor(visTable);
        horizontalGroup.space(DpToPx.dipToPx(15));
        horizontalGroup.addActor(right);

        // The outer arrows jump to 1 or to fightCount, and the inner icons step by one. For
        // example, with fightCount 5: right gives 5/5, add then does nothing, and delete gives
        // 4/5.
        left.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (fightCount > 0) {
                    preFightCount = 1;
                    updateFightLabel();
                }
            }
        });

        delete.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The lower limit is 1, so preFightCount never reaches 0 through these buttons.
                if (fightCount > 0 && preFightCount > 1) {
                    preFightCount -= 1;
                    updateFightLabel();
                }
            }
        });

        add.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (fightCount > 0 && preFightCount < fightCount) {
                    preFightCount += 1;
                    updateFightLabel();
                }

            }
        });

        right.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (fightCount > 0) {
                    preFightCount = fightCount;
                    updateFightLabel();
                }
            }
        });

        return horizontalGroup;
    }

    private void updateFightLabel() {
        fightLabel.setText(preFightCount + "/" + fightCount);
    }

    private void setCloseVisImage() {
        VisTable visTable = new VisTable();
        visTable.setFillParent(true);
        visTable.top().right();
        VisImage visImage = new VisImage(close);
        visImage.setSize(DpToPx.dipToPx(15), DpToPx.dipToPx(15));
        visTable.add(visImage).padTop(DpToPx.dipToPx(17)).padRight(DpToPx.dipToPx(22));
        getContentTable().addActor(visTable);

        // The listener is on the wrapper table, but the table only passes touches to its children,
        // so only a hit on the close image reaches it.
        visTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The dismiss listener runs before hide disposes the textures.
                dialogDismissListener.onDismiss();
                hide(null);
            }
        });
    }


    @Override
    public void postBuyFightCount(BuyFightCountBean bean) {
        // The server reply replaces the allowance, the price, the added-limit text and the
        // remaining-purchase count; preFightCount is kept as it is.
        fightCount = bean.getFightCount();
        fightLabel.setText(preFightCount + "/" + fightCount);
        addFightCountLabel.setText("增加" + bean.getAddFightCount() + "次上限");
        priceLabel.setText(bean.getBuyFightCountPrice() + "仙玉");
        lastBuyLabel.setText("剩余购买次数:" + bean.getLastBuyFightCount() + "次");
        // Lets the caller refresh its own state after a successful purchase.
        buyFightCountCallBack.onCallBack();
    }

    /**
     * The dialog only sends buy and repeat-fight requests, so this callback and getFightMapFast
     * have no work to do.
     */
    @Override
    public void onGetFightInfoSuccess(BattleResponseBean bean) {

    }

    @Override
    public void onRequestFail(ApiException apiException) {
        ((FairyGame) mGame).event.notify(this, apiException.getMsg());
    }

    @Override
    public void getFightMapFast(FastMapBean bean) {

    }

    @Override
    public void getRepeatFightPre(RepeatFightPreBean bean) {
        // The energy from the reply is stored in the shared user data before the battle screen is
        // created.
        AppData.userProperty.getFightData().setEnergy(bean.getEnergy());
        // The BattleScreen is given the parsed id, a fixed 0, the chosen fight count and the
        // parsed monsterId.
        mGame.setScreen(new BattleScreen(mGame, Integer.valueOf(id), 0, preFightCount, Integer.valueOf(monsterId)));
        dialogDismissListener.onDismiss();
        hide(null);
    }

    public interface BuyFightCountCallBack {
        void onCallBack();
    }

    public void setOnBuyFightCountCallBack(BuyFightCountCallBack listener) {
        this.buyFightCountCallBack = listener;
    }

    public void setOnDismissCallBack(DialogDismissListener dialogDismissListener) {
        this.dialogDismissListener = dialogDismissListener;
    }

    @Override
    public void hide(Action action) {
        // All nine textures are disposed here, so no image built from them may be drawn after
        // hide.
        super.hide(action);
        close.dispose();
        left.dispose();
        delete.dispose();
        right.dispose();
        add.dispose();
        contentBg.dispose();
        titleImg.dispose();
        sureBg.dispose();
        bg.dispose();
    }
}
