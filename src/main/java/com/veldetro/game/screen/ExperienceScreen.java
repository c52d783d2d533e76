/*
 * Builds a vertically scrolling list with one row per entry of AppData.monsterBeanList, plus a
 * back button and an energy counter, and sends each tap to a dialog or a server request. The
 * shared FightBossPreRequest calls back into this screen through its FightBossPreView methods:
 * getEnergyList stores the bean that the battle and energy dialogs receive, postBuyEnergy updates
 * the energy shown, getBossPre switches to BattleScreen and onRequestFail clears the overlay. The
 * energy list is requested in the constructor, so dialogs opened before the first reply receive a
 * null bean. Each dialog turns the overlay on when shown and its dismiss callback turns it off.
 */
package com.veldetro.game.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.FairyGame;
import com.veldetro.game.base.BaseScreen;
import com.veldetro.game.bean.BuyEnergyBean;
import com.veldetro.game.bean.EnergyListBean;
import com.veldetro.game.bean.FastItemBean;
import com.veldetro.game.bean.MonsterBean;
import com.veldetro.game.data.AppData;
import com.veldetro.game.dialog.BattleResultDialog;
import com.veldetro.game.dialog.DialogDismissListener;
import com.veldetro.game.dialog.EnergyDialog;
import com.veldetro.game.dialog.JoinBattleDialog;
import com.veldetro.game.dialog.QuickSweepDialog;
import com.veldetro.game.net.ApiException;
import com.veldetro.game.request.FightBossPreRequest;
import com.veldetro.game.request.view.FightBossPreView;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.ScreenManager;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisTable;

import java.util.ArrayList;
import java.util.List;

public class ExperienceScreen extends BaseScreen implements FightBossPreView {

    /**
     * Textures created in addViews; each one, and each row's monster image, is also added to
     * textureList.
     */
    private Texture bg;
    private Texture btn;
    private Texture back;
    private Texture titleTexture;
    private Texture add;
    private Texture bossItemBg;
    private Texture itemBg;
    private Table rootTable;
    /**
     * Same list object as AppData.monsterBeanList (assigned, not copied); row i, names i and image
     * path i all refer to entry i.
     */
    private List<MonsterBean> monsterList;
    private List<String> monsterNameList;
    private List<String> itemImageList;
    /**
     * Built at field initialisation with this screen as its view, so it exists before the
     * constructor body calls getEnergyList.
     */
    private FightBossPreRequest request = new FightBossPreRequest(this);
    /**
     * Set by a boss row tap and read later in getBossPre once the request succeeds; a second boss
     * tap before the reply overwrites both ids.
     */
    private int selectImgId;
    private int selectMonsterId;
    /**
     * Set to true by pause and read in resume.
     */
    private Boolean isPause;
    /**
     * Latest reply from getEnergyList; it stays null until the first reply and is replaced on
     * every later one.
     */
    private EnergyListBean energyListBean;
    /**
     * Created in generateChangeAttrValueUI, so the resume, sweep and purchase callbacks that
     * update it rely on addViews having run.
     */
    private Label valueLabel;

    public ExperienceScreen(Game game) {
        super(game);
        // Fired immediately; the reply arrives asynchronously through
        // getEnergyList(EnergyListBean).
        request.getEnergyList();
    }

    @Override
    protected void processRender() {

    }

