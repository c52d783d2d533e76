/*
 * Builds a scene2d screen with four challenge cards stacked in a root table, a back button and an
 * energy counter with a buy entry. The constructor asks DuplicateRequest for the challenge list
 * and the energy price list, and the request reports back through the DuplicateView callbacks
 * below. getDuplicateListBean clears the root table and rebuilds every card from the new data. It
 * runs again on resume and after a count purchase succeeds, so each card always shows the last
 * fetched counts. Card buttons either call the request or switch the game to a BattleScreen;
 * failures surface through the game's event notifier.
 */
package com.veldetro.game.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.FairyGame;
import com.veldetro.game.base.BaseScreen;
import com.veldetro.game.bean.BuyEnergyBean;
import com.veldetro.game.bean.DemonData;
import com.veldetro.game.bean.DemonFightPreBean;
import com.veldetro.game.bean.DuplicateBean;
import com.veldetro.game.bean.EnergyListBean;
import com.veldetro.game.bean.LingshiData;
import com.veldetro.game.bean.PetData;
import com.veldetro.game.bean.TowerFightPreBean;
import com.veldetro.game.bean.VoidTowerData;
import com.veldetro.game.data.AppData;
import com.veldetro.game.dialog.DialogDismissListener;
import com.veldetro.game.dialog.EnergyDialog;
import com.veldetro.game.dialog.PlatformAddCountDialog;
import com.veldetro.game.net.ApiException;
import com.veldetro.game.request.DuplicateRequest;
import com.veldetro.game.request.view.DuplicateView;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.ScreenManager;
import com.veldetro.game.util.TextFormatUtil;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisTable;

import java.util.ArrayList;

public class DuplicateScreen extends BaseScreen implements DuplicateView {
    /**
     * Textures are loaded once in addViews and shared by every rebuild of the cards, so rebuilding
     * never loads images again.
     */
    private Texture bg;
    private Texture itemBg;
    private Texture back;
    private Texture btnBg;
    /**
     * Energy number label, created in generateChangeAttrValueUI. It is updated from the list
     * response and from a successful energy purchase.
     */
    private Label valueLabel;
    private VisTable rootTable;
    private Texture add;
    /**
     * Last price list received in getEnergyList. The energy dialog is given whatever this holds at
     * the moment of the click.
     */
    private EnergyListBean energyListBean;
    private Texture delete;
    /**
     * One request object serves the whole screen; it is given this screen as its view, so every
     * response arrives through the overridden DuplicateView methods.
     */
    private final DuplicateRequest request;
    /**
     * Selected difficulty for the spirit stone card, kept in a field rather than in the card so it
     * survives the table being cleared and rebuilt. Only the plus and minus handlers change it,
     * and they keep it between 0 and 3.
     */
    private int difficultyLingshiIndex =0;
    /**
     * Same rule as the field above, for the pet card; the two selections are independent.
     */
    private int difficultyPetIndex =0;

    public DuplicateScreen(Game game) {
        super(game);
        request = new DuplicateRequest(this);
        // Both requests are fired here, so the list and price data can arrive in either order;
        // each callback handles only its own data.
        request.getDuplicateList();
        request.getEnergyList();
    }

