/*
 * Runs one or more server-decided fights against a monster and plays them back on screen. On
 * creation it asks BattleRequest for a fight and builds the scene. The fight-info callback stores
 * the server's attack log and starts ActionCreator's animations. Each animated attack fires
 * onAttack, which applies the next log entry to the health bars and the scrolling log. When the
 * log runs out, the screen chains into count reduction, result confirmation, another fight request
 * or a result dialog. The BattleView callbacks and onAttack share fightNum, attackIndex, fightId,
 * fightResult, isFightSuccess and the running experience and item totals.
 */
package com.veldetro.game.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.FairyGame;
import com.veldetro.game.base.BaseScreen;
import com.veldetro.game.battle.ActionCreator;
import com.veldetro.game.battle.AttackListener;
import com.veldetro.game.battle.BattleActor;
import com.veldetro.game.battle.HeroGroup;
import com.veldetro.game.bean.BattleInfoBean;
import com.veldetro.game.bean.BattleResponseBean;
import com.veldetro.game.bean.FastItemBean;
import com.veldetro.game.bean.FastMapBean;
import com.veldetro.game.data.AppData;
import com.veldetro.game.dialog.BattleResultDialog;
import com.veldetro.game.dialog.DialogDismissListener;
import com.veldetro.game.login.bean.StatusBean;
import com.veldetro.game.net.ApiException;
import com.veldetro.game.request.BattleRequest;
import com.veldetro.game.request.view.BattleView;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.LoginUtil;
import com.veldetro.game.util.ScreenManager;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisTable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements BattleView so that the BattleRequest built with this screen can report server replies
 * back to it through the overridden callbacks below.
 */
public class BattleScreen extends BaseScreen implements BattleView {
    private int monsterId;
    private int fightType;
    /**
     * totalFightNum keeps the requested number of fights. fightNum is the remaining count, and it
     * drops only in reduceFightCountSuccess.
     */
    private int totalFightNum;
    private int fightNum;
    private int imgId;
    private int difficulty;

    private BattleRequest battleRequest;

    private Texture bgTexture;
    private Texture leftBattleNumBgTexture;
    private Texture progressBorderTexture;
    private Texture battleInfoTexture;
    private Texture timerBgTexture;
    private Texture escapeTexture;

    private Label leftBattleNumLabel;

    private HeroGroup heroGroup;
    private HeroGroup monsterGroup;
    private int roleHealth;
    private int monsterHealth;
    private float roleAttackSpeed;
    private float monsterAttackSpeed;

    private Timer timer;
    private Label timerLabel;

    private BattleActor monster;

    private VisTable battleInfoTable;

    /**
     * Index of the next log entry that onAttack will apply. It resets to 0 once the log is used
     * up, so the next fight's log starts from its first entry.
     */
    private int attackIndex = 0;
    private List<BattleInfoBean> battleInfoList;
    private ScrollPane scrollPane;

    /**
     * Raw success value from the latest fight reply, sent back unchanged when the result is
     * confirmed.
     */
    private int fightResult;
    private int fightId;
    private ActionCreator actionCreator;
    /**
     * Experience summed over all fights of a multi-fight run, shown in the result dialog.
     */
    private long experienceAll;
    private List<FastItemBean> goodsList = new ArrayList<>();
    /**
     * Starts as true and is overwritten by every fight reply, so it always reflects the latest
     * fight.
     */
    private boolean isFightSuccess = true;
    /**
     * Counts replies whose success value was 1, for the result dialog.
     */
    private int fightSuccessNum;

    public BattleScreen(Game game, int monsterId, int battleType, int battleTimes, int imgId) {
        super(game, monsterId, battleType, battleTimes, imgId);
    }

    public BattleScreen(Game game, int monsterId, int battleType, int battleTimes, int imgId, int difficulty) {
        super(game, monsterId, battleType, battleTimes, imgId, difficulty);
    }

    @Override
    protected void parseParam() {
        // Reads the values handed to the super constructor, in the order the constructors pass
        // them.
        super.parseParam();
        this.monsterId = (int) paramArr[0];
        this.fightType = (int) paramArr[1];
        this.totalFightNum = (int) paramArr[2];
        // Both counters are seeded from the battle-times value, so with 3 fights both start at 3.
        this.fightNum = (int) paramArr[2];
        this.imgId = (int) paramArr[3];
        // Only the six-argument constructor supplies a difficulty; otherwise it stays at the int
        // default of 0.
        if (paramArr.length > 4) {
            this.difficulty = (int) paramArr[4];
        }
    }