    @Override
    protected void addViews() {
        textureList = new ArrayList<>();
        monsterList = AppData.monsterBeanList;
        bg = new Texture("img/ic_experience_bg.png");
        btn = new Texture("img/ic_experience_item_btn.png");
        back = new Texture("img/ic_back.png");
        titleTexture = new Texture("img/ic_experience_title.png");
        add = new Texture("img/ic_add.png");
        bossItemBg = new Texture("img/ic_experience_boss_item_bg.png");
        itemBg = new Texture("img/ic_experience_item_bg.png");

        textureList.add(bg);
        textureList.add(btn);
        textureList.add(back);
        textureList.add(titleTexture);
        textureList.add(add);
        textureList.add(bossItemBg);
        textureList.add(itemBg);


        rootTable = new Table();
        rootTable.setBackground(new TextureRegionDrawable(bg));
        // Pushes the first row 102 dp down, below the back button, which sits 57 dp from the top
        // edge.
        rootTable.padTop(DpToPx.dipToPx(102));
        ScrollPane scrollPane = new ScrollPane(rootTable);
        // Only the vertical axis scrolls; the ChangeListener below keeps it enabled only while the
        // item list is taller than the pane, so a short list never drags. The pane itself sizes
        // rootTable to at least its own area.
        scrollPane.setFillParent(true);
        scrollPane.setScrollingDisabled(true, false);
        scrollPane.addListener(new ChangeListener() {
            @Override
            public void changed(ChangeEvent event, Actor actor) {
                boolean overflows = rootTable.getHeight() > scrollPane.getHeight();
                scrollPane.setScrollingDisabled(true, !overflows);
            }
        });
        stage.addActor(scrollPane);
        addBackButton();

        // Must run after rootTable exists, because every row is added to it.
        addItem();


        HorizontalGroup horizontalGroup = generateChangeAttrValueUI("精力值");
        // Centred once from the group's preferred width, 41 dp above the bottom; for example, a
        // 1080 px wide screen and a 300 px group give x = 390.
        horizontalGroup.setPosition((Gdx.graphics.getWidth() - horizontalGroup.getPrefWidth()) / 2, DpToPx.dipToPx(41));
        stage.addActor(horizontalGroup);
    }

