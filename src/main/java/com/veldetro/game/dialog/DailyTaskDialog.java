/*
 * Shows the daily task panel: it builds a screen-sized background, a close icon, a row of
 * activity-reward icons, a progress row and a scrolling task list, then asks DailyTaskRequest for
 * the list. Results come back through the IDailyTaskView callbacks. onGetDailyTaskList rebuilds
 * the three areas from the response, and each successful claim calls getTaskList again, so the
 * panel is redrawn from fresh server data. Status codes drive the look: 0 is unfinished, 1 is
 * claimable and 2 is claimed. Tapping an activity icon opens a GetTaskRewardDialog on the stage,
 * with a dark overlay shown until that dialog hides.
 */
package com.veldetro.game.dialog;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.FairyGame;
import com.veldetro.game.base.BaseDialog;
import com.veldetro.game.bean.DailyTaskResponseBean;
import com.veldetro.game.login.bean.StatusBean;
import com.veldetro.game.net.ApiException;
import com.veldetro.game.request.DailyTaskRequest;
import com.veldetro.game.request.view.IDailyTaskView;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.UIUtil;

import java.util.List;

/**
 * Every texture created here, including the separator line made for each task row, goes into the
 * inherited textureList.
 */
public class DailyTaskDialog extends BaseDialog implements IDailyTaskView {

    /**
     * Loaded in addViews. topReceivedTexture and topAvailableTexture are shared by every activity
     * icon that addTopView builds.
     */
    private Texture close, bgTexture, topReceivedTexture, topAvailableTexture;
    private Table topTable;
    private Table progressTable;
    private Table taskTable;
    /**
     * Created in addViews with this dialog as its view, so its replies arrive through the callback
     * methods at the end of the class.
     */
    private DailyTaskRequest request;
    /**
     * Only addProgressView creates it, so it stays null until a response with a non-empty activity
     * list has been drawn.
     */
    private ProgressBar progressBar;
    /**
     * A full-screen overlay at 80% black, kept hidden except while a reward dialog is open.
     */
    private Image bgImg;
    /**
     * game is used only to reach the FairyGame event for notices; stage is where reward dialogs
     * are shown.
     */
    private Game game;
    private Stage stage;

    /**
     * Only stores references; this constructor builds no views.
     */
    public DailyTaskDialog(Game game, Stage stage, String title) {
        super(title);
        this.game = game;
        this.stage = stage;
    }

    /***
     * 向Dialog中添加要展示的内容
     */
    @Override
    protected void addViews() {
        close = new Texture("img/ic_close.png");
        bgTexture = new Texture("task/daily_task_bg.png");
        topReceivedTexture = new Texture("task/daily_task_received.png");
        topAvailableTexture = new Texture("task/daily_task_available.png");

        textureList.add(close);
        textureList.add(bgTexture);
        textureList.add(topReceivedTexture);
        textureList.add(topAvailableTexture);

        // Starts loading the task list; onGetDailyTaskList later draws the result into topTable,
        // progressTable and taskTable.
        request = new DailyTaskRequest(this);
        request.getTaskList();
        progressTable = new Table();
        progressTable.left();
        taskTable = new Table();
        taskTable.left();

        TextureRegionDrawable drawable = new TextureRegionDrawable(bgTexture);
        // The background spans the screen width and 79% of its height. The close icon below uses
        // the same 0.79 factor so it tracks the top edge of this image.
        drawable.setMinSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight() * 0.79f);
        background(drawable);

        Table table = new Table();
        table.setFillParent(true);
        table.top().padLeft(DpToPx.dipToPx(52)).padRight(DpToPx.dipToPx(52)).padTop(DpToPx.dipToPx(84));

