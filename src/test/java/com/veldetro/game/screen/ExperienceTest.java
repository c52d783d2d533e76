/*
 * Drives the 历练 flow through the running game UI and checks the results against the Role data in
 * the server store. openMap goes from GameOpenScreen to MapScreen. openExperience then centres one
 * map point and taps it to reach ExperienceScreen. widget finds an Image or Table by the file it
 * draws. Each test starts from newPlayer, acts by clicking labels and widgets, then compares what
 * the screen shows with the Role fields. The assertions take a new player to hold 100 energy, 10
 * fight counts and 1000 jade, and Role fields are only changed under the server.store lock.
 */
package com.veldetro.game.screen;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.veldetro.game.GameTest;
import com.veldetro.game.dialog.BattleResultDialog;
import com.veldetro.game.dialog.JoinBattleDialog;
import com.veldetro.game.util.LoginUtil;
import com.veldetro.stub.FightApi;
import com.veldetro.stub.HomeApi;
import com.veldetro.stub.Role;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The 历练 map and ExperienceScreen with its dialogs, against the stand-in. */
class ExperienceTest extends GameTest {

    /** From the home screen's 历练 tab to the map. */
    static MapScreen openMap() {
        open(() -> new GameOpenScreen(game));
        // The experience tab is tapped only after LoginUtil holds a map list, which the map steps
        // that follow depend on.
        waitFor(() -> LoginUtil.getInstance().getMapList() != null, "the stored map list");
        click(widget("img/game_open_experience.png", null));
        waitFor(() -> screen() instanceof MapScreen, "the map");
        return (MapScreen) screen();
    }

    /** Taps map point index (0-based) of the map, scrolling it into view first, as a player drags. */
    static ExperienceScreen openExperience(int index) {
        MapScreen map = openMap();
        ScrollPane pane = field(map, "scrollPane");
        // A scrollY above zero is taken as the sign that the map has made its first scroll; only
        // after that is the point's position read and replaced.
        waitFor(() -> pane.getScrollY() > 0, "the map scrolled to its first point");
        // Map point index n is child n + 1 of the pane's content group, because child 0 is not a
        // point; for example, index 0 reads child 1.
        Actor point = onRender(() -> ((Group) pane.getActor()).getChild(index + 1));
        run(() -> {
            // the point in the middle of the screen
            pane.setScrollY(pane.getMaxY() + pane.getHeight() / 2 - point.getY());
            // Without these two calls the pane would glide toward the new scroll over later
            // frames, and the click could miss the point; updateVisualScroll jumps the drawn
            // scroll to the target and layout moves the content there at once.
            pane.updateVisualScroll();
            pane.layout();
        });
        click(point);
        waitFor(() -> screen() instanceof ExperienceScreen, "the experience screen");
        // Waiting for energyListBean lets the energy assertions, such as shows("100"), see the
        // loaded value.
        waitFor(() -> field(screen(), "energyListBean") != null, "the energy list");
        return (ExperienceScreen) screen();
    }

    /** The image, or table with a background, drawn with this file, optionally inside a widget of a class. */
    static Actor widget(String path, Class<?> inside) {
        List<Actor> found = actors(a -> {
            // Only Image drawables and Table backgrounds are matched; every other actor gives a
            // null drawable here.
            Drawable d = a instanceof Image ? ((Image) a).getDrawable() : a instanceof Table ? ((Table) a).getBackground() : null;
            if (!drawnFile(d).endsWith(path)) {
                return false;
            }
            // The walk starts at the actor itself, so a widget that is itself of class inside also
            // counts, and with inside null the first step already returns true.
            for (Actor p = a; p != null; p = p.getParent()) {
                if (inside == null || inside.isInstance(p)) {
                    return true;
                }
            }
            return false;
        });
        // When several actors match, the first in the order actors returns them is used.
        assertFalse(found.isEmpty(), "no widget drawn with " + path);
        return found.get(0);
    }

    static void waitForResult() {
        waitFor(() -> !actors(a -> a instanceof BattleResultDialog).isEmpty(), "the battle result");
    }

    @Test
    void aMapPointOpensThatMapsMonsters() {
        newPlayer();
        openExperience(1);
        // Point index 1 is the second map, whose monsters run from 妖兽6 to 妖王10, so the first map's
        // 妖兽1 must not show.
        assertTrue(shows("妖兽6") && shows("妖兽9") && shows("妖王10"));
        assertFalse(shows("妖兽1"));
        assertTrue(shows("100"), "the energy");
    }

    @Test
    void joinBattleRunsTheChosenNumberOfFights() {
        Role role = newPlayer();
        openExperience(0);
        click("妖兽1");
        // Limiting the search to JoinBattleDialog matters because ExperienceScreen also draws an
        // ic_add, the energy purchase button used in buyingEnergyCostsJade.
        Actor more = widget("img/ic_add.png", JoinBattleDialog.class);
        click(more);
        click(more);
        // Two taps raise the default of 1 fight to 3, out of 10 fights left.
        assertTrue(shows("3/10"));
        click("确定");
        waitFor(() -> screen() instanceof BattleScreen, "the battle");
        waitForResult();
        assertTrue(shows("战斗胜利 3 次") && shows("妖丹"));
        // Three fights leave 10 - 3 = 7 fight counts.
        assertEquals(7, role.fightCount);
        assertEquals(100 - 3 * FightApi.ENERGY_COST, role.energy);
        assertEquals(3, role.count(FightApi.DEMON_CORE));
        click("确定");
        // 85 is 100 less three fights, so this wait holds only while ENERGY_COST is 5.
        waitFor(() -> screen() instanceof ExperienceScreen && shows("85"), "back with 85 energy");
    }

