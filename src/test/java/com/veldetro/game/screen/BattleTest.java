/*
 * Starts fights from the experience and map screens through the UI and checks BattleScreen's
 * replay of the server's fight log, the end-of-run screen and the store afterwards. startFight and
 * the helpers imported from ExperienceTest bring the client into a fight, and waitForResult waits
 * out the replay before any assertion. Private screen state is read by reflection: fightId,
 * battleInfoList, battleInfoTable, scrollPane and the two HeroGroups. The last two tests exercise
 * BattleActions and GifAnimationExample directly on a private Stage, stepping time by hand.
 */
package com.veldetro.game.screen;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.kotcrab.vis.ui.widget.VisImage;
import com.veldetro.game.GameTest;
import com.veldetro.game.battle.HeroGroup;
import com.veldetro.game.bean.BattleInfoBean;
import com.veldetro.game.data.AppData;
import com.veldetro.game.dialog.JoinBattleDialog;
import com.veldetro.game.util.BattleActions;
import com.veldetro.game.util.GifAnimationExample;
import com.veldetro.stub.FightApi;
import com.veldetro.stub.Fights;
import com.veldetro.stub.Role;
import org.junit.jupiter.api.Test;

import java.util.List;

import static com.veldetro.game.screen.ExperienceTest.openExperience;
import static com.veldetro.game.screen.ExperienceTest.openMap;
import static com.veldetro.game.screen.ExperienceTest.waitForResult;
import static com.veldetro.game.screen.ExperienceTest.widget;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** BattleScreen: the fight the stand-in plays out, replayed blow by blow. */
class BattleTest extends GameTest {

    private static BattleScreen startFight(int map, String monster) {
        openExperience(map);
        click(monster);
        click("确定");
        // Waits for fightId to become nonzero as well, because checking only the screen type could
        // pass before the screen has a fight to read.
        waitFor(() -> screen() instanceof BattleScreen && (int) field(screen(), "fightId") != 0, "the fight");
        return (BattleScreen) screen();
    }

    private static int bar(BattleScreen battle, String group) {
        HeroGroup heroGroup = field(battle, group);
        // The HP bar is the group's second child. Its float value is rounded so it can be compared
        // with integer HP.
        return Math.round(onRender(() -> ((ProgressBar) heroGroup.getChildren().get(1)).getValue()));
    }

    @Test
    void theFightPlaysTheServersLogEntryByEntry() {
        Role role = newPlayer();
        BattleScreen battle = startFight(0, "妖兽4");
        HeroGroup hero = field(battle, "heroGroup");
        HeroGroup monster = field(battle, "monsterGroup");
        for (HeroGroup group : new HeroGroup[]{hero, monster}) {
            // Child 0 of each group must have its texture field set, so both fighters are drawn.
            assertNotNull(field(group.getChildren().get(0), "texture"), "a fighter is drawn");
        }
        List<BattleInfoBean> logs = field(battle, "battleInfoList");
        // Waits for the first row, so the replay is known to have started before waiting for its
        // end.
        waitFor(() -> ((Table) field(battle, "battleInfoTable")).getChildren().size == 1, "the first blow");
        waitForResult();
        Table lines = field(battle, "battleInfoTable");
        // The table holds one row per log entry plus one closing row.
        assertEquals(logs.size() + 1, lines.getChildren().size);
        for (int i = 0; i < logs.size(); i++) {
            // Column 3 of each row holds the damage, and its text must contain that entry's damage
            // value.
            Label damage = (Label) ((Table) lines.getChildren().get(i)).getChildren().get(3);
            assertTrue(damage.getText().toString().contains(String.valueOf(logs.get(i).getDamage())));
        }
        BattleInfoBean lastOfRole = null;
        BattleInfoBean lastOfMonster = null;
        // Keeps the last entry of each type. Type 1 entries carry the monster's remaining HP and
        // the others carry the hero's, which is why the bars are compared crosswise below.
        for (BattleInfoBean log : logs) {
            if (log.getType() == 1) {
                lastOfRole = log;
            } else {
                lastOfMonster = log;
            }
        }
        assertEquals(0, bar(battle, "monsterGroup"));
        assertEquals(lastOfMonster.getLastHp(), bar(battle, "heroGroup"));
        // The hero must have lost HP but survived, while the monster ended at 0.
        assertTrue(lastOfMonster.getLastHp() < role.hp());
        assertEquals(0, lastOfRole.getLastHp());
        assertTrue(shows("战斗胜利 1 次") && shows("挑战券"));
        assertEquals(1, role.count(FightApi.TICKET));
    }

    @Test
    void theLogFollowsTheNewestLineToTheEndOfALongFight() {
        Role role = newPlayer();
        synchronized (server.store) {
            role.attrs[2] = 30;   // endurance enough for some twenty blows
        }
        BattleScreen battle = startFight(3, "妖兽16");
        waitForResult();
        // More than 10 entries gives a log long enough to test following the newest line.
        assertTrue(((List<?>) field(battle, "battleInfoList")).size() > 10, "a long fight");
        ScrollPane pane = field(battle, "scrollPane");
        Table lines = field(battle, "battleInfoTable");
        // The last row's bottom, in pane coordinates, must be at least 0, and its top must not
        // pass the pane's height. That is, the whole row lies inside the visible area.
        waitFor(() -> {
            Actor end = lines.getChildren().peek();
            float bottom = end.localToAscendantCoordinates(pane, new Vector2()).y;
            return bottom >= 0 && bottom + end.getHeight() <= pane.getHeight();
        }, "战斗结束 inside the visible log");
    }