    @Override
    protected void addViews() {
        // The fight request is sent before any widget exists, with the difficulty set before
        // fight() is called.
        battleRequest = new BattleRequest(this);
        battleRequest.setDifficulty(difficulty);
        battleRequest.fight(fightType, monsterId);

        bgTexture = new Texture("img/battle_bg.png");
        textureList.add(bgTexture);

        leftBattleNumBgTexture = new Texture("img/left_battle_num_bg.png");
        textureList.add(leftBattleNumBgTexture);

        progressBorderTexture = new Texture("img/battle_progressbar_border.png");
        textureList.add(progressBorderTexture);

        battleInfoTexture = new Texture("img/battle_info_bg.png");
        textureList.add(battleInfoTexture);

        timerBgTexture = new Texture("img/battle_timer_bg.png");
        textureList.add(timerBgTexture);

        escapeTexture = new Texture("img/battle_escape.png");
        textureList.add(escapeTexture);

        TextureRegionDrawable bgDrawable = new TextureRegionDrawable(bgTexture);
        bgDrawable.setMinWidth(Gdx.graphics.getWidth());
        bgDrawable.setMinHeight(Gdx.graphics.getHeight());
        VisImage bgImage = new VisImage(bgDrawable);

        VisTable visTable = new VisTable();
        visTable.setFillParent(true);
        visTable.top();

        TextureRegionDrawable leftBattleNumBgDrawable = new TextureRegionDrawable(leftBattleNumBgTexture);
        leftBattleNumBgDrawable.setMinWidth(DpToPx.dipToPx(216));
        // Heights are multiplied by screenScale here and elsewhere, while widths use plain dp.
        leftBattleNumBgDrawable.setMinHeight(DpToPx.dipToPx(30) * screenScale);
        VisTable leftBattleNumTable = new VisTable();
        leftBattleNumTable.setBackground(leftBattleNumBgDrawable);
        leftBattleNumTable.add(UIUtil.generateLabel(15, "#ffffff", "\u5269\u4f59\u6218\u6597\u6b21\u6570:"));
        leftBattleNumLabel = UIUtil.generateLabel(15, "#FFDE7F", "0");
        leftBattleNumTable.add(leftBattleNumLabel).padLeft(DpToPx.dipToPx(5));
        visTable.add(leftBattleNumTable).padTop(DpToPx.dipToPx(168) * screenScale).row();

        VisTable battleTable = new VisTable(false);
        BattleActor roleActor = new BattleActor(LoginUtil.getInstance().getBatterRolePath(), 106, 96, 0, 0);
        Gdx.app.error("BattleScreen", String.valueOf(imgId));
        // Fight type 0 looks up the monster image by imgId, and every other type uses monsterId.
        String loaclMonsterPath = AppData.getLocalMonsterPath(fightType == 0 ? imgId : monsterId);

        // The monster sits flush with the right edge: x = screen width − 106dp. The flag is true
        // only for fight type 2, whose texture is later swapped in onGetFightInfoSuccess.
        monster = new BattleActor(fightType == 2, loaclMonsterPath, 106, 96, Gdx.graphics.getWidth() - DpToPx.dipToPx(106), 0);
        heroGroup = new HeroGroup(roleActor);
        monsterGroup = new HeroGroup(monster);
        // The two attack effects start hidden. One sits just right of the role, at x = 106dp, and
        // the other just left of the monster, 156dp from the right edge. ActionCreator receives
        // them along with both actors.
        BattleActor attackEffectActor = new BattleActor("attackEffect/attack_effect.png", 60, 10, DpToPx.dipToPx(106), DpToPx.dipToPx(48));
        attackEffectActor.setVisible(false);
        BattleActor attackEffectActor2 = new BattleActor("attackEffect/attack_effect_right.png", 60, 10, Gdx.graphics.getWidth() - DpToPx.dipToPx(156), DpToPx.dipToPx(48));
        attackEffectActor2.setVisible(false);

        actionCreator = new ActionCreator(roleActor, monster, attackEffectActor, attackEffectActor2);

        battleTable.padLeft(DpToPx.dipToPx(30));
        battleTable.addActor(heroGroup);
        battleTable.addActor(monsterGroup);
        battleTable.addActor(attackEffectActor);
        battleTable.addActor(attackEffectActor2);

        visTable.add(battleTable).width(Gdx.graphics.getWidth()).padTop(DpToPx.dipToPx(168)).row();

        visTable.add(createProgressTable()).padTop(DpToPx.dipToPx(15)).row();

        TextureRegionDrawable escapeDrawable = new TextureRegionDrawable(escapeTexture);
        escapeDrawable.setMinWidth(DpToPx.dipToPx(151));
        escapeDrawable.setMinHeight(DpToPx.dipToPx(41) * screenScale);
        VisImage escapeImage = new VisImage(escapeDrawable);
        // Centres the escape button horizontally, 29dp above the bottom edge.
        escapeImage.setPosition(Gdx.graphics.getWidth() * 1f / 2 - escapeImage.getWidth() / 2, DpToPx.dipToPx(29));

        battleInfoTable = new VisTable();
        battleInfoTable.left().top();
        battleInfoTable.padLeft(DpToPx.dipToPx(15)).padTop(DpToPx.dipToPx(2));
        battleInfoTable.setHeight(DpToPx.dipToPx(194));
        // The log table scrolls inside a 194dp-high pane that draws the log background as its
        // style background.
        scrollPane = new ScrollPane(battleInfoTable);
        TextureRegionDrawable battleInfoDrawable = new TextureRegionDrawable(battleInfoTexture);
        battleInfoDrawable.setMinWidth(Gdx.graphics.getWidth() - DpToPx.dipToPx(40));
        battleInfoDrawable.setMinHeight(DpToPx.dipToPx(194));
        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle();
        scrollPaneStyle.background = battleInfoDrawable;
        scrollPane.setStyle(scrollPaneStyle);
        visTable.add(scrollPane).height(DpToPx.dipToPx(194)).padTop(DpToPx.dipToPx(20));

        stage.addActor(bgImage);
        stage.addActor(escapeImage);
        stage.addActor(visTable);

        escapeImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Sends the current fightId, which stays 0 until the first fight reply arrives.
                battleRequest.escape(fightId, 2, fightType);
            }
        });
        // ActionCreator calls this once per animated attack. Each call consumes one log entry, and
        // the call after the last entry ends the fight.
        actionCreator.setAttackListener(new AttackListener() {
            @Override
            public void onAttack() {
                if (battleInfoList == null) return;
                if (battleInfoList.size() > attackIndex) {
                    BattleInfoBean battleInfoBean = battleInfoList.get(attackIndex);
                    // A type-1 entry whose attacker is the logged-in user hit the monster, so
                    // lastHp goes to the monster bar. For example, such an entry with lastHp 40
                    // sets the monster bar to 40. Every other entry updates the hero bar.
                    if (battleInfoBean.getType() == 1 && battleInfoBean.getTypeId().equals(LoginUtil.getInstance().getUserId())) {
                        monsterGroup.updateProgress(battleInfoBean.getLastHp());
                    } else {
                        heroGroup.updateProgress(battleInfoBean.getLastHp());
                    }
                    battleInfoTable.add(generateBattleInfoItem(battleInfoBean.getAttackerName(), "\u666e\u901a\u653b\u51fb", battleInfoBean.getTargetName(), battleInfoBean.getDamage())).padTop(DpToPx.dipToPx(8)).left().row();
                    setScrollToBottom();
                    attackIndex++;
                } else {
                    attackIndex = 0;
                    battleInfoTable.add(UIUtil.generateLabel(13, "#8E050A", "\u6218\u6597\u7ed3\u675f")).padTop(DpToPx.dipToPx(8)).left().row();
                    setScrollToBottom();
                    // In a multi-fight run with fights left, the timer and the animations stop. A
                    // win first reduces the server-side count, and reduceFightCountSuccess then
                    // confirms the result. A loss confirms the result directly, so fightNum is not
                    // decremented.
                    if (totalFightNum > 1 && fightNum >= 1) {
                        timer.cancel();
                        actionCreator.clearActions();
                        if (isFightSuccess) {
                            battleRequest.reduceFightCount();
                        } else {
                            confirmFightResult();
                        }
                    } else {
                        actionCreator.clearActions();
                        timer.cancel();
                        // A single fight of type 2 skips confirmation. It stores the outcome in
                        // AppData, and on a loss it also shows a notice and sets refreshCount
                        // before leaving.
                        if (fightType == 2) {
                            AppData.isTopFightSuccess = isFightSuccess;
                            if (!AppData.isTopFightSuccess) {
                                ((FairyGame) game).event.notify(this, "\u9053\u53cb,\u4f60\u8fd8\u662f\u56de\u5bb6\u518d\u7ec3\u51e0\u5e74\u5427\uff01");
                                AppData.refreshCount = true;
                            }
                            ScreenManager.getInstance().popScreen();
                        } else {
                            confirmFightResult();
                        }
                    }
                }
            }
        });
    }

    private void setScrollToBottom() {
        // getMaxY counts the new row only after layout().
        scrollPane.layout();
        scrollPane.setScrollY(scrollPane.getMaxY());
    }

    private void confirmFightResult() {
        battleRequest.confirmFightResult(fightId, fightResult, fightType);
    }

    /**
     * One log row made of four labels: attacker in red, the skill text, target in green, and the
     * damage text.
     */
    private Table generateBattleInfoItem(String sender, String skill, String victim, int damage) {
        VisTable table = new VisTable();
        table.add(UIUtil.generateLabel(13, "#8E050A", sender));
        table.add(UIUtil.generateLabel(13, "#333333", "\u4f7f\u7528" + skill + "\u5bf9"));
        table.add(UIUtil.generateLabel(13, "#0C8A65", victim));
        table.add(UIUtil.generateLabel(13, "#333333", "\u9020\u6210\u4e86" + damage + "\u4f24\u5bb3"));
        return table;
    }

    /**
     * The bar fills screen width − 55dp inside a border of screen width − 40dp padded 3dp on each
     * side. The timer badge is a free actor placed near the centre, 15dp below the bar.
     */
    private Table createProgressTable() {
        VisTable table = new VisTable();
        VisTable tempTable = new VisTable();
        tempTable.padLeft(DpToPx.dipToPx(3)).padRight(DpToPx.dipToPx(3));
        TextureRegionDrawable progressBorderDrawable = new TextureRegionDrawable(progressBorderTexture);
        progressBorderDrawable.setMinWidth(Gdx.graphics.getWidth() - DpToPx.dipToPx(40));
        progressBorderDrawable.setMinHeight(DpToPx.dipToPx(13.5f) * screenScale);
        tempTable.setBackground(progressBorderDrawable);

        Texture texture = UIUtil.generateInterpolatedColor(7 * screenScale, "#F59835", "#FFD385");
        textureList.add(texture);
        tempTable.add(UIUtil.createInterpolatedColorProgressBar(7 * screenScale, "#B8C0CD", texture)).width(Gdx.graphics.getWidth() - DpToPx.dipToPx(55));

        table.add(tempTable);

        TextureRegionDrawable timerDrawable = new TextureRegionDrawable(timerBgTexture);
        timerDrawable.setMinWidth(DpToPx.dipToPx(44));
        timerDrawable.setMinHeight(DpToPx.dipToPx(44));
        VisTable timerTable = new VisTable();
        timerTable.setWidth(DpToPx.dipToPx(44));
        timerTable.setHeight(DpToPx.dipToPx(44));
        timerTable.setBackground(timerDrawable);
        // Starts at 120, the same value startTimer counts down from.
        timerLabel = UIUtil.generateLabel(15, "#333333", "120");
        timerTable.add(timerLabel);
        table.addActor(timerTable);
        timerTable.setPosition(Gdx.graphics.getWidth() * 1f / 2 - DpToPx.dipToPx(35), -DpToPx.dipToPx(15));
        return table;
    }


    @Override
    public void onGetFightInfoSuccess(BattleResponseBean battleResponseBean) {
        isFightSuccess = battleResponseBean.getFightSuccess() == 1;
        // Clears the previous fight's rows so that each fight's log starts empty.
        battleInfoTable.clear();
        battleInfoList = battleResponseBean.getLogs();
        fightId = battleResponseBean.getFightId();
        fightResult = battleResponseBean.getFightSuccess();
        // Shows the count left after this fight, because fightNum itself drops only after a win is
        // reported. For example, with fightNum 3 the label shows 2.
        updateFightLeftNum(fightNum - 1);
        addActions();
        if (battleResponseBean.getFightSuccess() == 1) {
            fightSuccessNum++;
        }
        if (fightType == 2) {
            // Type-2 fights show an opponent role sprite picked from the target's sex and colour.
            monster.setTexture(getRole(battleResponseBean.getTargetSex(), battleResponseBean.getTargetColor()));
        }
    }

    private void updateFightLeftNum(int num) {
        leftBattleNumLabel.setText(num + "");
    }

    @Override
    public void onEscapeResponse(FastMapBean fastMapBean) {
        // Leaves the screen whatever the reply contains.
        ScreenManager.getInstance().popScreen();
    }

    @Override
    public void fightResult(FastMapBean fastMapBean) {
        // With no reply body, only fight type 1 shows a notice, chosen by the stored fightResult,
        // and sets isBreakSuccess before leaving.
        if (fastMapBean != null) {
            // Types 3 and 4 show a win notice containing the reward amount from the reply, or a
            // fixed failure notice, and then leave.
            if (fightType == 3) {
                String content;
                if (isFightSuccess) {
                    content = "\u6218\u6597\u80dc\u5229,\u606d\u559c\u83b7\u5f97" + fastMapBean.getAddTowerMoney() + "\u679a\u865a\u7a7a\u5e01";
                } else {
                    content = "\u6218\u6597\u5931\u8d25";
                }
                ((FairyGame) game).event.notify(this, content);
                ScreenManager.getInstance().popScreen();
            } else if (fightType == 4) {
                String content;
                if (isFightSuccess) {
                    content = "\u6218\u6597\u80dc\u5229,\u606d\u559c\u589e\u52a0" + fastMapBean.getAddDemonAchieve() + "\u6218\u529f";
                } else {
                    content = "\u6218\u6597\u5931\u8d25";
                }
                ((FairyGame) game).event.notify(this, content);
                ScreenManager.getInstance().popScreen();
            } else {
                // The reply's experience is this fight's gain: it is added to the stored
                // experience and summed in experienceAll. Energy is the server's new value.
                AppData.userProperty.setExperience(AppData.userProperty.getExperience() + fastMapBean.getExperience());
                AppData.userProperty.getFightData().setEnergy(fastMapBean.getEnergy());
                // This is the last fight when the run has one fight or the remaining count has
                // reached 0. With 2 fights, the first win reduces fightNum to 1, so this check
                // fails and another fight is requested. The second win reduces it to 0, and the
                // dialog shows both fights' experience and items.
                if (totalFightNum == 1 || (totalFightNum > 1 && fightNum <= 0)) {
                    experienceAll += fastMapBean.getExperience();
                    goodsList.addAll(fastMapBean.getItemList());
                    showBattleResultDialog(fightSuccessNum, experienceAll, goodsList);
                    if (fightType == 1) AppData.isBreakSuccess = true;
                } else {
                    // A mid-run loss reaches this branch with fightNum unchanged and opens the
                    // dialog with totals from earlier wins only. The losing fight's experience is
                    // still added to the stored experience above, but not to experienceAll.
                    if (isFightSuccess) {
                        experienceAll += fastMapBean.getExperience();
                        goodsList.addAll(fastMapBean.getItemList());
                        battleRequest.fight(fightType, monsterId);
                    } else {
                        showBattleResultDialog(fightSuccessNum, experienceAll, goodsList);
                    }
                }
            }
        } else {
            if (fightType == 1) {
                ((FairyGame) game).event.notify(this, fightResult == 1 ? "\u7a81\u7834\u6210\u529f" : "\u7a81\u7834\u5931\u8d25");
                AppData.isBreakSuccess = true;
            }
            ScreenManager.getInstance().popScreen();
        }
    }

    private void showBattleResultDialog(int fightSuccessNum, long experience, List<FastItemBean> goodsList) {
        // The dialog's first flag is true only when the last fight was won and at least one item
        // was collected. An overlay covers the screen until dismissal, and then the screen is
        // popped.
        BattleResultDialog dialog = new BattleResultDialog("", isFightSuccess && goodsList != null && !goodsList.isEmpty(), fightSuccessNum, String.valueOf(experience), getFilterList(goodsList));
        dialog.show(stage);
        showOverlay(true);
        dialog.setOnDismissCallBack(new DialogDismissListener() {
            @Override
            public void onDismiss() {
                showOverlay(false);
                ScreenManager.getInstance().popScreen();
            }
        });
    }

    // Merges items with the same id into one entry, summing their quantities
    private List<FastItemBean> getFilterList(List<FastItemBean> goodsList) {
        List<FastItemBean> filterList = new ArrayList<>();
        Map<Integer, FastItemBean> filterMap = new HashMap<>();
        FastItemBean itemBean;
        // The first bean seen for each id is kept, and its quantity is raised in place. For
        // example, ids 5×2, 7×1, 5×3 become 5×5 and 7×1. Output order follows HashMap iteration,
        // not input order.
        for (FastItemBean goodsBean : goodsList) {
            if (filterMap.containsKey(goodsBean.getId())) {
                itemBean = filterMap.get(goodsBean.getId());
                itemBean.setQuantity(itemBean.getQuantity() + goodsBean.getQuantity());
                filterMap.put(goodsBean.getId(), itemBean);
            } else {
                filterMap.put(goodsBean.getId(), goodsBean);
            }
        }

        for (Map.Entry<Integer, FastItemBean> entry : filterMap.entrySet()) {
            filterList.add(entry.getValue());
        }

        return filterList;
    }

    @Override
    public void reduceFightCountSuccess(StatusBean statusBean) {
        // The only place fightNum decreases. After the count reduction is acknowledged, the label
        // updates and the result is confirmed, which leads to fightResult.
        updateFightLeftNum(--fightNum);
        battleRequest.confirmFightResult(fightId, fightResult, fightType);
    }

    @Override
    public void fightFail(ApiException ex) {
        ((FairyGame) game).event.notify(this, ex.getMsg());
        ScreenManager.getInstance().popScreen();
    }

    @Override
    public void requestFail(ApiException ex) {
        ((FairyGame) game).event.notify(this, ex.getMsg());
    }

    private void addActions() {
        // The first log entry gives both sides' speed and starting health. Type 1 means the role
        // attacked first and type 2 means the monster did. With an empty or null log, the previous
        // values are kept, which are 0 before any fight.
        if (battleInfoList != null && battleInfoList.size() > 0) {
            BattleInfoBean battleInfoBean = battleInfoList.get(0);
            if (battleInfoBean.getType() == 1) {
                roleAttackSpeed = battleInfoBean.getAttackerSpeed();
                monsterAttackSpeed = battleInfoBean.getTargetSpeed();

                roleHealth = battleInfoBean.getAttackerHpInit();
                monsterHealth = battleInfoBean.getTargetHp();
            } else if (battleInfoBean.getType() == 2) {

                monsterAttackSpeed = battleInfoBean.getAttackerSpeed();
                roleAttackSpeed = battleInfoBean.getTargetSpeed();

                roleHealth = battleInfoBean.getTargetHp();
                monsterHealth = battleInfoBean.getAttackerHpInit();
            }
        }
        // Old animations are cleared before the bars are rescaled and new attacks are scheduled,
        // so a chained fight does not overlap the previous one.
        actionCreator.clearActions();
        heroGroup.setProgressMaxValue(roleHealth);
        monsterGroup.setProgressMaxValue(monsterHealth);
        startTimer();
        actionCreator.addActions(roleAttackSpeed, monsterAttackSpeed);
    }

    private void startTimer() {
        // java.util.Timer runs on its own thread. The first tick comes after one second and the
        // next ticks follow every second. A new Timer is created for each fight, and onAttack or
        // dispose cancels it.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            private int time = 120;

            @Override
            public void run() {
                if (time > 0) {
                    --time;
                    // The label is changed through postRunnable so that the scene2d widget is
                    // touched on the rendering thread, not the timer thread.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            timerLabel.setText(String.valueOf(time));
                        }
                    });
                } else {
                    // After 120 ticks the countdown stops itself.
                    timer.cancel();
                }
            }
        }, 1000, 1000);
    }

    public Texture getRole(int sex, int color) {
        // Sex 0 selects the woman sprite and any other value selects the man. Colour 0 selects
        // white and any other value selects black. All variants are right-facing.
        String path = String.format("role/role_batter_%s_%s_right.png", sex == 0 ? "woman" : "man", color == 0 ? "white" : "black");
        return new Texture(path);
    }

    @Override
    protected void processRender() {
    }

    @Override
    public void dispose() {
        super.dispose();
        actionCreator.dispose();
        // The timer is created only when a fight reply arrives, so it can still be null if the
        // screen is disposed earlier.
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public boolean needBackScreen() {
        return true;
    }
}
