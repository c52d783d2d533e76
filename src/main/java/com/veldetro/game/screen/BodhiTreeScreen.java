/*
 * Shows a tree screen with the tree's age, its fruit count and three countdowns: water, growth and
 * collect. The request object answers through the view methods of this screen. addViews loads the
 * textures, sends the first info request and lays out the widgets. getTreeInfo stores the resource
 * quantities and times, then restarts the three one-second Timer countdowns. Water and growth taps
 * open a dialog whose chosen count is sent as a request, and a collect tap sends a collect
 * request. Each action reply, the collect countdown reaching zero, and a resume after pause all
 * ask for the info again.
 */
package com.veldetro.game.screen;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.veldetro.game.FairyGame;
import com.veldetro.game.base.BaseScreen;
import com.veldetro.game.bean.TreeCollectBean;
import com.veldetro.game.bean.TreeInfoBean;
import com.veldetro.game.bean.TreeSpeedBean;
import com.veldetro.game.bean.TreeWaterBean;
import com.veldetro.game.dialog.TreeWaterDialog;
import com.veldetro.game.net.ApiException;
import com.veldetro.game.request.BodhiTreeRequest;
import com.veldetro.game.request.view.BodhiTreeView;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.ScreenManager;
import com.veldetro.game.util.UIUtil;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisTable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * 菩提树页面
 */
public class BodhiTreeScreen extends BaseScreen implements BodhiTreeView {

    /**
     * Every texture field here is created in addViews and also added to textureList.
     */
    private Texture treeBg;//背景
    private Texture treeTitle;//标题
    private Texture back;
    private Texture timeBg, treeWater, treeGrowth, treeCollect;

    /**
     * Created in addViews and then used by the click listeners, the collect countdown and resume,
     * so those paths rely on addViews having run first.
     */
    private BodhiTreeRequest request;

    private Label waterLabel, growthLabel, collectLabel;//水,生长,收获
    private Label treeAge, fruitCount;//树龄,果实
    /**
     * One task per countdown, kept so the start methods and dispose can cancel it before it is
     * replaced or the screen goes away.
     */
    private Timer.Task waterTask, growthTask, collectTask;
    /**
     * Seconds still left on each countdown; the running tasks lower them by one each tick, and the
     * labels show them.
     */
    private int waterTime = 0, growthTime = 0, collectTime = 0;
    /**
     * Copies of the water and growth times from the last info reply, passed to the dialogs; unlike
     * the lowercase fields they are not counted down between replies.
     */
    private int WaterTime, GrowthTime;//浇水时间,生长时间
    /**
     * Quantities from the last info reply, passed to the water and growth dialogs.
     */
    private int waterQuantity,growthQuantity; //水资源 灵液资源

    public BodhiTreeScreen(Game game) {
        super(game);
    }

    /**
     * Set in pause and cleared in resume, so a refresh runs only when a pause came first.
     */
    private boolean isPause;//监听应用在后台不在前台

    @Override
    protected void processRender() {

    }