    @Test
    void eachWonFightsExperienceIsAddedToTheStoredExperience() {
        newPlayer();
        openExperience(0);
        click("妖兽2");
        click(widget("img/ic_add.png", JoinBattleDialog.class));
        // Two taps on the dialog's plus raise the number of fights from 1 to 3.
        click(widget("img/ic_add.png", JoinBattleDialog.class));
        click("确定");
        waitFor(() -> screen() instanceof BattleScreen, "the fights");
        // Experience is sampled after the switch to BattleScreen but before the results. So 3 wins
        // at 20 each must add exactly 60.
        long before = onRender(() -> AppData.userProperty.getExperience());
        waitForResult();
        assertTrue(shows("战斗胜利 3 次"));
        assertEquals(before + 3 * 20, (long) onRender(() -> AppData.userProperty.getExperience()));
    }

    @Test
    void aLostFightEndsTheRunWithoutGains() {
        Role role = newPlayer();
        openExperience(20);
        click("妖兽101");
        click(widget("img/ic_add.png", JoinBattleDialog.class));
        click("确定");
        waitFor(() -> screen() instanceof BattleScreen, "the fight");
        waitForResult();
        assertTrue(shows("战斗胜利 0 次"));
        // A lost run must leave energy at 100 and fightCount at 10, and give no demon core.
        assertEquals(100, role.energy);
        assertEquals(10, role.fightCount);
        assertEquals(0, role.count(FightApi.DEMON_CORE));
        // Fights.FIGHTS is read directly, with the id taken from the screen. The fight must be
        // recorded as lost yet settled.
        Fights.Fight fight = Fights.FIGHTS.get((int) field(screen(), "fightId"));
        assertFalse(fight.win);
        assertTrue(fight.settled);
        click("确定");
        waitFor(() -> screen() instanceof ExperienceScreen, "back on the experience screen");
    }

    @Test
    void escapeLeavesTheFight() {
        Role role = newPlayer();
        BattleScreen battle = startFight(1, "妖兽9");
        // fightId is read before escaping, because screen() changes afterwards.
        int fightId = field(battle, "fightId");
        click(widget("img/battle_escape.png", null));
        waitFor(() -> screen() instanceof ExperienceScreen, "back on the experience screen");
        // Escaping must settle the fight, give no core and leave fightCount at 10.
        assertTrue(Fights.FIGHTS.get(fightId).settled);
        assertEquals(0, role.count(FightApi.DEMON_CORE));
        assertEquals(10, role.fightCount);
    }

    @Test
    void theMysteryEntranceStartsAFight() {
        Role role = newPlayer();
        openMap();
        // The ic_0 image on the map starts a fight directly. Winning it gives one demon core, and
        // 确定 returns to MapScreen rather than the experience screen.
        click(widget("img/ic_0.png", null));
        waitFor(() -> screen() instanceof BattleScreen, "the mystery fight");
        waitForResult();
        assertTrue(shows("战斗胜利 1 次"));
        assertEquals(1, role.count(FightApi.DEMON_CORE));
        click("确定");
        waitFor(() -> screen() instanceof MapScreen, "back on the map");
    }

    /** BattleActions: the effect of an attack flies to the defender, leaves the stage and frees its texture. */
    @Test
    void anAttackEffectFreesItsTextureWhenItLands() {
        // A Stage of its own, outside any screen, is created on the render thread and disposed at
        // the end.
        Stage stage = onRender(() -> new Stage(new ScreenViewport()));
        Image effect = onRender(() -> {
            VisImage defender = new VisImage();
            defender.setPosition(300, 0);
            new BattleActions(stage).attack(new VisImage(), defender);
            // The attack adds its effect image last, so peek returns it.
            return (Image) stage.getActors().peek();
        });
        run(() -> {
            // One second lets the flight complete, and 0.1 s more lets the step that follows run.
            // After that the effect must be off the stage with a zero texture handle.
            stage.act(1f);
            stage.act(0.1f);
        });
        assertNull(effect.getStage());
        assertEquals(0, ((TextureRegionDrawable) effect.getDrawable()).getRegion().getTexture().getTextureObjectHandle());
        run(stage::dispose);
    }

    /** GifAnimationExample: at 60 frames a second each step is 1.7 units; the sprite stops on its target. */
    @Test
    void anAnimationMovedToATargetStopsThere() {
        GifAnimationExample animation = onRender(() -> new GifAnimationExample("attackEffect", 1, 0.1f, 100, 0));
        run(() -> {
            animation.moveTo(10, 0);
            // 120 steps of 1/60 s is two seconds. Ten units at 1.7 per step would overshoot to
            // 10.2 on the sixth step, so the position must end clamped to exactly (10, 0) with
            // moving false.
            for (int i = 0; i < 120; i++) {
                animation.update(1 / 60f);
            }
        });
        assertEquals(new Vector2(10, 0), field(animation, "position"));
        assertFalse((boolean) field(animation, "moving"));
        run(animation::dispose);
    }
}
