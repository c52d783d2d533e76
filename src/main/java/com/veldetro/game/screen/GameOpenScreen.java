/*
 * Builds and drives the main hub screen: role panel, notice and shortcut icons, cultivation
 * efficiency bar, soul and body break rows, and a grid of tabs that switch to other screens. The
 * constructor fires the first server requests, and the GameOpenView callbacks write their replies
 * into the widgets that addViews creates. A background timer fills the cultivation bar and asks
 * for experience each time the bar fills. Break buttons ask the server first; a dialog then opens
 * a battle and parks the chosen types in AppData, and resume sends the upgrade when
 * AppData.isBreakSuccess is set.
 */
package com.veldetro.game.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.FairyGame;
import com.veldetro.game.base.BaseScreen;
import com.veldetro.game.bean.BreakStatusBean;
import com.veldetro.game.bean.LevelInfoBean;
import com.veldetro.game.bean.MapListBean;
import com.veldetro.game.bean.OfflineExpBean;
import com.veldetro.game.bean.UserPropertyBean;
import com.veldetro.game.data.AppData;
import com.veldetro.game.dialog.AnnouncementDialog;
import com.veldetro.game.dialog.DailyTaskDialog;
import com.veldetro.game.dialog.DialogDismissListener;
import com.veldetro.game.dialog.LeaderBoardDialog;
import com.veldetro.game.dialog.OfflineProfitsDialog;
import com.veldetro.game.dialog.SelectBreakTypeDialog;
import com.veldetro.game.dialog.SettingDialog;
import com.veldetro.game.dialog.SignInDialog;
import com.veldetro.game.dialog.VipDialog;
import com.veldetro.game.net.ApiException;
import com.veldetro.game.request.GameOpenRequest;
import com.veldetro.game.request.view.GameOpenView;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.GsonUtil;
import com.veldetro.game.util.LoginUtil;
import com.veldetro.game.util.TextFormatUtil;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisTable;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 游戏开启界面
 */
public class GameOpenScreen extends BaseScreen implements GameOpenView {
    /**
     * outTable fills the stage and stacks its rows from the bottom up; settingTable sits alone in
     * the top-right corner; attrParentTable stays null until the first property or level reply.
     */
    private VisTable outTable, attrParentTable, settingTable;
    /**
     * Cleared to an empty string in addRoleUI and later set from the server's sect name in
     * updateNameUI.
     */
    private String roleLevelName = "天心宗掌门";
    /**
     * Kept in fields so that dispose can release them.
     */
    private Texture bgImg, boostBg, boostImg, settingTexture, noticeTexture, noticeBgTexture;
    private Texture roleTexture, roleHeadTexture, soulBgTexture, attrBgTexture;
    private Label nameLabel, levelLabel, roleLevelNameLabel, cultivationEfficiencyLabel, soulNameLabel, bodyNameLabel;
    private String announcement = "";
    private VisImage headerImg, roleImage;
    /**
     * A single timer per screen, created lazily in startTimer and cancelled in dispose; countIndex
     * is its tick counter and changes only inside runnables posted to the render thread.
     */
    private Timer timer;
    private int countIndex;
    private Label soulLabelContent, soulPercentLabel, bodyLabelContent, bodyPercentLabel;
    private ProgressBar soulProgressBar, bodyProgressBar, cultivationProgressbar;
    /**
     * Never assigned, so both stay 0 and the initial percent labels read "0.0%".
     */
    private float soulPercent, bodyPercent;
    private GameOpenRequest request;

    /**
     * The four replies arrive through the GameOpenView callbacks, which write into labels and bars
     * built in addViews, so those widgets must exist before any reply is handled.
     */
    public GameOpenScreen(Game game) {
        super(game);
        request = new GameOpenRequest(this);
        request.getUserProperty();
        request.getLevelInfo();
        request.getOfflineExp();
        request.getMapList();
        addStateChangeListener();
    }

    /**
     * 添加switch监听
     */
    private void addStateChangeListener() {
        ((FairyGame) game).setStateChangeListener(new FairyGame.StateChangeListener() {
            @Override
            public void onStateChange(boolean foreground) {
                // The foreground flag is ignored, so both switching away and coming back
                // re-request offline experience; the dialog appears only if the reply is positive.
                request.getOfflineExp();
            }
        });
    }

