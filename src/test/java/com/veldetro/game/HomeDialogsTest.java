package com.veldetro.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.dialog.GetTaskRewardDialog;
import com.veldetro.game.dialog.LeaderBoardDialog;
import com.veldetro.stub.HomeApi;
import com.veldetro.stub.Role;
import com.veldetro.stub.StubServer;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The dialogs of the home screen: sign-in, daily tasks, VIP, rankings, announcement and settings. */
class HomeDialogsTest extends HomeTestBase {

    @Test
    void signsInOnceADay() {
        Role role = newPlayer();
        home(role);
        click(image("img/game_open_sign.png"));
        // An item name and the seventh day both appear once the list is filled.
        waitFor(() -> shows("第7天") && shows("聚气散"), "the seven days");
        click("签到");
        waitFor(() -> toasted("签到成功") && !shows("第7天"), "signed, the dialog closes");
        // One item 101 after one sign-in; the refused second one leaves it at 1.
        assertEquals(1, role.count(101));

        click(image("img/game_open_sign.png"));
        waitFor(() -> shows("第7天"), "the days again");
        click("签到");
        waitFor(() -> toasted("今日已签到"), "a second sign-in is refused");
        assertEquals(1, role.count(101));
    }

    @Test
    void claimsAFinishedTaskAndAReachedChestOnce() {
        Role role = newPlayer();
        home(role);
        click(image("img/game_open_task.png"));
        waitFor(() -> shows("每日签到") && shows("未完成"), "the tasks and chests");
        click(claimButton("每日签到"));
        // The sign-in task is not done in this test, so claiming it is refused.
        waitFor(() -> toasted("任务未完成"), "an unfinished task is refused");

        click(claimButton("每日登录"));
        // Claiming the login task brings daily activity to 30, which makes a chest claimable.
        waitFor(() -> shows("可领取") && HomeApi.daily(role).active == 30, "the login task is claimed");
        // The first chest drawn as available.
        click(images("task/daily_task_available.png").get(0));
        waitFor(() -> !actors(a -> a instanceof GetTaskRewardDialog).isEmpty() && shows("青木宝箱"), "the reward shows");
        waitFor(() -> toasted("领取成功") && role.count(108) == 1, "the chest is claimed");
        click(image("img/setting_close.png"));
        waitFor(() -> actors(a -> a instanceof GetTaskRewardDialog).isEmpty(), "the reward closes");

        // Cleared so that only toasts from the second claim count.
        toasts.clear();
        click(claimButton("每日登录"));
        waitFor(() -> toasted("奖励已领取"), "a claimed task is refused");
        assertEquals(30, HomeApi.daily(role).active);
    }