    /**
     * Textures are created and listed first, then the request is made, then actors are built; the
     * click listeners at the end read fields set by getTreeInfo.
     */
    @Override
    protected void addViews() {
        // Only textures in this list are handed to the base screen.
        textureList = new ArrayList<>();
        treeBg = new Texture("img/ic_tree_bg.png");
        treeTitle = new Texture("img/ic_tree_title.png");
        timeBg = new Texture("img//ic_tree_time_bg.png");
        treeWater = new Texture("img/ic_tree_water.png");
        treeGrowth = new Texture("img/ic_tree_growth_bg.png");
        treeCollect = new Texture("img/ic_tree_collect_bg.png");
        back = new Texture("img/ic_back.png");
        request = new BodhiTreeRequest(this);
        request.getTreeInfo();

        textureList.add(treeBg);
        textureList.add(treeTitle);
        textureList.add(timeBg);
        textureList.add(treeWater);
        textureList.add(treeGrowth);
        textureList.add(treeCollect);
        textureList.add(back);

        TextureRegionDrawable bgDrawable = new TextureRegionDrawable(treeBg);
        // A minimum size equal to the screen size makes the background image stretch over the
        // whole window.
        bgDrawable.setMinSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        VisImage mBgImage = new VisImage(bgDrawable);
        stage.addActor(mBgImage);

        VisTable mAddViews = new VisTable();
        // Fills the stage and aligns its rows to the top, so the title and the age panel stack
        // down from the top edge.
        mAddViews.setFillParent(true);
        mAddViews.top();
        // The back button goes straight onto the stage rather than into mAddViews.
        addBackButton();
        mAddViews.add(new VisImage(treeTitle))
                .width(DpToPx.dipToPx(349))
                .height(DpToPx.dipToPx(150))
                .padTop(DpToPx.dipToPx(60)).row();

        VisTable mTimeBgTable = new VisTable();
        TextureRegionDrawable mTimeBg = new TextureRegionDrawable(timeBg);
        // The background's minimum size sets the panel size, 290 by 47 dp, around the two age
        // labels.
        mTimeBg.setMinSize(DpToPx.dipToPx(290), DpToPx.dipToPx(47));
        mTimeBgTable.setBackground(mTimeBg);

        mTimeBgTable.add(treeAge = UIUtil.generateLabel(18, "#FFFFFF", "树龄: 0年")).row();
        mTimeBgTable.add(UIUtil.generateLabel(11, "#FFFFFF", "每百年多结一悟道果"));
        mAddViews.add(mTimeBgTable).padTop(DpToPx.dipToPx(13));

        VisTable mWaterTable = new VisTable();
        mWaterTable.add(new VisImage(treeWater))
                .width(DpToPx.dipToPx(80))
                .height(DpToPx.dipToPx(84)).row();
        mWaterTable.add(UIUtil.generateLabel(11, "#FFFFFF", "剩余时间"))
                .padTop(DpToPx.dipToPx(5)).row();
        mWaterTable.add(waterLabel = UIUtil.generateLabel(11, "#FFFFFF", "00:00:00"));
        mWaterTable.pack();
        // Enabled so the table itself receives the click listener added below, not only its
        // children.
        mWaterTable.setTouchable(Touchable.enabled);
        mWaterTable.setPosition(DpToPx.dipToPx(36), DpToPx.dipToPx(157));

        VisTable mGrowthTable = new VisTable();
        mGrowthTable.add(new VisImage(treeGrowth))
                .width(DpToPx.dipToPx(87))
                .height(DpToPx.dipToPx(87)).row();
        mGrowthTable.add(UIUtil.generateLabel(11, "#FFFFFF", "剩余时间"))
                .padTop(DpToPx.dipToPx(5)).row();
        mGrowthTable.add(growthLabel = UIUtil.generateLabel(11, "#FFFFFF", "00:00:00"));
        mGrowthTable.pack();
        mGrowthTable.setTouchable(Touchable.enabled);
        // pack has set the width, so (screen width − table width) / 2 centres it; a 1080 px screen
        // and a 200 px table give x = 440.
        mGrowthTable.setPosition((Gdx.graphics.getWidth() - mGrowthTable.getWidth()) / 2.0f, DpToPx.dipToPx(157));

        VisTable mCollectTable = new VisTable();
        VisTable mFruitCountTable = new VisTable();
        mFruitCountTable.add(UIUtil.generateLabel(11, "#FFFFFF", "悟道果:"));
        mFruitCountTable.add(fruitCount = UIUtil.generateLabel(11, "#FFDA61", "0/0"));
        mCollectTable.add(mFruitCountTable).row();
        mCollectTable.add(new VisImage(treeCollect))
                .width(DpToPx.dipToPx(67))
                .height(DpToPx.dipToPx(85))
                .padTop(DpToPx.dipToPx(9)).row();
        mCollectTable.add(UIUtil.generateLabel(11, "#FFFFFF", "剩余时间"))
                .padTop(DpToPx.dipToPx(5)).row();
        mCollectTable.add(collectLabel = UIUtil.generateLabel(11, "#FFFFFF", "00:00:00"));
        mCollectTable.pack();
        mCollectTable.setTouchable(Touchable.enabled);
        // Placed 39 dp from the right edge: x = screen width − 39 dp − table width.
        mCollectTable.setPosition(Gdx.graphics.getWidth() - DpToPx.dipToPx(39) - mCollectTable.getWidth(), DpToPx.dipToPx(157));

        VisTable mTipTable = new VisTable();
        mTipTable.add(UIUtil.generateLabel(14, "#72917A", "游戏1年 = 现实1小时"));
        mTipTable.pack();
        mTipTable.setPosition((Gdx.graphics.getWidth() - mTipTable.getWidth()) / 2.0f, DpToPx.dipToPx(120));

        stage.addActor(mWaterTable);
        stage.addActor(mGrowthTable);
        stage.addActor(mCollectTable);
        stage.addActor(mTipTable);
        // Added last, so it draws over the other actors; a Table's default touchable is
        // childrenOnly, so its empty area does not catch taps meant for the tables below.
        stage.addActor(mAddViews);
        mWaterTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // The dialog gets the water time and quantity from the last info reply, and true
                // for the water case; the count it returns is sent with getTreeWater.
                TreeWaterDialog mTreeWaterDialog = new TreeWaterDialog("", WaterTime, waterQuantity, true);
                mTreeWaterDialog.show(stage);
                mTreeWaterDialog.setOnTreeWaterCallBack(new TreeWaterDialog.OnTreeWaterCallBack() {
                    @Override
                    public void onCountCallBack(int count) {
                        request.getTreeWater(count);
                    }
                });
            }
        });

        mGrowthTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Same dialog with false for the growth case; the count goes to getTreeSpeed.
                TreeWaterDialog mTreeWaterDialog = new TreeWaterDialog("", GrowthTime, growthQuantity, false);
                mTreeWaterDialog.show(stage);
                mTreeWaterDialog.setOnTreeWaterCallBack(new TreeWaterDialog.OnTreeWaterCallBack() {
                    @Override
                    public void onCountCallBack(int count) {
                        request.getTreeSpeed(count);
                    }
                });
            }
        });

        mCollectTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // 处理点击事件
                request.getTreeCollect();
            }
        });

    }

    /**
     * 添加返回
     */
    private void addBackButton() {
        Image mImageButton = new Image(back);
        Label mLabel = UIUtil.generateLabel(14, "#FFFFFF", "返回");

        Table mBackTable = new Table();
        mBackTable.setTouchable(Touchable.enabled);
        mBackTable.add(mImageButton).padLeft(DpToPx.dipToPx(97)).padRight(DpToPx.dipToPx(6)).width(DpToPx.dipToPx(30)).height(DpToPx.dipToPx(27));
        mBackTable.add(mLabel);
        // Top edge of the screen minus 40 dp and 17 dp, placing the row near the top left.
        mBackTable.setPosition(0, Gdx.graphics.getHeight() - DpToPx.dipToPx(40) - DpToPx.dipToPx(17));
        mBackTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                ScreenManager.getInstance().popScreen();
            }
        });

        stage.addActor(mBackTable);
    }

    /**
     * 获取树信息
     *
     * @param bean
     */
    @Override
    public void getTreeInfo(TreeInfoBean bean) {
        treeAge.setText("树龄: " + bean.getTreeAge() + "年");
        fruitCount.setText(bean.getFruit() + "/" + bean.getCapacity());
        waterQuantity = bean.getLingshuiQuantity();
        growthQuantity = bean.getLingyeQuantity();
        // The times are stored before the countdowns start, because the countdowns change only the
        // lowercase copies.
        WaterTime=bean.getLingshuiTime();
        GrowthTime=bean.getLingyeTime();

        // 启动倒计时
        startWaterCountdown(bean.getLingshuiTime());
        // Each start method cancels its previous task first, so repeated info replies never leave
        // two tasks ticking on one label.
        startGrowthCountdown(bean.getLingyeTime());
        // The last collect time is used as the seconds left on the collect countdown.
        startCollectCountdown(bean.getLastCollectTime());
    }

    /**
     * 开始浇水
     *
     * @param bean
     */
    @Override
    public void getTreeWater(TreeWaterBean bean) {
        // Watering changes the times and quantities, so the info is fetched again to refresh
        // labels and countdowns.
        request.getTreeInfo();
    }

    /**
     * 加速
     *
     * @param bean
     */
    @Override
    public void getTreeSpeed(TreeSpeedBean bean) {
        // As with watering, a fresh info request brings the new growth time and quantity.
        request.getTreeInfo();
    }

    /**
     * 悟道果收取弹窗
     *
     * @param bean
     */
    @Override
    public void getTreeCollect(TreeCollectBean bean) {
        ((FairyGame) game).event.notify(this, "恭喜收获" + bean.getFruitCount() + "颗悟道果,请查看背包");
        // The message shows the collected count, then a fresh info request updates the fruit count
        // and the collect countdown.
        request.getTreeInfo();
    }

    /**
     * Failures from any request made by this screen are shown as a notice with the exception's
     * message.
     */
    @Override
    public void onRequestFail(ApiException e) {
        ((FairyGame) game).event.notify(this, e.getMsg());
    }

    // 倒计时
    private void startWaterCountdown(int time) {
        // The field is set before the old task is cancelled, which is harmless because the old
        // task reads it only when it runs.
        waterTime = time;
        if (waterTask != null) {
            waterTask.cancel();
        }

        // The label shows the start value at once instead of waiting a second for the first tick.
        waterLabel.setText(convertTimestampToTimeString(waterTime));

        // With zero left no task is made, and waterTask keeps the cancelled old one.
        if (waterTime == 0) {
            return;
        }

        waterTask = new Timer.Task() {
            @Override
            public void run() {
                waterTime--;
                // Using <= 0 also ends a negative start: −5 becomes −6 on the first tick, then is
                // clamped to 0 and the task is cancelled.
                if (waterTime <= 0) {
                    cancel();
                    waterTime = 0;
                }

                waterLabel.setText(convertTimestampToTimeString(waterTime));
            }
        };

        // The first run comes one second after the label set above; each tick subtracts one second.
        Timer.schedule(waterTask, 1, 1);
    }

    /**
     * Works like the water countdown, on growthTime, growthTask and growthLabel.
     */
    private void startGrowthCountdown(int time) {
        growthTime = time;
        if (growthTask != null) {
            growthTask.cancel();
        }
        growthLabel.setText(convertTimestampToTimeString(growthTime));
        if (growthTime == 0) {
            return;
        }

        growthTask = new Timer.Task() {
            @Override
            public void run() {
                growthTime--;
                if (growthTime <= 0) {
                    cancel();
                    growthTime = 0;
                }

                growthLabel.setText(convertTimestampToTimeString(growthTime));
            }
        };

        Timer.schedule(growthTask, 1, 1);
    }

    /**
     * Like the water countdown, except that reaching zero also fetches the info again.
     */
    private void startCollectCountdown(int time) {
        collectTime = time;
        if (collectTask != null) {
            collectTask.cancel();
        }
        collectLabel.setText(convertTimestampToTimeString(collectTime));
        if (collectTime == 0) {
            return;
        }

        collectTask = new Timer.Task() {
            @Override
            public void run() {
                collectTime--;
                if (collectTime <= 0) {
                    cancel();
                    collectTime = 0;
                    // The info reply restarts all three countdowns, including this one with the
                    // new collect time.
                    request.getTreeInfo();
                }

                collectLabel.setText(convertTimestampToTimeString(collectTime));
            }
        };

        Timer.schedule(collectTask, 1, 1);
    }

    public static String convertTimestampToTimeString(int timestamp) {
        // Zero takes a fixed string and skips creating the formatter.
        if (timestamp == 0) {
            return "00:00:00";
        }

        // In UTC the pattern formats only the minutes and seconds inside the hour; the hours come
        // from integer division, so they can pass 23.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(":mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The hours are counted whole, so 3725 gives 01:02:05 and 90000 seconds 25:00:00.
        Date date = new Date(timestamp * 1000L);
        return String.format("%02d", timestamp / 3600) + simpleDateFormat.format(date);
    }

    /**
     * Cancelling the tasks stops them from writing to the labels of a screen that has been
     * disposed.
     */
    @Override
    public void dispose() {
        super.dispose();
        if (waterTask != null)
            waterTask.cancel();


        if (growthTask != null)
            growthTask.cancel();

        if (collectTask != null)
            collectTask.cancel();
    }

    @Override
    public void pause() {
        super.pause();
        // Noted so that resume knows to fetch fresh times.
        isPause = true;

    }

    @Override
    public void resume() {
        super.resume();

        if (isPause) {
            // The reply restarts the countdowns from the times it returns, so the labels match the
            // data again after a stay in the background.
            request.getTreeInfo();
        }
        isPause = false;

    }
}