        Image closeImg = new Image(close);
        closeImg.setSize(DpToPx.dipToPx(20), DpToPx.dipToPx(20));
        // The close icon is added as a free actor, not a cell, so setPosition places it
        // absolutely: x is the screen width minus 58dp, and y is 89dp below the top of the
        // 0.79-height background.
        table.addActor(closeImg);
        closeImg.setPosition(Gdx.graphics.getWidth() - DpToPx.dipToPx(58), Gdx.graphics.getHeight() * 0.79f - DpToPx.dipToPx(89));
        closeImg.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                DailyTaskDialog.this.hide(null);
            }
        });

        topTable = new Table();
        // Three rows stacked from the top: activity icons, progress bar with labels, then the
        // scrolling task list.
        table.add(topTable).width(Gdx.graphics.getWidth()).padBottom(DpToPx.dipToPx(5)).row();
        table.add(progressTable).width(Gdx.graphics.getWidth()).padTop(DpToPx.dipToPx(6)).padBottom(DpToPx.dipToPx(18)).row();
        ScrollPane scrollPane = new ScrollPane(taskTable);
        table.add(scrollPane).padTop(DpToPx.dipToPx(18)).padBottom(DpToPx.dipToPx(18));

        getContentTable().addActor(table);
        // A 1×1 pixel of 80% black, stretched by setFillParent. The pixmap can be disposed once
        // the Texture has been built from it.
        Pixmap bgPixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        bgPixmap.setColor(new Color(0, 0, 0, 0.8f));
        bgPixmap.fill();
        Texture blackBgTexture = new Texture(bgPixmap);
        textureList.add(blackBgTexture);
        bgImg = new Image(blackBgTexture);
        bgImg.setFillParent(true);
        bgPixmap.dispose();
        // Added after the main table so it draws over all dialog content; while visible it also
        // takes touches aimed at the content beneath it.
        getContentTable().addActor(bgImg);
        bgImg.setVisible(false);
    }

    /**
     * Builds a 0–100 bar and, for each activity entry, a name badge inside the bar's group plus a
     * status label beneath it. A null or empty list returns before clear(), so the previous row
     * stays on screen.
     */
    private void addProgressView(List<DailyTaskResponseBean.DailyTaskBean> activeList) {
        if (activeList == null || activeList.isEmpty()) {
            return;
        }
        progressTable.clear();
        Group group = new Group();
        progressBar = UIUtil.createProgressBar(10, 8, "#461F0A", "#FFD98F");
        progressBar.setWidth(DpToPx.dipToPx(260));
        progressBar.setRange(0, 100);
        group.addActor(progressBar);
        // The bar sits 30dp into the group, and the badges below are positioned in the same group
        // coordinates.
        progressBar.setPosition(DpToPx.dipToPx(30), 0);
        progressTable.add(group).width(DpToPx.dipToPx(260)).padLeft(DpToPx.dipToPx(20)).row();

        Table labelTable = new Table();
        progressTable.add(labelTable).width(DpToPx.dipToPx(260));
        // Badges and labels start at x = 81dp and step by labelWidth + 41 = 63dp, so three entries
        // land at 81, 144 and 207dp. These offsets are fixed and do not follow the bar's value.
        int labelWidth = 22;
        int startX = 81;
        for (DailyTaskResponseBean.DailyTaskBean dailyTask : activeList) {
            Drawable drawable = UIUtil.createCornerBackground(22, 17, 2, "#461F0A", "#461F0A");
            Table table = new Table();
            table.setSize(DpToPx.dipToPx(labelWidth), DpToPx.dipToPx(16));
            table.setBackground(drawable);
            table.add(UIUtil.generateLabel(12, "#FBF0C6", dailyTask.getName()));
            group.addActor(table);
            // At y = -4dp the badge overlaps the bar vertically.
            table.setPosition(DpToPx.dipToPx(startX), DpToPx.dipToPx(-4));

            String label = "";
            String color = "#B6B6B6";
            // Status 0 shows the unfinished text in grey, and 1 shows the claimable text in dark
            // grey. Every other value, not only 2, shows the claimed text.
            switch (dailyTask.getStatus()) {
                case 0:
                    label = "未完成";
                    break;
                case 1:
                    label = "可领取";
                    color = "#333333";
                    break;
                default:
                    label = "已领取";
                    break;
            }
            Label statusLabel = UIUtil.generateLabel(12, color, label);
            // Labels are free actors in labelTable, placed 20dp below its origin at the same x as
            // their badge.
            labelTable.addActor(statusLabel);
            statusLabel.setPosition(DpToPx.dipToPx(startX), DpToPx.dipToPx(-20));
            startX = startX + labelWidth + 41;
        }
    }

    /**
     * Clears the icon row before the empty check, so an empty activity list leaves this row blank.
     * The other two areas instead keep their old content in that case.
     */
    private void addTopView(DailyTaskResponseBean responseBean) {
        topTable.clear();
        if (responseBean.getActiveList() == null || responseBean.getActiveList().isEmpty()) {
            return;
        }
        final List<DailyTaskResponseBean.DailyTaskBean> activeList = responseBean.getActiveList();
        int count = 0;
        for (final DailyTaskResponseBean.DailyTaskBean item : activeList) {
            Image statusImg = null;
            // Only status 2 uses the received image; 0, 1 and any other value use the available
            // image.
            if (item.getStatus() == 2) {
                statusImg = new Image(topReceivedTexture);
            } else {
                statusImg = new Image(topAvailableTexture);
            }
            // The first icon gets 51dp of left padding and each later icon gets 27dp, so the icons
            // line up over the progress labels.
            if (count == 0) {
                topTable.add(statusImg).width(DpToPx.dipToPx(34))
                        .height(DpToPx.dipToPx(35))
                        .padLeft(DpToPx.dipToPx(51));
            } else {
                topTable.add(statusImg).width(DpToPx.dipToPx(34))
                        .height(DpToPx.dipToPx(35))
                        .padLeft(DpToPx.dipToPx(27));
            }
            count++;

            statusImg.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    super.clicked(event, x, y);
                    // For a claimable item, the claim request is sent and the reward dialog opens
                    // at once, without waiting for the reply. receiveActiveRewardSuccess later
                    // shows a notice and reloads the list. Any other status only opens the dialog.
                    if (item.getStatus() == 1) {
                        //领取活跃度奖励
                        request.receiveActiveTask(item);
                        showGetTaskRewardDialog(item);
                    } else {
                        //显示领取界面
                        showGetTaskRewardDialog(item);
                    }
                }

            });
        }
    }

    /**
     * One task row: a separator line above, then the title (112dp), the reward text (62dp) and a
     * 60×24dp button, all in a row 40dp tall.
     */
    private Table createTaskItemView(String title, String reward, int status, final DailyTaskResponseBean.DailyTaskBean item) {
        Table table = new Table();
        Texture texture = UIUtil.createHorizontalLineTexture(270, 1, Color.valueOf("#EBE7DD"));
        textureList.add(texture);
        Image topImg = new Image(texture);
        table.add(topImg).row();
        Table contentTable = new Table();
        Table titleTable = new Table();
        titleTable.left();
        titleTable.add(UIUtil.generateLabel(13, "#333333", title));
        contentTable.add(titleTable).width(DpToPx.dipToPx(112));
        Table exchableTable = new Table();
        exchableTable.add(UIUtil.generateLabel(13, "#333333", reward));
        contentTable.add(exchableTable).width(DpToPx.dipToPx(62)).padLeft(DpToPx.dipToPx(18));

        String buttonText = "领取";
        String buttonTextColor = "";
        String buttonTipColor = "";
        String backgroundColor = "";

        // Status 0 gets grey colours and 2 gets the claimed text. Any other value, including 1,
        // falls into the claimable colours.
        if (status == 0) {// 未完成
            buttonTextColor = "#999999";
            buttonTipColor = "#B8B8B8";
            backgroundColor = "#D5CFC3";
        } else if (status != 2) {// 可领取
            buttonTextColor = "#563800";
            buttonTipColor = "#EDB977";
            backgroundColor = "#FFD076";
        } else {// 已领取
            buttonText = "已领取";
            buttonTextColor = "#DFC89B";
            buttonTipColor = "#EDB977";
            backgroundColor = "#F4DBA6";
        }

        Drawable drawable = UIUtil.createCornerBackground(60, 24, 11, buttonTipColor, backgroundColor);
        Table getTable = new Table();
        getTable.setBackground(drawable);
        getTable.add(UIUtil.generateLabel(12, buttonTextColor, buttonText));

        contentTable.add(getTable).width(DpToPx.dipToPx(60)).height(DpToPx.dipToPx(24))
                .padLeft(DpToPx.dipToPx(15));

        table.add(contentTable).height(DpToPx.dipToPx(40));

        // A Table only passes touches to its children by default, so this is needed for taps on
        // the button's background to register.
        getTable.setTouchable(Touchable.enabled);
        getTable.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                super.clicked(event, x, y);
                // Sends the task id whatever the row's status. On success,
                // receiveTaskRewardSuccess reloads the list, which rebuilds every row with the new
                // status.
                request.receiveTaskReward(item.getId());
            }
        });

        return table;
    }

    /**
     * Shows the reward dialog for one activity entry on the stage passed to the constructor, and
     * ties the overlay's visibility to that dialog's lifetime.
     */
    private void showGetTaskRewardDialog(DailyTaskResponseBean.DailyTaskBean item) {
        GetTaskRewardDialog getRewardDialog = new GetTaskRewardDialog("", item.getItemId(), item.getItemName(), item.getQuantity());
        getRewardDialog.addAction(Actions.sequence(Actions.fadeOut(0.4f, Interpolation.fade), Actions.removeActor()));
        getRewardDialog.show(stage);
        // The overlay is shown here and hidden only from the reward dialog's HideListener.
        bgImg.setVisible(true);
        getRewardDialog.setHideListener(new GetTaskRewardDialog.HideListener() {
            @Override
            public void onHide() {
                bgImg.setVisible(false);
            }
        });
    }

    /**
     * A null or empty list returns before clear(), so the old rows remain. Otherwise all rows are
     * replaced, each 275dp wide and left-aligned.
     */
    private void addTaskList(List<DailyTaskResponseBean.DailyTaskBean> dailyTaskBeans) {
        if (dailyTaskBeans == null || dailyTaskBeans.isEmpty()) {
            return;
        }
        taskTable.clear();
        for (DailyTaskResponseBean.DailyTaskBean item : dailyTaskBeans) {
            Table table = createTaskItemView(item.getName(), item.getReward(), item.getStatus(), item);
            taskTable.add(table).width(DpToPx.dipToPx(275)).left().row();
        }
    }

    @Override
    public void onGetDailyTaskList(DailyTaskResponseBean responseBean) {
        // Order matters: addProgressView creates a new progressBar each time, so the value can
        // only be set after it has run.
        addTopView(responseBean);
        addProgressView(responseBean.getActiveList());
        addTaskList(responseBean.getTasksList());
        String active = responseBean.getUserActiveInfo().getActive();
        // The active value arrives as a string. A non-numeric value makes parseFloat throw. Without
        // an activity list there is no progressBar yet.
        if (progressBar != null) {
            // The bar's range is 0–100 and setValue clamps to it, so "45" fills 45% and "120"
            // shows a full bar.
            progressBar.setValue(Float.parseFloat(active));
        }
    }

    @Override
    public void receiveTaskRewardSuccess(StatusBean statusBean) {
        // Reloading redraws all three areas, so the claimed task shows its new status.
        request.getTaskList();
    }

    @Override
    public void receiveActiveRewardSuccess(StatusBean statusBean, DailyTaskResponseBean.DailyTaskBean item) {
        ((FairyGame) game).event.notify(this, "领取成功");
        // The notice uses the game's shared event; this cast requires the Game passed in to be a
        // FairyGame.
        request.getTaskList();
    }

    @Override
    public void requestFail(ApiException e) {
        ((FairyGame) game).event.notify(this, e.getMsg());
    }
}