    @Override
    protected void addViews() {
        // Each texture below is added to this list, so the base screen has every texture this
        // screen loaded.
        textureList = new ArrayList<>();
        bg = new Texture("img/ic_experience_bg.png");
        itemBg = new Texture("img/ic_experience_item_bg.png");
        back = new Texture("img/ic_back.png");
        btnBg = new Texture("img/ic_upgrade_btn_bg.png");
        add = new Texture("img/ic_add.png");
        delete = new Texture("img/ic_delete.png");
        rootTable = new VisTable();
        rootTable.setBackground(new TextureRegionDrawable(bg));
        rootTable.setFillParent(true);
        // top() together with the 102dp top padding makes the cards start below the back button
        // and energy bar instead of being centred vertically.
        rootTable.top();
        rootTable.padTop(DpToPx.dipToPx(102));
        textureList.add(bg);
        textureList.add(itemBg);
        textureList.add(btnBg);
        textureList.add(back);
        textureList.add(add);
        textureList.add(delete);
        stage.addActor(rootTable);
        addBackButton();
        // The counter group is placed on the stage directly rather than in rootTable, so
        // clearChildren on a list refresh leaves it in place.
        HorizontalGroup changeAttrValueGroup = generateChangeAttrValueUI("精力值");
        // x = (screen width - preferred width) / 2 centres the group horizontally; y is 41dp above
        // the bottom edge.
        changeAttrValueGroup.setPosition((Gdx.graphics.getWidth() - changeAttrValueGroup.getPrefWidth()) / 2, DpToPx.dipToPx(41));
        stage.addActor(changeAttrValueGroup);

    }

    /**
     * Any failed request only shows the API error message; the screen keeps whatever cards it
     * already has.
     */
    @Override
    public void onRequestFail(ApiException e) {
       ((FairyGame) game).event.notify(this,e.getMsg());
    }

    @Override
    public void getDuplicateListBean(DuplicateBean duplicateBean) {
        // Clearing first stops each refresh from appending a second set of four cards below the
        // old ones.
        rootTable.clearChildren();
        addVoidTowerData(duplicateBean.getVoidTowerData());
        addDemonData(duplicateBean.getDemonData());
        // The spirit stone and pet cards take the ticket count from the top-level bean, while the
        // demon card reads its own ticket count from DemonData.
        addLingshiData(duplicateBean.getLingshiData(), duplicateBean.getChallengeTicketNum());
        addPetData(duplicateBean.getPetData(), duplicateBean.getChallengeTicketNum());
        // The energy shown is taken from the tower data in the list response, overwriting the
        // value that came from AppData when the label was built.
        valueLabel.setText(String.valueOf(duplicateBean.getVoidTowerData().getEnergy()));

    }