    /**
     * Works in two passes: the first fills the names and image paths in monster order, and the
     * second builds one row per monster from those index-aligned lists.
     */
    private void addItem() {
        // Indexed by row number, so the first five monsters get these rank captions in order; a
        // sixth monster would throw ArrayIndexOutOfBoundsException at tab[i].
        String[] tab = {"先锋", "战将", "战帅", "统领", "BOSS(消耗挑战券*1)"};
        monsterNameList = new ArrayList<>();
        itemImageList = new ArrayList<>();
        for (int index = 0; index < monsterList.size(); index++) {
            monsterNameList.add(monsterList.get(index).getMonsterName());
            // The monster id string is parsed as an int, so a non-numeric id throws
            // NumberFormatException here.
            itemImageList.add(AppData.getLocalMonsterPath(Integer.parseInt(monsterList.get(index).getMonsterId())));
        }
        for (int i = 0; i < monsterList.size(); i++) {
            Table table = new Table();
            // isBoss() == 1 selects the boss background; any other value gets the normal one.
            TextureRegionDrawable bg = new TextureRegionDrawable(monsterList.get(i).isBoss() == 1 ? bossItemBg : itemBg);
            bg.setMinSize(DpToPx.dipToPx(333), DpToPx.dipToPx(115));
            table.setBackground(bg);
            // Loaded from external storage using the path built in the first pass.
            Texture imageTexture = new Texture(Gdx.files.external(itemImageList.get(i)));
            textureList.add(imageTexture);
            Image image = new Image(imageTexture);
            table.left().add(image)
                    .width(DpToPx.dipToPx(103))
                    .height(DpToPx.dipToPx(100))
                    .padLeft(DpToPx.dipToPx(21))
                    .padTop(DpToPx.dipToPx(7))
                    .padBottom(DpToPx.dipToPx(7));

            Table labelTable = new Table();
            labelTable.add(UIUtil.generateLabel(14, "#333333", tab[i])).padBottom(DpToPx.dipToPx(5)).center().row();
            labelTable.add(UIUtil.generateLabel(17, "#333333", monsterNameList.get(i)));
            table.add(labelTable).padLeft(DpToPx.dipToPx(6));
            // Only isBoss() == 0 rows get the sweep button; the tap handler below uses the same
            // test to choose the battle dialog over the boss request.
            if (monsterList.get(i).isBoss() == 0) {
                // Empty cell that takes the spare width, pushing the sweep button against the
                // right edge.
                table.add().expandX().fillX();
                VisTable rightTable = new VisTable();
                TextureRegionDrawable rightBg = new TextureRegionDrawable(btn);
                rightBg.setMinSize(DpToPx.dipToPx(62), DpToPx.dipToPx(23));
                rightTable.setBackground(rightBg);
                rightTable.setTouchable(Touchable.enabled);
                table.add(rightTable).right().padRight(DpToPx.dipToPx(23));
                // Copy of i for the anonymous classes, which can only capture effectively final
                // locals.
                int monsterIndex = i;
                //右侧扫荡
                final GestureDetector rightTableGestureDetector = new GestureDetector(new GestureDetector.GestureAdapter() {
                    @Override
                    public boolean touchDown(float x, float y, int pointer, int button) {
                        // The row's id string is converted with Integer.valueOf before the dialog
                        // is built.
                        QuickSweepDialog quickSweepDialog = new QuickSweepDialog("", game, Integer.valueOf(monsterList.get(monsterIndex).getId()));
                        quickSweepDialog.show(stage);
                        showOverlay(true);
                        quickSweepDialog.setOnDismissListener(new DialogDismissListener() {
                            @Override
                            public void onDismiss() {
                                showOverlay(false);
                            }
                        });
                        quickSweepDialog.setOnQuickSweepSuccess(new QuickSweepDialog.QuickSweepSuccess() {
                            @Override
                            public void onSuccess(int count, Long monsterId, List<FastItemBean> fastItemBean) {
                                //显示扫荡奖励
                                valueLabel.setText(String.valueOf(AppData.userProperty.getFightData().getEnergy()));
                                BattleResultDialog battleResultDialog = new BattleResultDialog("", true, count, String.valueOf(monsterId), fastItemBean);
                                battleResultDialog.show(stage);
                                battleResultDialog.setOnDismissCallBack(new DialogDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        showOverlay(false);
                                    }
                                });
                            }
                        });
                        return true;
                    }
                });
                // Forwards touch down straight to the detector, whose adapter opens the sweep
                // dialog at once; event.stop() keeps the event from bubbling to the row's own
                // listener, which would also open the battle dialog.
                rightTable.addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        rightTableGestureDetector.touchDown(x, y, pointer, button);
                        event.stop();
                        return true;
                    }
                });
            }
            // Row width is the screen width minus 42 dp, leaving 21 dp on each side; the height
            // matches the 115 dp minimum of the row background.
            rootTable.top().add(table).width(Gdx.graphics.getWidth() - DpToPx.dipToPx(42)).padBottom(DpToPx.dipToPx(10)).height(DpToPx.dipToPx(115)).row();
            table.setTouchable(Touchable.enabled);
            int monsterIndex = i;
            // Acts on touch down rather than a completed click, and reads isBoss() again when it
            // fires.
            table.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if (monsterList.get(monsterIndex).isBoss() == 0) {
                        JoinBattleDialog joinBattleDialog = new JoinBattleDialog("", game, monsterList.get(monsterIndex).getId(), monsterList.get(monsterIndex).getMonsterId(), energyListBean);
                        joinBattleDialog.show(stage);
                        showOverlay(true);
                        joinBattleDialog.setOnDismissCallBack(new DialogDismissListener() {
                            @Override
                            public void onDismiss() {
                                showOverlay(false);
                            }
                        });
                        // After fight count is bought, the energy list is requested again so the
                        // next dialog receives the new bean.
                        joinBattleDialog.setOnBuyFightCountCallBack(new JoinBattleDialog.BuyFightCountCallBack() {
                            @Override
                            public void onCallBack() {
                                request.getEnergyList();
                            }
                        });
                    } else {
                        // Boss branch stores the image and monster ids and only sends the
                        // pre-check; the screen changes in getBossPre when the server replies.
                        selectImgId = Integer.parseInt(monsterList.get(monsterIndex).getMonsterId());
                        selectMonsterId = Integer.valueOf(monsterList.get(monsterIndex).getId());
                        request.getBossPre(selectMonsterId);
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Places an icon and label 57 dp (40 + 17) below the top of the screen; a click pops the
     * current screen from ScreenManager.
     */
    private void addBackButton() {
        Image backImg = new Image(back);
        // This Label named back hides the texture field of the same name for the rest of the
        // method; backImg was already built from the field.
        Label back = UIUtil.generateLabel(14, "#333333", "返回");
        Table table = new Table();
        table.setTouchable(Touchable.enabled);
        table.add(backImg).padLeft(DpToPx.dipToPx(97))
                .padRight(DpToPx.dipToPx(6))
                .width(DpToPx.dipToPx(30))
                .height(DpToPx.dipToPx(27));
        table.add(back);
        table.setPosition(0, Gdx.graphics.getHeight() - DpToPx.dipToPx(40) - DpToPx.dipToPx(17));
        table.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                ScreenManager.getInstance().popScreen();
            }
        });
        stage.addActor(table);
    }

    /**
     * Builds the caption and a rounded value box showing the current energy from AppData; as a
     * side effect it assigns valueLabel, which the other methods update later.
     */
    private HorizontalGroup generateChangeAttrValueUI(String attrName) {
        HorizontalGroup attrValue = new HorizontalGroup();
        attrValue.left();
        attrValue.addActor(UIUtil.generateLabel(14, "#333333", attrName));
        attrValue.space(DpToPx.dipToPx(7));

        Table valueTable = new Table();
        valueTable.setBackground(UIUtil.createCornerBackground(85, 25, 2, "#333333", "#FFFFFF"));
        valueLabel = UIUtil.generateLabel(14, "#333333",  String.valueOf(AppData.userProperty.getFightData().getEnergy()));
        valueTable.add(valueLabel).expandX().center().padLeft(5).padRight(5);
        Image imageAdd = new Image(add);
        imageAdd.setSize(DpToPx.dipToPx(25), DpToPx.dipToPx(25));
        // The negative right pad lets the add icon overhang the right edge of the box by 17 dp.
        valueTable.add(imageAdd).size(DpToPx.dipToPx(25), DpToPx.dipToPx(25)).right().padRight(-DpToPx.dipToPx(17));

        // Opens the energy dialog with whatever energy list has arrived so far.
        valueTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                EnergyDialog energyDialog = new EnergyDialog("", energyListBean);
                energyDialog.show(stage);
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
                        // The overlay is cleared before the purchase request is sent; its result
                        // arrives in postBuyEnergy or onRequestFail.
                        showOverlay(false);
                        //购买精力值
                        request.postBuyEnergy();
                    }
                });
            }
        });
        attrValue.addActor(valueTable);
        return attrValue;
    }

    @Override
    public void pause() {
        super.pause();
        isPause = true;
    }

    @Override
    public void resume() {
        super.resume();
        // Energy may have changed while paused, so the label is reloaded from AppData.
        if (isPause) {
            //刷新精力值
            valueLabel.setText(String.valueOf(AppData.userProperty.getFightData().getEnergy()));
        }
    }

    @Override
    public void onRequestFail(ApiException exception) {
        // Clears any overlay left on by an open dialog flow, then shows the exception message
        // through the game's event notifier.
        showOverlay(false);
        ((FairyGame) game).event.notify(this, exception.getMsg());
    }

    @Override
    public void getBossPre() {
        // Uses the ids stored by the last boss tap.
        game.setScreen(new BattleScreen(game, selectMonsterId, 0, 1, selectImgId));
    }

    @Override
    public void getEnergyList(EnergyListBean energyListBean) {
        // Stored for the battle and energy dialogs opened later.
        this.energyListBean = energyListBean;
    }

    @Override
    public void postBuyEnergy(BuyEnergyBean buyEnergyBean) {
        ((FairyGame) game).event.notify(this, "购买精力值成功");
        // Writes the new energy into AppData so that later resume and sweep refreshes show the
        // same value, then updates the label and requests the energy list again.
        AppData.userProperty.getFightData().setEnergy(buyEnergyBean.getEnergy());
        valueLabel.setText(String.valueOf(buyEnergyBean.getEnergy()));
        request.getEnergyList();
    }
}