    @Test
    void aTaskListWithoutChestsStillShowsTheTasks() {
        Role role = newPlayer();
        home(role);
        Runnable restore = wrap("dailyTasks/list", original -> req -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> data = (Map<String, Object>) original.handle(req);
            data.put("activeList", new ArrayList<>());
            return data;
        });
        try {
            toasts.clear();
            click(image("img/game_open_task.png"));
            waitFor(() -> shows("每日签到"), "the tasks");
            // Leaves time for an error toast that might follow the list.
            sleep(300);
            assertTrue(toasts.isEmpty(), toasts.toString());
        } finally {
            restore.run();
        }
    }

    /** The 领取 button on a task's row. */
    private static Actor claimButton(String task) {
        waitFor(() -> label(task) != null, task);
        // The row is the label's grandparent and its third child is the button, so this follows
        // the row layout.
        return onRender(() -> ((Group) label(task).getParent().getParent()).getChildren().get(2));
    }

    @Test
    void claimsAReachedVipLevelOnce() {
        Role role = newPlayer();
        synchronized (server.store) {
            HomeApi.vip(role).points = 100;
        }
        home(role);
        click("VIP 0");
        waitFor(() -> shows("VIP1礼包*1") && shows("100/100") && shows("未达成"), "the VIP levels");
        Actor claim = image("img/available_claim.png");
        click(claim);
        // The second tap on the same button is expected to be refused.
        click(claim);
        waitFor(() -> toasted("奖励已领取"), "a second claim is refused");
        waitFor(() -> images("img/available_claim.png").isEmpty() && !images("img/received.png").isEmpty(),
                "VIP1 shows received");
        // Exactly one item 111 despite two taps.
        assertEquals(1, role.count(111));
    }

    @Test
    void showsTheRankingsWithThePlayersPlaceAndTheAnnouncement() {
        Role role = newPlayer();
        // Soul level 80 is expected to show as 渡劫八重, with the player ranked 1.
        role.soulLevel = 80;
        home(role);
        click(image("img/game_open_rank.png"));
        waitFor(() -> shows("渡劫八重") && label("1") != null, "the level ranking with my place");
        click("战力榜");
        waitFor(() -> shows(String.valueOf(role.combatPower())), "the combat power ranking");
        click("潜龙榜");
        waitFor(() -> shows("潜力") && shows("60"), "the potential ranking");
        click(image("img/ic_close.png"));
        waitFor(() -> !shows("潜龙榜"), "closed");

        click(image("img/game_open_announcement.png"));
        waitFor(() -> shows("欢迎各位道友"), "the announcement");
    }

    @Test
    void aTabTappedBeforeTheRankingsArriveKeepsTheFirstTab() {
        Role role = newPlayer();
        role.soulLevel = 80;
        home(role);
        // A one-element array, so the handler lambda sees the flag change.
        boolean[] held = {true};
        Runnable restore = wrap("rank/list", original -> req -> {
            try {
                while (held[0]) {
                    // Object.wait requires the caller to hold the store's monitor, so this handler
                    // runs under that lock.
                    server.store.wait(50);   // lets the stand-in answer other requests meanwhile
                }
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return original.handle(req);
        });
        try {
            click(image("img/game_open_rank.png"));
            // The tab is tapped while rank/list is still held.
            click("战力榜");
        } finally {
            synchronized (server.store) {
                // Set under the lock the held handler waits on, so its next check sees the flag.
                held[0] = false;
            }
            restore.run();
        }
        // The level tab still shows after the delayed reply, and a second tap then switches tabs.
        waitFor(() -> shows("渡劫八重"), "the level ranking once it arrives");
        click("战力榜");
        waitFor(() -> shows(String.valueOf(role.combatPower())), "the combat power ranking");
    }

    @Test
    void closingTheRankingsFreesTheirTexturesAndEveryTabsMedals() {
        home(newPlayer());
        click(image("img/game_open_rank.png"));
        Texture levelMedal = texture(image("img/ic_gold_icon.png"));
        click("战力榜");
        // Each tab draws its medals from its own texture.
        waitFor(() -> texture(image("img/ic_gold_icon.png")) != levelMedal, "the combat power medals");
        Texture powerMedal = texture(image("img/ic_gold_icon.png"));
        LeaderBoardDialog dialog = (LeaderBoardDialog) actors(a -> a instanceof LeaderBoardDialog).get(0);
        click(image("img/ic_close.png"));
        waitFor(() -> !shows("潜龙榜"), "closed");
        for (Texture texture : List.of(levelMedal, powerMedal, field(dialog, "itemBg"), field(dialog, "bottomBg"),
                field(dialog, "tabBorderBg"))) {
            // Handle 0 means each texture was disposed.
            assertEquals(0, texture.getTextureObjectHandle());
        }
    }

    private static Texture texture(Actor image) {
        return ((TextureRegionDrawable) ((Image) image).getDrawable()).getRegion().getTexture();
    }

    /** Replaces a stand-in endpoint for one test; the returned runnable puts the original back. */
    private static Runnable wrap(String path, Function<StubServer.Handler, StubServer.Handler> wrapper) {
        Map<String, StubServer.Handler> routes = field(server, "routes");
        StubServer.Handler original = routes.get(path);
        server.route(path, wrapper.apply(original));
        // The runnable reinstalls the original handler.
        return () -> server.route(path, original);
    }

    @Test
    void redeemsACodeOnceAndShowsTheNewVipLevel() {
        Role role = newPlayer();
        home(role);
        redeem("XIANYU100");
        waitFor(() -> toasted("兑换成功") && shows("VIP 1"), "redeemed, VIP 1 shows");
        // Jade after the first redemption; the two refused codes leave it unchanged.
        assertEquals(1100, role.fairyJade);
        waitFor(() -> shows("仙玉   1100"), "the jade shows");

        redeem("XIANYU100");
        waitFor(() -> toasted("兑换码已使用"), "a used code is refused");
        redeem("NOSUCHCODE");
        waitFor(() -> toasted("兑换码不存在"), "an unknown code is refused");
        assertEquals(1100, role.fairyJade);
        assertTrue(shows("VIP 1"));
    }

    private static void redeem(String code) {
        // Settings are opened only when they are not already showing, so later redeems reuse the
        // open dialog.
        if (!shows("兑换码:")) {
            click("设置");
        }
        waitFor(() -> shows("兑换码:"), "the settings");
        // The field is found by its hint text and filled on the render thread.
        run(() -> ((TextField) actors(a -> a instanceof TextField
                && "请输入兑换码".equals(((TextField) a).getMessageText())).get(0)).setText(code));
        click("兑换");
    }
}