    @Test
    void aBossTakesAChallengeTicket() {
        Role role = newPlayer();
        // The toast list is cleared so that toasted only sees toasts raised in this test.
        toasts.clear();
        openExperience(0);
        click("妖王5");
        waitFor(() -> toasted("挑战券不足"), "the refusal");
        assertTrue(screen() instanceof ExperienceScreen);
        // The ticket is added under the store's lock, as every Role change in these tests is, so
        // it does not interleave with a request being served.
        synchronized (server.store) {
            role.addItem(FightApi.TICKET, 1);
        }
        click("妖王5");
        waitFor(() -> screen() instanceof BattleScreen, "the boss fight");
        assertEquals(0, role.count(FightApi.TICKET));
        waitForResult();
        assertTrue(shows("战斗胜利 1 次"));
        // Beating 妖王5, the boss of the first map, must mark map "1" as cleared in the home data.
        assertTrue(HomeApi.home(role).clearedMaps.contains("1"));
    }

    @Test
    void buyingEnergyCostsJade() {
        Role role = newPlayer();
        toasts.clear();
        ExperienceScreen experience = openExperience(0);
        click(widget("img/ic_add.png", null));
        click("购买");
        waitFor(() -> toasted("购买精力值成功"), "the purchase");
        assertEquals(100 + FightApi.ADD_ENERGY, role.energy);
        assertEquals(1000 - FightApi.ENERGY_PRICE, role.fairyJade);
        // 120 is 100 plus ADD_ENERGY, so the label check assumes ADD_ENERGY is 20.
        assertTrue(shows("120"));
        // A lastBuyCount of 4 in the screen's bean shows that the energy list was fetched again
        // after the purchase.
        waitFor(() -> ((com.veldetro.game.bean.EnergyListBean) field(experience, "energyListBean")).getLastBuyCount() == 4,
                "the reloaded energy list");
    }

    @Test
    void buyingFightCountsCostsJade() {
        Role role = newPlayer();
        openExperience(0);
        click("妖兽2");
        // The buy button's label is the price followed by 仙玉.
        click(FightApi.FIGHT_COUNT_PRICE + "仙玉");
        // The purchase raises the fight count from 10 to 15, so the dialog's counter reads 1/15.
        waitFor(() -> shows("1/15"), "the raised fight count");
        assertTrue(shows("剩余购买次数:2次"));
        assertEquals(15, role.fightCount);
        assertEquals(1000 - FightApi.FIGHT_COUNT_PRICE, role.fairyJade);
    }

    @Test
    void onAShorterScreenADragReachesTheLastRow() {
        newPlayer();
        openExperience(0);
        // The finally block restores the 540x1170 size even if an assertion fails, so later tests
        // run at their usual size.
        run(() -> game.resize(540, 700));
        try {
            settle();
            ScrollPane pane = (ScrollPane) actors(a -> a instanceof ScrollPane).get(0);
            Actor last = label("妖王5");
            run(() -> {
                Stage stage = pane.getStage();
                // Stage touch coordinates grow downward, so moving from y 650 to 100 in 20-pixel
                // steps (28 drag events) drags the content up toward the last row.
                stage.touchDown(10, 650, 0, 0);
                for (int y = 640; y >= 100; y -= 20) {
                    stage.touchDragged(10, y, 0);
                }
                stage.touchUp(10, 100, 0, 0);
            });
            waitFor(() -> {
                // The last row is inside the pane when, in pane coordinates, its bottom is at or
                // above 0 and its top at or below the pane's height.
                float bottom = last.localToAscendantCoordinates(pane, new Vector2()).y;
                return bottom >= 0 && bottom + last.getHeight() <= pane.getHeight();
            }, "the last row inside the pane");
        } finally {
            run(() -> game.resize(540, 1170));
        }
    }

    @Test
    void aSweepGrantsExperienceAndItemsAtOnce() {
        Role role = newPlayer();
        openExperience(0);
        long before = role.experienceAll;
        click(widget("img/ic_experience_item_btn.png", null));
        click("扫荡");
        waitForResult();
        assertTrue(shows("妖丹"));
        assertEquals(2, role.fastCount);
        assertEquals(1, role.count(FightApi.DEMON_CORE));
        // The sweep must give at least 10 experience; the exact amount is not checked.
        assertTrue(role.experienceAll >= before + 10);
        assertTrue(shows(String.valueOf(100 - FightApi.ENERGY_COST)), "the energy label");
    }

    @Test
    void moreFightsOrSweepsThanLeftAreRefused() {
        Role role = newPlayer();
        toasts.clear();
        openExperience(0);
        synchronized (server.store) {
            // An energy of 3 is below one fight's cost, so the confirmation is refused.
            role.energy = 3;
        }
        click("妖兽1");
        click("确定");
        waitFor(() -> toasted("精力值不足"), "the energy refusal");
        assertTrue(screen() instanceof ExperienceScreen);
        // The join dialog is closed through its own close image, so that the sweep button on the
        // screen can be tapped next.
        click(widget("img/ic_close.png", JoinBattleDialog.class));
        synchronized (server.store) {
            role.energy = 100;
            role.fastCount = 0;
        }
        click(widget("img/ic_experience_item_btn.png", null));
        click("扫荡");
        waitFor(() -> toasted("扫荡次数不足"), "the sweep refusal");
        assertTrue(screen() instanceof ExperienceScreen);
        // After both refusals, the fight count and the demon cores must be unchanged.
        assertEquals(10, role.fightCount);
        assertEquals(0, role.count(FightApi.DEMON_CORE));
    }
}