    @Override
    protected void addViews() {
        // Textures added to this list by the helpers below are tracked here rather than in their
        // own fields.
        textureList = new ArrayList<>();
        bgImg = new Texture("img/game_open_bg.png");
        roleImage = new VisImage();
        roleImage.setSize(DpToPx.dipToPx(300), DpToPx.dipToPx(300));
        // Centres the 300×300 dp role image: x = stageWidth/2 - 150dp, y = stageHeight/2 - 150dp.
        roleImage.setPosition(stage.getWidth() / 2 -
                        roleImage.getWidth() / 2,
                stage.getHeight() / 2 - roleImage.getHeight() / 2);
        //add bg
        TextureRegionDrawable bgDrawable = new TextureRegionDrawable(bgImg);
        // A minimum size equal to the screen makes the Image stretch the background over the whole
        // window.
        bgDrawable.setMinWidth(Gdx.graphics.getWidth());
        bgDrawable.setMinHeight(Gdx.graphics.getHeight());
        Image bg = new Image(bgDrawable);
        // Actors draw in the order they are added, so the background stays behind the role image
        // and every panel added later.
        stage.addActor(bg);
        stage.addActor(roleImage);
        outTable = new VisTable();
        outTable.setFillParent(true);
        outTable.bottom();
        settingTable = new VisTable();
        settingTable.top().right();
        // The order matters. The boost view, soul row, body row and tab grid each append one row
        // to outTable, giving that top-to-bottom layout. The body row also reads the soul bar's
        // height, so addSoulBreakUI must run before addBodyBreakUI. The role panel and notice go
        // straight onto the stage.
        addSettingUI();
        addRoleUI();
        addNotice();
        addBoostView();
        addSoulBreakUI();
        addBodyBreakUI();
        Table bottomTable = createBottomTable();
        outTable.add(bottomTable).row();
        outTable.pack();
        stage.addActor(settingTable);
        stage.addActor(outTable);
        // Uses the 100×30 dp size set in addSettingUI, so the table's top-right corner meets the
        // screen's top-right corner.
        settingTable.setPosition(Gdx.graphics.getWidth() - settingTable.getWidth(),
                Gdx.graphics.getHeight() - settingTable.getHeight());
        //大小为300*300
        roleImage.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                int chooseIndex = 0;
                // Flips the role type: 0 becomes 1, and any other value becomes 0. It is saved
                // locally first, then posted; the reply reaches onchangeColor, which reloads the
                // role textures.
                if (LoginUtil.getInstance().getRoleType() == 0) {
                    chooseIndex = 1;
                } else {
                    chooseIndex = 0;
                }
                LoginUtil.getInstance().setRoleType(chooseIndex);
                request.postChangeColor(chooseIndex);
            }
        });
    }

    /**
     * 生成底部选项卡
     *
     * @return Table
     */
    private Table createBottomTable() {
        // Images are listed in row-major order to match the 2×5 actions grid, so image index = i*5
        // + j. For example, i=1, j=2 gives index 7, the pet image, paired with "宠物".
        String[] imgForTab = new String[]{
                "img/game_open_homepage.png", "img/game_open_attr.png", "img/game_open_bag.png",
                "img/game_open_tree.png", "img/game_open_hole.png", "img/game_open_experience.png",
                "img/game_open_mall.png", "img/game_open_pet.png", "img/game_open_map.png",
                "img/game_open_more.png"};
        String[][] actions = {{"主页", "属性", "背包", "悟道树", "洞府"},
                {"历练", "商城", "宠物", "副本", "更多"}};
        VisTable idxTable = new VisTable(true);
        idxTable.padBottom(DpToPx.dipToPx(30));
        int currentIndex = 0;
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 5; j++) {
                // Each tab image gets its own texture, referenced only by its VisImage.
                Texture texture = new Texture(imgForTab[currentIndex]);
                VisImage img = new VisImage(texture);
                idxTable.add(img).width(DpToPx.dipToPx(62)).
                        height(DpToPx.dipToPx(28)).padRight(DpToPx.dipToPx(6)).padBottom(DpToPx.dipToPx(3));
                // Effectively-final copies of the loop indices, so the anonymous listener can
                // capture them.
                int finalI = i;
                int finalJ = j;
                img.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        super.clicked(event, x, y);
                        handleButtonClick(actions[finalI][finalJ]);
                    }
                });
                currentIndex++;
            }
            idxTable.row();
        }
        idxTable.pack();
        return idxTable;
    }

    /**
     * 点击跳转到对应界面
     */
    private void handleButtonClick(String action) {
        // Dispatch goes by the tab's label string, so these cases must match the strings in
        // createBottomTable's actions array exactly. "主页" does nothing because this is already the
        // home screen.
        switch (action) {
            case "主页":
                break;
            case "属性":
                game.setScreen(new AttrScreen(game));
                break;
            case "背包":
                game.setScreen(new BackPackScreen(game));
                break;
            case "悟道树":
                game.setScreen(new BodhiTreeScreen(game));
                break;
            case "洞府":
                game.setScreen(new PlatformXianScreen(game));
                break;
            case "历练":
                game.setScreen(new MapScreen(game));
                break;
            case "商城":
                ((FairyGame) game).event.notify(this, "敬请期待");
                break;
            case "宠物":
                game.setScreen(new PetScreen(game));
                break;
            case "副本":
                game.setScreen(new DuplicateScreen(game));
                break;
            case "更多":
                game.setScreen(new SkillScreen(game));
                break;
            default:
                break;
        }
    }

    /**
     * 添加元神炼气
     */
    private void addSoulBreakUI() {
        // One row, left to right: title, level-name badge, progress bar with overlaid text,
        // percent label and break button. The row is appended to outTable.
        VisTable finalSoulBlueTable = new VisTable();
        finalSoulBlueTable.left().center();
        Label finalSoulTypeLabel = UIUtil.generateLabel(13, "#1D5335", "元神");
        VisTable soulBlueTable = new VisTable();
        soulBgTexture = new Texture("img/game_open_soul_bg.png");
        soulBlueTable.setBackground(new TextureRegionDrawable(soulBgTexture));
        soulNameLabel = UIUtil.generateLabel(10, "#1D5335", "炼气一重");
        soulBlueTable.add(soulNameLabel).center();
        finalSoulBlueTable.add(finalSoulTypeLabel);
        finalSoulBlueTable.add(soulBlueTable).padRight(DpToPx.dipToPx(3));
        VisTable soulTypeTable = new VisTable();
        soulProgressBar = createProgressBar(14, 13, "#728AA9", "#FAF4E1");
        soulTypeTable.add(soulProgressBar).width(DpToPx.dipToPx(158));
        soulLabelContent = UIUtil.generateLabel(10, "#214C44", "0天(0小时0分钟)");
        // The text is added as a free actor on top of the bar's cell, not in a cell of its own. It
        // is then positioned 7 dp in and centred vertically: y = barHeight/2 - labelHeight/2.
        soulTypeTable.addActor(soulLabelContent);
        soulLabelContent.setPosition(DpToPx.dipToPx(7),
                soulProgressBar.getHeight() / 2 - soulLabelContent.getHeight() / 2);
        finalSoulBlueTable.add(soulTypeTable);
        soulPercentLabel = UIUtil.generateLabel(10, "#333333", soulPercent + "%");
        finalSoulBlueTable.add(soulPercentLabel).padLeft(DpToPx.dipToPx(8));
        VisImage breakImg = new VisImage();
        Texture breakTexture = new Texture("img/game_open_break.png");
        breakImg.setDrawable(breakTexture);
        finalSoulBlueTable.add(breakImg).width(DpToPx.dipToPx(60)).height(DpToPx.dipToPx(24)).
                padLeft(DpToPx.dipToPx(8));
        outTable.add(finalSoulBlueTable).left().padLeft(DpToPx.dipToPx(13)).
                padRight(DpToPx.dipToPx(13)).padBottom(DpToPx.dipToPx(8)).row();
        breakImg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The button only acts when the bar is full. On the parsed path that means a value
                // of 100; on the fallback path it means the bar reaches the range set by
                // updateSoulBreakUI. 1 marks soul, 2 marks body.
                if (soulProgressBar.getValue() >= soulProgressBar.getMaxValue()) {
                    request.upgradeFirst(1);
                }
            }
        });
    }

    /**
     * 获取数据更新soul的UI
     */
    private void updateSoulBreakUI(long exp, LevelInfoBean.LevelDataBean levelDataBean) {
        //1.名称
        soulNameLabel.setText(levelDataBean.getName());
        //2.修炼值(时间)
        soulLabelContent.setText(levelDataBean.getUpgradeExp() + " (" + levelDataBean.getUpgradeTime() + ")");
        //3.进度条
        try {
            // The range is set before the value because ProgressBar.setValue clamps to the current
            // range.
            soulProgressBar.setRange(0, 100);
            String expCurrentScale = levelDataBean.getExpCurrentScale();
            // NumberFormat.parse reads the leading number and stops at the first character it
            // cannot use, so a value such as "42.5%" yields 42.5 (and "60%" a Long 60).
            double v = NumberFormat.getInstance().parse(expCurrentScale).doubleValue();
            soulProgressBar.setValue((float) v);
        } catch (Exception e) {
            // If parsing throws, the bar falls back to a 0..1 ratio. exp*1.0f forces float
            // division, so exp 300 of upgradeExp 1200 gives 0.25 before the bar's own step
            // rounding.
            e.printStackTrace();
            soulProgressBar.setRange(0, 1);
            soulProgressBar.setValue((exp * 1.0f / levelDataBean.getUpgradeExp()));
        }
        //4.进度
        soulPercentLabel.setText(levelDataBean.getExpCurrentScale());
    }

    /**
     * 数据更新BodyUI
     */
    private void updateBodyBreakUI(Long experience, LevelInfoBean.LevelDataBean bodyData) {
        //1.名称
        bodyNameLabel.setStyle(bodyNameLabel.getStyle());
        // Name, time text and bar follow the same steps as updateSoulBreakUI, except for the
        // fallback range.
        bodyNameLabel.setText(bodyData.getName());
        //2.修炼值(时间)
        bodyLabelContent.setText(bodyData.getUpgradeExp() + " (" + bodyData.getUpgradeTime() + ")");
        //3.进度条
        try {
            bodyProgressBar.setRange(0, 100);
            String expCurrentScale = bodyData.getExpCurrentScale();
            double v = NumberFormat.getInstance().parse(expCurrentScale).doubleValue();
            bodyProgressBar.setValue((float) v);
        } catch (Exception e) {
            e.printStackTrace();
            // Unlike the soul fallback, this one uses absolute numbers: range 0..upgradeExp, value
            // = experience. 300 of 1200 therefore fills a quarter, and the break button needs
            // experience ≥ upgradeExp.
            bodyProgressBar.setRange(0, bodyData.getUpgradeExp());
            bodyProgressBar.setValue(experience);
        }
        //4.进度
        bodyPercentLabel.setText(bodyData.getExpCurrentScale());
    }

    /**
     * 添加肉身淬体
     */
    private void addBodyBreakUI() {
        // Mirrors addSoulBreakUI with body labels and its own bar; the local names are reused from
        // that method.
        VisTable finalSoulBlueTable = new VisTable();
        finalSoulBlueTable.left().center();
        Label finalSoulTypeLabel = UIUtil.generateLabel(13, "#1D5335", "肉身");
        VisTable soulBlueTable = new VisTable();
        // The same image file as the soul row; this field is reassigned to the newly loaded
        // texture.
        soulBgTexture = new Texture("img/game_open_soul_bg.png");
        soulBlueTable.setBackground(new TextureRegionDrawable(soulBgTexture));
        bodyNameLabel = UIUtil.generateLabel(10, "#1D5335", "淬体一重");
        soulBlueTable.add(bodyNameLabel).center();
        finalSoulBlueTable.add(finalSoulTypeLabel);
        finalSoulBlueTable.add(soulBlueTable).padRight(DpToPx.dipToPx(3));
        VisTable soulTypeTable = new VisTable();
        bodyProgressBar = createProgressBar(14, 13, "#728AA9",
                "#FAF4E1");
        soulTypeTable.add(bodyProgressBar).width(DpToPx.dipToPx(158));
        bodyLabelContent = UIUtil.generateLabel(10, "#214C44", "0天(0小时0分钟)");
        soulTypeTable.addActor(bodyLabelContent);
        bodyLabelContent.setPosition(DpToPx.dipToPx(7),
                soulProgressBar.getHeight() / 2 - soulLabelContent.getHeight() / 2);
        finalSoulBlueTable.add(soulTypeTable);
        bodyPercentLabel = UIUtil.generateLabel(10, "#333333", bodyPercent + "%");
        finalSoulBlueTable.add(bodyPercentLabel).padLeft(DpToPx.dipToPx(8));
        VisImage breakImg = new VisImage();
        Texture breakTexture = new Texture("img/game_open_break.png");
        breakImg.setDrawable(breakTexture);
        finalSoulBlueTable.add(breakImg).width(DpToPx.dipToPx(60)).height(DpToPx.dipToPx(24)).
                padLeft(DpToPx.dipToPx(8));

        outTable.add(finalSoulBlueTable).left().padLeft(DpToPx.dipToPx(13)).
                padRight(DpToPx.dipToPx(13)).padBottom(DpToPx.dipToPx(8)).row();
        breakImg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The same fullness test as the soul row, sending type 2 for the body.
                if (bodyProgressBar.getValue() >= bodyProgressBar.getMaxValue()) {
                    request.upgradeFirst(2);
                }
            }
        });
    }

    /**
     * 添加修炼效率
     */
    private void addBoostView() {
        // A full-width strip holding the efficiency label and the cultivation bar that startTimer
        // fills.
        VisTable boostParent = new VisTable();
        boostParent.setWidth(Gdx.graphics.getWidth());
        boostBg = new Texture("img/game_open_boost_bg.png");
        boostParent.setBackground(new TextureRegionDrawable(new TextureRegion(boostBg)));
        // These paddings, and padLeft 24, padTop 12 and the width minus 210 below, are raw pixels,
        // not converted through DpToPx.
        boostParent.padTop(20).padBottom(30);
        VisTable innerTab = new VisTable();
        innerTab.left().center();
        Label speedLabel = UIUtil.generateLabel(13, "#53FFA3", "修炼效率");
        VisTable bgTab = new VisTable();
        bgTab.padLeft(30).padRight(20).pack();
        // Placeholder text; onGetLevelInfo replaces it with "speed/cycleTime s".
        cultivationEfficiencyLabel = UIUtil.generateLabel(13, "#ffffff", "300/60s");
        bgTab.add(cultivationEfficiencyLabel);
        VisImage img = new VisImage();
        boostImg = new Texture("img/game_open_boost.png");
        img.setDrawable(boostImg);
        innerTab.add(img).padLeft(24);
        innerTab.add(speedLabel);
        innerTab.add(bgTab);
        innerTab.add(img);
        boostParent.add(innerTab).row();
        // An 8 dp bar with a black background and a gold fill. Its range and value are driven only
        // by startTimer.
        cultivationProgressbar = createProgressBar(8, 8, "#000000", "#FFD98F");
        boostParent.add(cultivationProgressbar).padTop(12).width(Gdx.graphics.getWidth() - 210).row();
        outTable.add(boostParent).padBottom(24).row();
    }

    /**
     * 添加设置
     */
    private void addSettingUI() {
        settingTexture = new Texture("img/game_open_setting.png");
        settingTable.setSize(DpToPx.dipToPx(100), DpToPx.dipToPx(30));
        settingTable.padTop(DpToPx.dipToPx(16));
        VisImage settingImg = new VisImage();
        settingImg.setDrawable(settingTexture);
        settingTable.add(settingImg).width(DpToPx.dipToPx(19)).height(DpToPx.dipToPx(19)).center();
        Label settingLabel = UIUtil.generateLabel(13, "#FAF5DD", "设置");
        settingTable.add(settingLabel).center().padLeft(DpToPx.dipToPx(4.5f)).padRight(DpToPx.dipToPx(13));
        // The listener sits on the whole table, so clicking the icon or the label opens the
        // dialog.
        settingTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                SettingDialog settingDialog = new SettingDialog(game, "");
                settingDialog.show(stage);
                settingDialog.setExchangeListener(new SettingDialog.ExchangeListener() {
                    @Override
                    public void exchangeSuccess(String code) {
                        // After a successful exchange, level info is re-requested and the VIP
                        // label shows the returned code string directly.
                        request.getLevelInfo();
                        levelLabel.setText(code);
                    }
                });
            }
        });
    }

    private void addRoleUI() {
        // Textures here are recorded in textureList rather than in dispose's field list.
        Texture headerTexture = new Texture("img/default_header_man.png");
        textureList.add(headerTexture);
        headerImg = new VisImage();
        headerImg.setSize(DpToPx.dipToPx(52), DpToPx.dipToPx(52));
        VisTable roleParent = new VisTable();
        roleParent.setWidth(DpToPx.dipToPx(168));
        roleParent.setHeight(DpToPx.dipToPx(55));
        roleParent.left().padLeft(DpToPx.dipToPx(15));
        Texture roleBg = new Texture("img/game_open_role_bg.png");
        textureList.add(roleBg);
        roleParent.setBackground(new TextureRegionDrawable(roleBg));
        VisTable contentTable = new VisTable();
        nameLabel = UIUtil.generateLabel(12, "#333333", "");
        contentTable.add(nameLabel);
        VisTable levelParent = new VisTable();
        Texture levelBg = new Texture("img/game_open_level.png");
        levelParent.setBackground(new TextureRegionDrawable(new TextureRegion(levelBg)));
        levelLabel = UIUtil.generateLabel(10, "#592B16", "VIP 0");
        levelParent.add(levelLabel).padLeft(DpToPx.dipToPx(14)).padRight(DpToPx.dipToPx(8)).row();
        contentTable.add(levelParent).padLeft(DpToPx.dipToPx(7));
        roleParent.add(contentTable).row();
        roleLevelName = "";
        roleLevelNameLabel = UIUtil.generateLabel(12, "#333333", "");
        roleLevelNameLabel.setText(roleLevelName);
        roleParent.add(roleLevelNameLabel).padTop(DpToPx.dipToPx(8)).left().row();
        // Positioned in absolute screen units from the top: the panel is 90 dp below the top edge
        // and 56 dp from the left, just right of the 52 dp head image at 12 dp.
        roleParent.setPosition(DpToPx.dipToPx(56),
                Gdx.graphics.getHeight() - DpToPx.dipToPx(90));
        stage.addActor(roleParent);
        headerImg.setPosition(DpToPx.dipToPx(12),
                Gdx.graphics.getHeight() - DpToPx.dipToPx(80));
        stage.addActor(headerImg);
        headerImg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                game.setScreen(new MineScreen(game));
            }
        });
        // A Table only passes touches to its children by default, so this is needed for clicks on
        // the VIP badge's background to reach the listener.
        levelParent.setTouchable(Touchable.enabled);
        levelParent.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                showVipDialog();
            }
        });
    }

    /**
     * 显示vip弹框
     */
    private void showVipDialog() {
        VipDialog vipDialog = new VipDialog(game, "");
        vipDialog.addAction(Actions.sequence(Actions.fadeOut(0.4f, Interpolation.fade),
                Actions.removeActor()));
        vipDialog.show(stage);
        // Paired with showOverlay(false) in onHide, so the overlay lasts as long as the dialog.
        showOverlay(true);
        vipDialog.setActionCallback(new VipDialog.ActionCallback() {
            @Override
            public void receiveRewardSuccess() {
                // Claiming a reward can change both level data and properties, so both are
                // refreshed.
                request.getLevelInfo();
                request.getUserProperty();
            }

            @Override
            public void onHide() {
                showOverlay(false);
            }
        });
    }

    /**
     * 数据更新界面
     */
    private void updateNameUI(String nameStr, String levelName) {
        nameLabel.setText(nameStr);
        // The level-name field and its label are kept in step.
        roleLevelName = levelName;
        roleLevelNameLabel.setText(roleLevelName);
    }

    /**
     * 角色
     */
    private void updateRole() {
        // The previous role textures are released before loading new ones, because this runs on
        // every property reply and every colour change.
        if (roleTexture != null) {
            roleTexture.dispose();
        }
        if (roleHeadTexture != null) {
            roleHeadTexture.dispose();
        }
        roleTexture = LoginUtil.getInstance().getRole();
        roleHeadTexture = LoginUtil.getInstance().getRoleHead();
        // The new textures are also recorded in textureList.
        textureList.add(roleHeadTexture);
        textureList.add(roleTexture);
        roleImage.setDrawable(roleTexture);
        headerImg.setDrawable(roleHeadTexture);
    }

    /**
     * 属性
     */
    private void addAttrUI(String battle, String stone, String jade, String xiuwei) {
        // Four rows in a fixed order: combat power, spirit stone, jade and cultivation, each
        // already formatted by the caller.
        String[] attrTexts = new String[]{
                "战力   " + battle,
                "灵石   " + stone,
                "仙玉   " + jade,
                "修为   " + xiuwei,
        };
        // The first call creates the table and its one background texture. Later calls clear the
        // rows and rebuild them, so onGetUserProperty and onGetLevelInfo both write into the same
        // table and the latest reply wins.
        if (attrParentTable == null) {
            attrParentTable = new VisTable();
            attrBgTexture = new Texture("img/game_open_blue_bg.png");
            textureList.add(attrBgTexture);
        } else {
            if (attrParentTable.getChildren() != null) {
                if (attrParentTable.getChildren().size > 0) {
                    attrParentTable.clear();
                }
            }
        }
        for (int i = 0; i < 4; i++) {
            VisTable rowTable = new VisTable();
            rowTable.left();
            rowTable.setSize(DpToPx.dipToPx(120), DpToPx.dipToPx(21));
            // Every row on every refresh shares the one texture loaded with the table.
            rowTable.setBackground(new TextureRegionDrawable(new TextureRegion(attrBgTexture)));
            Label rowLabel = UIUtil.generateLabel(11, "#ffffff", attrTexts[i]);
            rowTable.add(rowLabel).padLeft(DpToPx.dipToPx(15)).padRight(DpToPx.dipToPx(15)).padTop(DpToPx.dipToPx(3)).
                    padBottom(DpToPx.dipToPx(3)).row();
            attrParentTable.add(rowTable).padBottom(DpToPx.dipToPx(2)).row();
        }
        // A fixed anchor 60 dp from the right edge and 80 dp from the top, recomputed on each
        // refresh.
        attrParentTable.setPosition(Gdx.graphics.getWidth() - DpToPx.dipToPx(60),
                Gdx.graphics.getHeight() - DpToPx.dipToPx(80));
        stage.addActor(attrParentTable);
    }

    /**
     * 添加顶部icon
     */
    private void addNotice() {
        // A column of the notice title, the wrapped announcement text, and a block of seven
        // shortcut icons, pinned 200 dp below the top edge.
        VisTable innerTab = new VisTable();
        innerTab.setWidth(Gdx.graphics.getWidth());
        noticeTexture = new Texture("img/game_open_notice.png");
        VisImage img = new VisImage();
        img.setDrawable(noticeTexture);
        innerTab.add(img).width(DpToPx.dipToPx(51)).height(DpToPx.dipToPx(22)).left().row();
        // Fixed announcement text; it is not loaded from a request.
        announcement = "开服啦!开服啦!开服啦!游戏又开新服了开服啦!开服啦!开服啦!游戏又开新服了!";
        noticeBgTexture = new Texture("img/game_open_notice_bg.png");
        VisTable contentTable = new VisTable();
        contentTable.setBackground(new TextureRegionDrawable(noticeBgTexture));
        Label contentLabel = UIUtil.generateLabel(11, "#333333", announcement);
        contentLabel.setWrap(true);
        contentTable.add(contentLabel).width(DpToPx.dipToPx(315)).height(DpToPx.dipToPx(40))
                .padLeft(DpToPx.dipToPx(10)).padRight(DpToPx.dipToPx(10)).expandX().fill().left().row();
        innerTab.add(contentTable).row();
        String[] iconPath = {"img/game_open_rank.png",
                "img/game_open_announcement.png",
                "img/game_open_sign.png",
                "img/game_open_task.png",
                "img/game_open_reward.png",
                "img/game_open_treasure.png",
                "img/game_open_lingbao.png"
        };
        VisTable iconTable = new VisTable(true);
        // Icons 0 and 5 are 48 dp wide and the rest 41.5 dp. The row break after index 5 puts
        // icons 0–5 on the first line and icon 6 alone on the second.
        for (int i = 0; i < 7; i++) {
            VisImage iconImg = new VisImage();
            iconImg.setDrawable(new Texture(iconPath[i]));
            iconTable.add(iconImg)
                    .width(DpToPx.dipToPx(i == 0 || i == 5 ? 48 : 41.5f))
                    .height(DpToPx.dipToPx(58)).padRight(DpToPx.dipToPx(8));
            if (i == 5) {
                iconTable.row();
            }
            // Captured copy of the index, used to choose the action in the switch below.
            int finalI = i;
            //排行榜 - 公告 - 签到 - 任务 - 奖励 - 珍宝阁 - 灵宝
            iconImg.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    switch (finalI) {
                        case 0://排行榜
                            LeaderBoardDialog leaderBoardDialog = new LeaderBoardDialog("", game);
                            leaderBoardDialog.show(stage);
                            break;
                        case 1://公告
                            AnnouncementDialog announcementDialog = new AnnouncementDialog(
                                    ""
                            );
                            announcementDialog.addAction(Actions.sequence(Actions.fadeOut(0.4f, Interpolation.fade),
                                    Actions.removeActor()));
                            announcementDialog.show(stage);
                            break;
                        case 2://签到
                            SignInDialog dialog = new SignInDialog(game, "");
                            dialog.show(stage);
                            // The overlay is cleared on dismiss, and properties are re-requested
                            // because signing in can change them.
                            showOverlay(true);
                            dialog.setOnDissMissCallBack(new DialogDismissListener() {
                                @Override
                                public void onDismiss() {
                                    showOverlay(false);
                                    request.getUserProperty();
                                }
                            });
                            break;
                        case 3://任务
                            showDailyTaskDialog();
                            break;
                        case 4://奖励
                            ((FairyGame) game).event.notify(this, "敬请期待");
                            break;
                        case 5://珍宝阁
                            game.setScreen(new TreasureScreen(game));
                            break;
                        case 6://灵宝
                            game.setScreen(new LingbaoScreen(game));
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        iconTable.pack();
        innerTab.add(iconTable).left().padTop(DpToPx.dipToPx(12)).row();
        innerTab.setPosition(0, Gdx.graphics.getHeight() - DpToPx.dipToPx(200));
        stage.addActor(innerTab);
    }

    /**
     * 展示每日任务
     */
    private void showDailyTaskDialog() {
        DailyTaskDialog taskDialog = new DailyTaskDialog(game, stage, "");
        taskDialog.show(stage);
    }

    /**
     * 启动修炼进度计时器，每100毫秒前进一格，满格后领取修为
     *
     * @param second 进度条的格数
     */
    private void startTimer(float second) {
        //修炼速度，比如几秒转一圈
        cultivationProgressbar.setRange(0, second);
        // Only the first call creates the timer. Later calls just change the bar's range, while
        // the task keeps the second value from the call that created it; the maxValue check below
        // follows the newer range.
        if (timer == null) {
            // A daemon timer thread, so it does not keep the process alive on its own.
            timer = new Timer(true);
            // The task starts at once and repeats every 100 ms. Each run posts its work to the
            // render thread, so countIndex and the bar change only there.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            countIndex++;
                            cultivationProgressbar.setValue(countIndex);
                            // Example: cycleTime 6 s gives second = 60, so after 60 ticks of 100
                            // ms (six seconds) getExp is called. The maxValue test also fires
                            // because the bar clamps at its range.
                            if (countIndex >= second || cultivationProgressbar.getValue() >=
                                    cultivationProgressbar.getMaxValue()) {
                                request.getExp();
                                // After the reset, the next tick sets the bar to 1 rather than 0.
                                countIndex = 0;
                            }
                        }
                    });
                }
            }, 0, 100L);
        }
    }

    //生成横向渐变色纹理
    private Texture getInterpolatedColor() {
        // A horizontal gradient over 72×12 dp. The first half blends white to cream, the second
        // cream to grey. With width 72, x = 18 blends halfway to cream and x = 54 halfway to grey.
        int width = DpToPx.dipToPx(72);
        int height = DpToPx.dipToPx(12);
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        // With blending off, each line writes its colour as is instead of mixing with what is
        // already in the pixmap.
        pixmap.setBlending(Pixmap.Blending.None);
        Color startColor = Color.valueOf("#FFFFFF");
        Color color1 = Color.valueOf("#FAF5DC");
        Color endColor = Color.valueOf("#D8D8D8");
        // 创建从白色到另一个颜色再到灰色的渐变
        for (int x = 0; x < width; x++) {
            Color color;
            if (x < width / 2) {
                // 从白色到 color1
                color = startColor.cpy().lerp(color1, x / (width / 2.0f));
            } else {
                // 从 color1 到灰色
                color = color1.cpy().lerp(endColor, (x - width / 2.0f) / (width / 2.0f));
            }
            pixmap.setColor(color);
            pixmap.drawLine(x, 0, x, height);
        }
        Texture texture = new Texture(pixmap);
        // The pixel data has been uploaded to the Texture, so the pixmap can be freed; the caller
        // owns the returned texture.
        pixmap.dispose();
        return texture;
    }

    //创建进度条
    private ProgressBar createProgressBar(int bgHeight, int knobBeforeHeight, String bgColor, String knobBeforeColor) {
        //这里创建进度条底部背景
        Pixmap barP = new Pixmap(1, DpToPx.dipToPx(bgHeight),
                Pixmap.Format.RGBA8888);
        barP.setColor(Color.valueOf(bgColor));
        barP.fill();
        Texture barTexture = new Texture(barP);
        TextureRegionDrawable barDrawable = new TextureRegionDrawable(new TextureRegion(barTexture));

        //创建进度条上面的进度
        Pixmap progressP = new Pixmap(1, DpToPx.dipToPx(knobBeforeHeight),
                Pixmap.Format.RGBA8888);
        progressP.setColor(Color.valueOf(knobBeforeColor));
        progressP.fill();
        Texture progressTexture = new Texture(progressP);
        TextureRegionDrawable progressDrawable =
                new TextureRegionDrawable(new TextureRegion(progressTexture));

        //创建进度条的样式
        ProgressBar.ProgressBarStyle progressBarStyle = new ProgressBar.ProgressBarStyle();
        progressBarStyle.background = barDrawable;
        // Only background and knobBefore are set, so the fill grows from the left with no knob
        // drawn.
        progressBarStyle.knobBefore = progressDrawable;

        //创建最终的进度条
        ProgressBar progressBar = new ProgressBar(0, 100, 1, false, progressBarStyle);
        progressBar.setValue(0);
        return progressBar;
    }

    @Override
    protected void processRender() {

    }

    @Override
    public void dispose() {
        // The timer is cancelled first so no more tick runnables are posted; then the textures
        // held in fields are released.
        super.dispose();
        if (timer != null) {
            timer.cancel();
        }
        if (bgImg != null) {
            bgImg.dispose();
        }
        if (boostBg != null) {
            boostBg.dispose();
        }
        if (boostImg != null) {
            boostImg.dispose();
        }
        if (settingTexture != null) {
            settingTexture.dispose();
        }
        if (noticeTexture != null) {
            noticeTexture.dispose();
        }
        if (noticeBgTexture != null) {
            noticeBgTexture.dispose();
        }
        if (soulBgTexture != null) {
            soulBgTexture.dispose();
        }
    }

    /**
     * Set only by pause, so resume can tell a real pause from other resume calls.
     */
    private boolean isPause;

    @Override
    public void pause() {
        super.pause();
        isPause = true;
    }

    @Override
    public void resume() {
        super.resume();
        // Data may have changed while paused, so level info and properties are refetched.
        if (isPause) {
            request.getLevelInfo();
            request.getUserProperty();
        }
        // Consumes the break result parked in AppData by upgradeFirst's dialog. The stored types
        // go to request.upgrade, then the flag is cleared and both types reset to -1, so the
        // upgrade is sent only once.
        if (AppData.isBreakSuccess) {
            request.upgrade(AppData.attributeType,AppData.breakType);
            AppData.isBreakSuccess = false;
            AppData.attributeType = -1;
            AppData.breakType = -1;
        }
        isPause = false;
    }

    @Override
    public void show() {
        super.show();
        Gdx.app.log("GameOpenScreen", "show()--------------");
    }

    @Override
    public boolean needBackScreen() {
        return true;
    }

    @Override
    public void onGetUserProperty(UserPropertyBean bean) {
        // Sex is stored before updateRole runs at the end of this method, which then reads the
        // role textures from LoginUtil.
        LoginUtil.getInstance().setUserSex(bean.getSex());
        updateNameUI(bean.getName(), bean.getSectName());
        addAttrUI(TextFormatUtil.numFormat(bean.getCombatPower()),
                TextFormatUtil.numFormat(bean.getSpiritStone()),
                TextFormatUtil.numFormat(bean.getFairyJade()),
                TextFormatUtil.numFormat(bean.getExperienceAll())
        );
        // The VIP label takes the server's VIP level, replacing the initial "VIP 0".
        levelLabel.setText(bean.getVipLevel());
        updateRole();
    }

    @Override
    public void upgradeFirst(BreakStatusBean bean, int attrType) {
        int hasFight = bean.getHasFight();
        // Only hasFight == 1 opens the choice dialog; any other value leaves the screen as it is.
        if (hasFight == 1) {
            SelectBreakTypeDialog dialog = new SelectBreakTypeDialog(
                    game, attrType, ""
            );
            dialog.addAction(Actions.sequence(Actions.fadeOut(0.4F, Interpolation.fade),
                    Actions.removeActor()));
            showOverlay(true);
            dialog.show(stage);
            dialog.setOnUpgradePreListener(new SelectBreakTypeDialog.OnUpgradePreListener() {
                @Override
                public void onUpgradeSuccess(int levelId, int attrTypeGet, int type) {
                    dialog.hide(null);
                    // The chosen types are parked in AppData before switching to the battle,
                    // because resume reads them once the break succeeds.
                    AppData.attributeType = attrTypeGet;
                    AppData.breakType = type;
                    game.setScreen(new BattleScreen(game, levelId, 1, 1, 0));
                    showOverlay(false);
                }

                @Override
                public void onUpgradeFail(ApiException e) {
                    ((FairyGame) game).event.notify(this, e.getMsg());
                    showOverlay(false);
                }

                @Override
                public void onHide() {
                    showOverlay(false);
                }
            });
        }
    }

    @Override
    public void onGetLevelInfo(LevelInfoBean bean) {
        // "#.#" keeps at most one decimal and drops a trailing .0, so 6.0 prints as "6" and 2.5 as
        // "2.5"; speed 300 with cycle 6 reads "300/6s".
        DecimalFormat df = new DecimalFormat("#.#"); // 保留一位小数
        String speedAndTime = bean.getSpeed() + "/" +
                df.format(bean.getCycleTime()) + "s";
        cultivationEfficiencyLabel.setText(speedAndTime);
        // The cycle time in seconds times 10 gives the number of 100 ms timer ticks, so 6 s
        // becomes 60 ticks.
        startTimer(bean.getCycleTime() * 10.0f);
        addAttrUI(TextFormatUtil.numFormat(bean.getCombatPower()),
                TextFormatUtil.numFormat(bean.getSpiritStone()),
                TextFormatUtil.numFormat(bean.getFairyJade()),
                TextFormatUtil.numFormat(bean.getExperienceAll())
        );
        updateSoulBreakUI(bean.getExperience(), bean.getLevelData());
        updateBodyBreakUI(bean.getExperience(), bean.getLevelBodyData());
    }

    @Override
    public void onGetOfflineExp(OfflineExpBean bean) {
        // A zero or negative offline amount shows nothing.
        if (bean.getOfflineExp() > 0) {
            OfflineProfitsDialog dialog = new OfflineProfitsDialog("",
                    bean.getOfflineExp(), bean.getOfflineTime());
            dialog.addAction(Actions.sequence(Actions.fadeOut(0.4F, Interpolation.fade),
                    Actions.removeActor()));
            dialog.show(stage);
            dialog.setOnHideListener(new OfflineProfitsDialog.OnHideListener() {
                @Override
                public void onHide() {
                    // Closing the offline dialog refreshes level info so the bars and efficiency
                    // include the credited experience.
                    request.getLevelInfo();
                }
            });
        }
    }

    @Override
    public void onMapList(List<MapListBean> bean) {
        // The map list is stored as a JSON string through GsonUtil for later use.
        LoginUtil.getInstance().setMapList(GsonUtil.bean2json(bean));
    }

    @Override
    public void onchangeColor(Object json) {
        // The role type was already saved in the click handler, so this only reloads the role and
        // head textures.
        updateRole();
    }

    @Override
    public void upgradeSuccess(int attributeType, int breakType) {

    }
}
