/*
 * Tests GameOpenScreen by opening it for a fresh role on the test server and driving it through
 * the click, wait and field-reading helpers that HomeTestBase and GameTest supply. Tests change a
 * role on the server only while holding the server.store lock. Screen work runs on the render
 * thread through run and onRender. The @Order values fix the order of most tests. Two tests share
 * Order(4), so the annotation does not set which of those two runs first.
 */
package com.veldetro.game;

import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.login.LoginScreen;
import com.veldetro.game.screen.AttrScreen;
import com.veldetro.game.screen.BackPackScreen;
import com.veldetro.game.screen.BodhiTreeScreen;
import com.veldetro.game.screen.DuplicateScreen;
import com.veldetro.game.screen.GameOpenScreen;
import com.veldetro.game.screen.LingbaoScreen;
import com.veldetro.game.screen.MapScreen;
import com.veldetro.game.screen.PetScreen;
import com.veldetro.game.screen.PlatformXianScreen;
import com.veldetro.game.screen.SkillScreen;
import com.veldetro.game.screen.TreasureScreen;
import com.veldetro.game.util.LoginUtil;
import com.veldetro.stub.HomeApi;
import com.veldetro.stub.Role;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;

/** GameOpenScreen: what it shows, offline profit, the role colour, the bottom bar and the back key. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class HomeScreenTest extends HomeTestBase {

    /** First, so that no earlier home screen's cultivation timer marks the new role as seen. */
    @Test
    @Order(1)
    void offlineProfitIsOfferedOnEntryAndAfterTheBackgroundAndTakenOnce() {
        // Moving lastSeen two hours back, under the store lock, makes the new home screen treat
        // the role as two hours offline.
        Role role = newPlayer();
        synchronized (server.store) {
            HomeApi.home(role).lastSeen -= 2 * 3600_000L;
        }
        home(role);
        click("直接获取");
        waitFor(() -> !shows("直接获取"), "the dialog closes");
        // The range leaves 100 of slack above 12000 for cultivation ticks that land while the
        // dialog is still open.
        assertTrue(role.experienceAll >= 12000 && role.experienceAll < 12100, "half of 2 h offline: " + role.experienceAll);

        // The pause and the resume each run as a render-thread task, so the shifted lastSeen is in
        // place before resume looks at it.
        run(() -> game.pause());
        run(() -> {
            synchronized (server.store) {
                HomeApi.home(role).lastSeen -= 3600_000L;
            }
            game.resume();
        });
        click("直接获取");
        waitFor(() -> !shows("直接获取"), "the dialog closes");
        // 18000 is the 12000 already taken plus 6000 for the new hour, which shows that the first
        // two hours are not paid a second time.
        assertTrue(role.experienceAll >= 18000 && role.experienceAll < 18100, "and half of 1 h: " + role.experienceAll);
    }

    @Test
    @Order(2)
    void showsTheRoleAndTheCultivationGrowsOnEachTick() {
        Role role = newPlayer();
        // With 60 of the 100 needed, both bars should settle at 60 out of a maximum of 100.
        role.experience = 60;
        GameOpenScreen home = home(role);
        ProgressBar soul = field(home, "soulProgressBar");
        ProgressBar body = field(home, "bodyProgressBar");
        waitFor(() -> soul.getValue() == role.experience && body.getValue() == role.experience
                && soul.getMaxValue() == 100 && body.getMaxValue() == 100, "both bars show the share of the 100 needed");
        waitFor(() -> shows("散修") && shows("VIP 0") && shows("战力   " + role.combatPower())
                && shows("灵石   10000") && shows("仙玉   1000"), "the role's stats");
        assertEquals(21, onRender(() -> LoginUtil.getInstance().getMapList().size()));
        // Each tick adds cultivation, so a total of at least 20 is taken as two ticks, and the
        // label must match the current total.
        waitFor(() -> role.experienceAll >= 20 && shows("修为   " + role.experienceAll), "two cultivation ticks");
        assertTrue(shows("炼气一重"));
    }

    @Test
    @Order(3)
    void tappingTheRoleSwitchesItsColour() {
        Role role = newPlayer();
        GameOpenScreen home = home(role);
        // The role type is read as 0 or 1, so 1 - before is the other colour: 0 becomes 1 and 1
        // becomes 0.
        int before = onRender(() -> LoginUtil.getInstance().getRoleType());
        click((Actor) field(home, "roleImage"));
        // Both the server's copy of the role and the client's LoginUtil must agree after each tap.
        waitFor(() -> role.color == 1 - before, "the server keeps the new colour");
        assertEquals(1 - before, onRender(() -> LoginUtil.getInstance().getRoleType()));
        click((Actor) field(home, "roleImage"));
        waitFor(() -> role.color == before, "the colour switches back");
        assertEquals(before, onRender(() -> LoginUtil.getInstance().getRoleType()));
    }

    @Test
    @Order(4)
    void everyTabOpensItsScreenAndBackComesHome() {
        Role role = newPlayer();
        GameOpenScreen home = home(role);
        // Each pair holds a bottom-bar image file and the screen class that a click on it must
        // open.
        Object[][] tabs = {{"img/game_open_attr.png", AttrScreen.class}, {"img/game_open_bag.png", BackPackScreen.class},
                {"img/game_open_tree.png", BodhiTreeScreen.class}, {"img/game_open_hole.png", PlatformXianScreen.class},
                {"img/game_open_experience.png", MapScreen.class}, {"img/game_open_pet.png", PetScreen.class},
                {"img/game_open_map.png", DuplicateScreen.class}, {"img/game_open_more.png", SkillScreen.class},
                {"img/game_open_treasure.png", TreasureScreen.class}, {"img/game_open_lingbao.png", LingbaoScreen.class}};
        for (Object[] tab : tabs) {
            click(image((String) tab[0]));
            waitFor(() -> ((Class<?>) tab[1]).isInstance(screen()), "opens " + tab[1]);
            // Gives the opened screen a moment on screen before back is pressed.
            sleep(300);
            pressBack();
            waitFor(() -> screen() == home, "back home from " + tab[1]);
        }
        // The mall and reward buttons only toast and leave the home screen current. The toasts are
        // cleared in between so that the second wait needs a new toast.
        click(image("img/game_open_mall.png"));
        waitFor(() -> toasted("敬请期待"), "商城 is to come");
        toasts.clear();
        click(image("img/game_open_reward.png"));
        waitFor(() -> toasted("敬请期待"), "奖励 is to come");
        assertSame(home, screen());
    }

    @Test
    @Order(4)
    void backShowsTheHomeScreenOnce() {
        // Counting calls to the show() log line shows that going back re-shows the home screen
        // exactly once.
        Role role = newPlayer();
        GameOpenScreen home = home(role);
        click(image("img/game_open_attr.png"));
        waitFor(() -> screen() instanceof AttrScreen, "AttrScreen");
        ApplicationLogger logger = onRender(Gdx.app::getApplicationLogger);
        // The spy passes each call on to the real logger and records it.
        ApplicationLogger counted = spy(logger);
        run(() -> Gdx.app.setApplicationLogger(counted));
        try {
            pressBack();
            waitFor(() -> screen() == home, "back home");
            // Settling before the check lets a late second show() be counted too.
            settle();
            verify(counted, times(1)).log("GameOpenScreen", "show()--------------");
        } finally {
            // The original logger is put back even on failure, so later tests do not log through
            // the spy.
            run(() -> Gdx.app.setApplicationLogger(logger));
        }
    }

    @Test
    @Order(5)
    void aLoginElsewhereLeavesOneLoginScreenAndTheDroppedHomeScreenQuiet() {
        Role role = newPlayer();
        home(role);
        toasts.clear();
        synchronized (server.store) {
            // Dropping every token of the role's account makes the screen's next request come back
            // as unauthorized.
            server.store.tokens.values().removeIf(a -> a.username.equals(role.account));
        }
        waitFor(() -> screen() instanceof LoginScreen, "LoginScreen after the 401");
        Screen login = screen();
        sleep(4000);   // longer than a cultivation cycle of the dropped home screen
        // The LoginScreen must still be the same object after the wait, so the dropped home
        // screen's timer has not caused a second logout.
        assertSame(login, screen());
        // Exactly one logout toast is allowed.
        assertEquals(1, toasts.stream().filter(t -> t.contains("道友，你已在其他地域重生！")).count());
    }

    @Test
    @Order(6)
    void refreshedStatsReuseTheirBackgroundTexture() {
        Role role = newPlayer();
        home(role);
        waitFor(() -> shows("灵石   10000"), "the stats");
        List<Texture> before = statBackgrounds();
        synchronized (server.store) {
            // The new spirit-stone value is set under the lock, and pause then resume makes the
            // screen fetch its stats again.
            role.spiritStone = 12345;
        }
        run(() -> {
            game.pause();
            game.resume();
        });
        waitFor(() -> shows("灵石   12345"), "the stats refreshed");
        List<Texture> now = statBackgrounds();
        for (Texture texture : before) {
            // Each old background texture must either still be in use or have a GL handle of 0,
            // which means it was disposed.
            assertTrue(now.contains(texture) || texture.getTextureObjectHandle() == 0, "a replaced background is released");
        }
    }

    /**
     * Collects the textures of every Table whose background is drawn from the blue stat image.
     */
    private static List<Texture> statBackgrounds() {
        return actors(a -> a instanceof Table && drawnFile(((Table) a).getBackground()).equals("img/game_open_blue_bg.png"))
                .stream().map(a -> ((TextureRegionDrawable) ((Table) a).getBackground()).getRegion().getTexture()).toList();
    }

    @Test
    @Order(7)
    void backOnTheHomeScreenAsksThenExitsWithinTwoSeconds() {
        Role role = newPlayer();
        home(role);
        toasts.clear();
        pressBack();
        // The first press only asks.
        waitFor(() -> toasted("再次点击退出游戏"), "the first press asks");
        // 2300 ms is past the two-second window, so the next press asks again instead of exiting.
        sleep(2300);
        toasts.clear();
        pressBack();
        waitFor(() -> toasted("再次点击退出游戏"), "a press after 2 s asks again");
        assertFalse(exited);
        Screen home = screen();
        // This third press falls within two seconds of the second one, so it must exit the game
        // without changing the current screen.
        pressBack();
        waitFor(() -> exited, "the second press within 2 s exits");
        assertSame(home, game.getScreen());
    }
}