    /**
     * 虚空塔数据
     *
     * @param voidTowerDataBean 虚空塔数据
     */
    private void addVoidTowerData(VoidTowerData voidTowerDataBean) {
        Table selfTable = new Table();
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(itemBg);
        // The minimum size keeps the card background at least 333x115dp; the row cell below also
        // fixes the height at 115dp.
        textureRegionDrawable.setMinSize(DpToPx.dipToPx(333), DpToPx.dipToPx(115));
        selfTable.setBackground(textureRegionDrawable);
        selfTable.left().add(UIUtil.generateLabel(18, "#333333", "虚空塔")).width(DpToPx.dipToPx(90)).height(DpToPx.dipToPx(100)).padLeft(DpToPx.dipToPx(21)).padTop(DpToPx.dipToPx(7)).padBottom(DpToPx.dipToPx(7));
        Table middleInfoTable = new Table();
        middleInfoTable.add(UIUtil.generateLabel(14, "#333333", "最高记录" + voidTowerDataBean.getMaxVoidTowerName())).padBottom(DpToPx.dipToPx(5)).center().row();
        middleInfoTable.add(UIUtil.generateLabel(12, "#333333", "挑战者:" + voidTowerDataBean.getMaxVoidTowerUserName()));
        selfTable.add(middleInfoTable);
        // An empty cell that expands and fills horizontally pushes the right-hand column to the
        // card's right edge, whatever the width of the middle text.
        selfTable.add().expandX().fillX();
        VisTable rightTopTable = new VisTable();
        VisTable btnTable = new VisTable();
        TextureRegionDrawable btnBgDrawable = new TextureRegionDrawable(btnBg);
        btnBgDrawable.setMinSize(DpToPx.dipToPx(62), DpToPx.dipToPx(23));
        btnTable.setBackground(btnBgDrawable);
        // Tables are not touchable by default in scene2d, so without this the click listener on
        // the button table would never fire.
        btnTable.setTouchable(Touchable.enabled);
        btnTable.add(UIUtil.generateLabel(14, "#333333", "挑战"));
        rightTopTable.add(UIUtil.generateLabel(14, "#333333", voidTowerDataBean.getVoidTowerName())).padBottom(DpToPx.dipToPx(5)).row();
        rightTopTable.add(btnTable);
        selfTable.add(rightTopTable).right().padRight(DpToPx.dipToPx(23));
        // Every card row is the screen width minus 42dp, with 10dp of space below; row() ends the
        // row so the next card stacks underneath.
        rootTable.top().add(selfTable).width(Gdx.graphics.getWidth() - DpToPx.dipToPx(42)).padBottom(DpToPx.dipToPx(10)).height(DpToPx.dipToPx(115)).row();
        btnTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The tower battle does not start here; postTowerFightPre opens the BattleScreen
                // once the server replies.
                request.postTowerFightPre();
            }
        });
    }


    /**
     * 天外邪魔
     *
     * @param demonDataBean 天外邪魔
     */
    private void addDemonData(DemonData demonDataBean) {
        Table selfTable = new Table();
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(itemBg);
        textureRegionDrawable.setMinSize(DpToPx.dipToPx(333), DpToPx.dipToPx(115));
        selfTable.setBackground(textureRegionDrawable);
        selfTable.left().add(UIUtil.generateLabel(18, "#333333", "天外邪魔")).width(DpToPx.dipToPx(90)).height(DpToPx.dipToPx(100)).padLeft(DpToPx.dipToPx(21)).padTop(DpToPx.dipToPx(7)).padBottom(DpToPx.dipToPx(7));
        Table middleInfoTable = new Table();
        // Both HP figures go through TextFormatUtil.numFormat before display, unlike the plain
        // counts used on the other cards.
        middleInfoTable.add(UIUtil.generateLabel(14, "#333333", "剩余血量:" + TextFormatUtil.numFormat( demonDataBean.getLastHp()))).padBottom(DpToPx.dipToPx(5)).center().row();
        middleInfoTable.add(UIUtil.generateLabel(12, "#333333", "最高伤害" + TextFormatUtil.numFormat( demonDataBean.getMaxAttackHp()))).padBottom(DpToPx.dipToPx(5)).center().row();
        // The challenger line is added only when a name is present, so the card has two text rows
        // instead of three when the name is empty.
        if (!demonDataBean.getMaxAttackUserName().isEmpty()) {
            middleInfoTable.add(UIUtil.generateLabel(12, "#333333", "挑战者:" + demonDataBean.getMaxAttackUserName()));
        }

        selfTable.add(middleInfoTable);
        selfTable.add().expandX().fillX();
        VisTable rightTopTable = new VisTable();
        VisTable btnTable = new VisTable();
        TextureRegionDrawable btnBgDrawable = new TextureRegionDrawable(btnBg);
        btnBgDrawable.setMinSize(DpToPx.dipToPx(62), DpToPx.dipToPx(23));
        btnTable.setBackground(btnBgDrawable);
        btnTable.setTouchable(Touchable.enabled);
        btnTable.add(UIUtil.generateLabel(14, "#333333", "挑战"));
        // The plus icon next to the count opens the purchase dialog; it needs Touchable.enabled
        // for the same reason as the button table.
        VisImage addImage = new VisImage(add);
        addImage.setTouchable(Touchable.enabled);
        rightTopTable.add(UIUtil.generateLabel(14, "#333333", "次数:" + demonDataBean.getDemonFightCount()));
        rightTopTable.add(addImage).width(DpToPx.dipToPx(20)).height(DpToPx.dipToPx(20)).row();
        rightTopTable.add(btnTable).padTop(DpToPx.dipToPx(5));
        selfTable.add(rightTopTable).right().padRight(DpToPx.dipToPx(3));
        rootTable.top().add(selfTable).width(Gdx.graphics.getWidth() - DpToPx.dipToPx(42)).padBottom(DpToPx.dipToPx(10)).height(DpToPx.dipToPx(115)).row();
        btnTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The demon battle, like the tower battle, is opened from the postDemonFightPre
                // response rather than directly.
                request.postDemonFightPre();
            }
        });
        addImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The overlay goes up before the dialog opens. Each way the dialog can close,
                // either the count callback or onDismiss, takes it down again.
                showOverlay(true);
                // The dialog gets the demon ticket count and the value 1; the spirit stone and pet
                // cards pass 2 and 3.
                PlatformAddCountDialog platformAddCountDialog = new PlatformAddCountDialog("", demonDataBean.getChallengeTicket(), 1);
                platformAddCountDialog.show(stage);
                platformAddCountDialog.setOnAddCountCallBack(new PlatformAddCountDialog.OnAddCountCallBack() {
                    @Override
                    public void onCallBack(int num) {
                        showOverlay(false);
                        // On success the request's response leads to getAddTime, which refetches
                        // the list so the new count is shown.
                        request.postAddCount(num);
                    }

                    @Override
                    public void onDismiss() {
                        showOverlay(false);
                    }
                });
            }
        });
    }

    /**
     * 灵石副本
     *
     * @param lingShiDataBean 灵石副本数据
     */
    private void addLingshiData(LingshiData lingShiDataBean, int challengeTicket) {
        // The four labels map one to one to difficulty indexes 0 to 3; the array length is the
        // upper limit of the plus handler.
        String[] configList = new String[]{"普通", "困难", "噩梦", "地狱"};
        Table selfTable = new Table();
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(itemBg);
        textureRegionDrawable.setMinSize(DpToPx.dipToPx(333), DpToPx.dipToPx(115));
        selfTable.setBackground(textureRegionDrawable);
        selfTable.left().add(UIUtil.generateLabel(18, "#333333", "灵石副本")).width(DpToPx.dipToPx(90)).height(DpToPx.dipToPx(100)).padLeft(DpToPx.dipToPx(21)).padTop(DpToPx.dipToPx(7)).padBottom(DpToPx.dipToPx(7));
        Table middleInfoTable = new Table();
        middleInfoTable.add(UIUtil.generateLabel(14, "#333333", "难度:")).center();
        // These locals shadow the add and delete texture fields, so this.add and this.delete are
        // needed here to reach the textures.
        VisImage add = new VisImage(this.add);
        VisImage delete = new  VisImage(this.delete);
        // The label starts at the stored index, so a choice made before a refresh is still shown
        // afterwards.
        Label difficultyText = UIUtil.generateLabel(12, "#333333", configList[difficultyLingshiIndex]);
        middleInfoTable.add(delete).width(DpToPx.dipToPx(20)).height(DpToPx.dipToPx(20)).padRight(DpToPx.dipToPx(3));
        middleInfoTable.add(difficultyText).center();
        middleInfoTable.add(add).width(DpToPx.dipToPx(20)).height(DpToPx.dipToPx(20)).padLeft(DpToPx.dipToPx(3));
        selfTable.add(middleInfoTable);
        selfTable.add().expandX().fillX();
        VisTable rightTopTable = new VisTable();
        VisTable btnTable = new VisTable();
        TextureRegionDrawable btnBgDrawable = new TextureRegionDrawable(btnBg);
        btnBgDrawable.setMinSize(DpToPx.dipToPx(62), DpToPx.dipToPx(23));
        btnTable.setBackground(btnBgDrawable);
        btnTable.setTouchable(Touchable.enabled);
        btnTable.add(UIUtil.generateLabel(14, "#333333", "挑战"));
        VisImage addImage = new VisImage(this.add);
        addImage.setTouchable(Touchable.enabled);
        rightTopTable.add(UIUtil.generateLabel(14, "#333333", "次数:" + lingShiDataBean.getLingshiFightCount()));
        rightTopTable.add(addImage).width(DpToPx.dipToPx(20)).height(DpToPx.dipToPx(20)).row();
        rightTopTable.add(btnTable).padTop(DpToPx.dipToPx(5));
        selfTable.add(rightTopTable).right().padRight(DpToPx.dipToPx(3));
        rootTable.top().add(selfTable).width(Gdx.graphics.getWidth() - DpToPx.dipToPx(42)).padBottom(DpToPx.dipToPx(10)).height(DpToPx.dipToPx(115)).row();
        btnTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The count checked is the one captured from the bean when this card was built,
                // that is, from the last list fetch.
                if (lingShiDataBean.getLingshiFightCount() > 0) {
                    // Difficulty is passed one-based: index 0 becomes 1, and index 3 becomes 4.
                    game.setScreen(new BattleScreen(game, lingShiDataBean.getMonsterId(), 5, 1, 0,difficultyLingshiIndex +1));
                } else {
                    ((FairyGame) game).event.notify(this, "次数不足");
                }

            }
        });
        add.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Clamp at the top: with the index at 3 (length 4 minus 1) the click changes
                // nothing; from 2 it moves to 3 and the label is updated.
                if (difficultyLingshiIndex < configList.length - 1) {
                    difficultyLingshiIndex++;
                    difficultyText.setText(configList[difficultyLingshiIndex]);
                }
            }
        });
        delete.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Clamp at the bottom: from 0 the click does nothing, so the index never goes
                // negative.
                if (difficultyLingshiIndex > 0) {
                    difficultyLingshiIndex--;
                    difficultyText.setText(configList[difficultyLingshiIndex]);
                }
            }
        });
        addImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                showOverlay(true);
                // Uses the shared ticket count from the list response, not a value from
                // LingshiData.
                PlatformAddCountDialog platformAddCountDialog = new PlatformAddCountDialog("", challengeTicket, 2);
                platformAddCountDialog.show(stage);
                platformAddCountDialog.setOnAddCountCallBack(new PlatformAddCountDialog.OnAddCountCallBack() {
                    @Override
                    public void onCallBack(int num) {
                        showOverlay(false);
                        // The purchase goes to the spirit stone endpoint; success refreshes the
                        // list through getAddTime in the same way as for the demon card.
                        request.postLingshiAddCount(num);
                    }

                    @Override
                    public void onDismiss() {
                        showOverlay(false);
                    }
                });
            }
        });
    }

    /**
     * 宠物副本
     *
     * @param petDataBean 宠物副本数据
     */
    private void addPetData(PetData petDataBean, int challengeTicket) {
        // This card follows the spirit stone card step for step, but with difficultyPetIndex, the
        // pet counts and the pet endpoints.
        String[] configList = new String[]{"普通", "困难", "噩梦", "地狱"};
        Table selfTable = new Table();
        TextureRegionDrawable textureRegionDrawable = new TextureRegionDrawable(itemBg);
        textureRegionDrawable.setMinSize(DpToPx.dipToPx(333), DpToPx.dipToPx(115));
        selfTable.setBackground(textureRegionDrawable);
        selfTable.left().add(UIUtil.generateLabel(18, "#333333", "宠物副本")).width(DpToPx.dipToPx(90)).height(DpToPx.dipToPx(100)).padLeft(DpToPx.dipToPx(21)).padTop(DpToPx.dipToPx(7)).padBottom(DpToPx.dipToPx(7));
        Table middleInfoTable = new Table();
        middleInfoTable.add(UIUtil.generateLabel(14, "#333333", "难度:")).center();
        VisImage add = new VisImage(this.add);
        VisImage delete = new  VisImage(this.delete);
        Label difficultyText = UIUtil.generateLabel(12, "#333333", configList[difficultyPetIndex]);
        middleInfoTable.add(delete).width(DpToPx.dipToPx(20)).height(DpToPx.dipToPx(20)).padRight(DpToPx.dipToPx(3));
        middleInfoTable.add(difficultyText).center();
        middleInfoTable.add(add).width(DpToPx.dipToPx(20)).height(DpToPx.dipToPx(20)).padLeft(DpToPx.dipToPx(3));
        selfTable.add(middleInfoTable);
        selfTable.add().expandX().fillX();
        VisTable rightTopTable = new VisTable();
        VisTable btnTable = new VisTable();
        TextureRegionDrawable btnBgDrawable = new TextureRegionDrawable(btnBg);
        btnBgDrawable.setMinSize(DpToPx.dipToPx(62), DpToPx.dipToPx(23));
        btnTable.setBackground(btnBgDrawable);
        btnTable.setTouchable(Touchable.enabled);
        btnTable.add(UIUtil.generateLabel(14, "#333333", "挑战"));
        VisImage addImage = new VisImage(this.add);
        addImage.setTouchable(Touchable.enabled);
        rightTopTable.add(UIUtil.generateLabel(14, "#333333", "次数:" + petDataBean.getPetFightCount()));
        rightTopTable.add(addImage).width(DpToPx.dipToPx(20)).height(DpToPx.dipToPx(20)).row();
        rightTopTable.add(btnTable).padTop(DpToPx.dipToPx(5));
        selfTable.add(rightTopTable).right().padRight(DpToPx.dipToPx(3));
        rootTable.top().add(selfTable).width(Gdx.graphics.getWidth() - DpToPx.dipToPx(42)).padBottom(DpToPx.dipToPx(10)).height(DpToPx.dipToPx(115)).row();
        btnTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                if (petDataBean.getPetFightCount() > 0) {
                    // Same one-based difficulty rule as the spirit stone battle; here the selected
                    // pet index is passed.
                    game.setScreen(new BattleScreen(game, petDataBean.getMonsterId(), 6, 1, 0,difficultyPetIndex +1));
                } else {
                    ((FairyGame) game).event.notify(this, "次数不足");
                }

            }
        });
        add.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                // Same 0 to 3 clamp, applied to difficultyPetIndex only, so changing one card's
                // difficulty never moves the other.
                if (difficultyPetIndex < configList.length - 1) {
                    difficultyPetIndex++;
                    difficultyText.setText(configList[difficultyPetIndex]);
                }
            }
        });
        delete.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);

                if (difficultyPetIndex > 0) {
                    difficultyPetIndex--;
                    difficultyText.setText(configList[difficultyPetIndex]);
                }
            }
        });
        addImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                showOverlay(true);
                // The third argument here is 3; it is the only difference from the spirit stone
                // dialog besides the endpoint called below.
                PlatformAddCountDialog platformAddCountDialog = new PlatformAddCountDialog("", challengeTicket, 3);
                platformAddCountDialog.show(stage);
                platformAddCountDialog.setOnAddCountCallBack(new PlatformAddCountDialog.OnAddCountCallBack() {
                    @Override
                    public void onCallBack(int num) {
                        showOverlay(false);
                        request.postPetAddCount(num);
                    }

                    @Override
                    public void onDismiss() {
                        showOverlay(false);
                    }
                });
            }
        });
    }


    private void addBackButton() {
        Image backImage = new Image(back);
        Label backText = UIUtil.generateLabel(14, "#333333", "返回");
        Table backTable = new Table();
        backTable.setTouchable(Touchable.enabled);
        // The 97dp left padding on the icon sets how far from the left edge the back control
        // appears, since the table itself sits at x = 0.
        backTable.add(backImage).padLeft(DpToPx.dipToPx(97)).padRight(DpToPx.dipToPx(6)).width(DpToPx.dipToPx(30)).height(DpToPx.dipToPx(27));
        backTable.add(backText);
        // y = screen height - 40dp - 17dp places the control 57dp below the top edge, measured
        // from the bottom as scene2d does.
        backTable.setPosition(0, Gdx.graphics.getHeight() - DpToPx.dipToPx(40) - DpToPx.dipToPx(17));
        backTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Returns to the previous screen through ScreenManager instead of building a new
                // screen.
                ScreenManager.getInstance().popScreen();

            }
        });
        stage.addActor(backTable);
    }

    /**
     * 精力值显示及购买入口
     *
     * @param attrName 属性名称
     */
    private HorizontalGroup generateChangeAttrValueUI(String attrName) {
        HorizontalGroup horizontalGroup = new HorizontalGroup();
        horizontalGroup.left();
        horizontalGroup.addActor(UIUtil.generateLabel(14, "#333333", attrName));
        horizontalGroup.space(DpToPx.dipToPx(7));
        Table valueTable = new Table();
        // The rounded 85x25 background with a border frames the number; the tap area is this whole
        // table, not only the plus icon.
        valueTable.setBackground(UIUtil.createCornerBackground(85, 25, 2, "#333333", "#FFFFFF"));
        // The initial value comes from the cached AppData fight data, so a number shows before the
        // list response replaces it.
        valueLabel = UIUtil.generateLabel(14, "#333333", String.valueOf(AppData.userProperty.getFightData().getEnergy()));
        valueTable.add(valueLabel).expandX().center().padLeft(5).padRight(5);
        Image value_add_img = new Image(add);
        value_add_img.setSize(DpToPx.dipToPx(25), DpToPx.dipToPx(25));
        // The negative right padding of 17dp lets the plus icon stick out past the right edge of
        // the framed value box.
        valueTable.add(value_add_img).size(DpToPx.dipToPx(25), DpToPx.dipToPx(25)).right().padRight(-DpToPx.dipToPx(17));
        valueTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                EnergyDialog energyDialog = new EnergyDialog("", energyListBean);
                energyDialog.show(stage);
                // The overlay is raised after the dialog is shown; onDismiss and the buy callback
                // each lower it.
                showOverlay(true);
                energyDialog.setOnDismissCallBack(new DialogDismissListener() {
                    @Override
                    public void onDismiss() {
                        showOverlay(false);
                    }
                });
                energyDialog.setOnBuyEnergyCallBack(new EnergyDialog.BuyEnergyCallBack() {
                    @Override
                    public void buyCallBack() {
                        showOverlay(false);
                        // The purchase result comes back in postBuyEnergy, which updates both the
                        // cached value and the label.
                        request.postBuyEnergy();
                    }
                });
            }
        });
        horizontalGroup.addActor(valueTable);
        return horizontalGroup;
    }

    /**
     * Left empty: all drawing is done by the stage actors added in addViews and the card builders.
     */
    @Override
    protected void processRender() {

    }

    @Override
    public void postTowerFightPre(TowerFightPreBean preBean) {
        // Passes the monster ID from the tower response with a fixed argument set; unlike the
        // spirit stone and pet battles, no difficulty is passed.
        game.setScreen(new BattleScreen(game, preBean.getMonsterId(), 3, 1, 0));
    }

    @Override
    public void resume() {
        super.resume();
        // Refetching on resume brings counts up to date after returning from a battle or another
        // screen, since the cards only show fetched data.
        request.getDuplicateList();
    }

    @Override
    public void getEnergyList(EnergyListBean energyListBean) {
        // Only stored here; it is read the next time the energy dialog is opened.
        this.energyListBean = energyListBean;
    }

    @Override
    public void postBuyEnergy(BuyEnergyBean buyEnergyBean) {
        ((FairyGame) game).event.notify(this, "购买精力值成功");
        // The new energy goes into AppData too, so later screens and a rebuilt counter read the
        // bought value.
        AppData.userProperty.getFightData().setEnergy(buyEnergyBean.getEnergy());
        valueLabel.setText(String.valueOf(buyEnergyBean.getEnergy()));
        // The price list is fetched again after a purchase, so the next dialog gets fresh data
        // rather than the pre-purchase list.
        request.getEnergyList();
    }

    @Override
    public void getAddTime() {
        // A successful count purchase only triggers a full list reload; the cards then rebuild
        // with the new counts.
        request.getDuplicateList();
    }

    @Override
    public void postDemonFightPre(DemonFightPreBean preBean) {
        // Same pattern as the tower battle, with the monster ID taken from the demon response.
        game.setScreen(new BattleScreen(game, preBean.getMonsterId(), 4, 1, 0));
    }
}
