package com.veldetro.game.screen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.veldetro.game.GameTest;
import com.veldetro.game.data.AppData;
import com.veldetro.game.dialog.PlatformAddCountDialog;
import com.veldetro.stub.DungeonApi;
import com.veldetro.stub.Role;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The dungeons screen (副本) and its battles, types 3 to 6, against the stand-in. */
class DuplicateTest extends GameTest {

    /** A new player on the home screen who taps its tab with this image. */
    static Role openFromHome(String tabImage, Consumer<Role> prepare) {
        Role role = newPlayer();
        prepare.accept(role);
        open(() -> new GameOpenScreen(game));
        waitFor(() -> AppData.userProperty != null && AppData.userProperty.getFightData() != null, "user/info");
        click(images(tabImage).get(0));
        return role;
    }

    static Role openDungeons() {
        return openDungeons(role -> { });
    }

    static Role openDungeons(Consumer<Role> prepare) {
        Role role = openFromHome("img/game_open_map.png", prepare);
        waitFor(() -> screen() instanceof DuplicateScreen && shows("宠物副本"), "the dungeon cards");
        return role;
    }

    /** The actors of the card (0 tower, 1 demon, 2 spirit stone, 3 pet) that match, in drawing order. */
    static List<Actor> inCard(int card, Predicate<Actor> match) {
        return onRender(() -> {
            Table root = field(screen(), "rootTable");
            List<Actor> found = new ArrayList<>();
            collect(root.getChildren().get(card), match, found);
            return found;
        });
    }

    static boolean cardShows(int card, String text) {
        return !inCard(card, a -> a instanceof Label && ((Label) a).getText().toString().equals(text)).isEmpty();
    }

    static void challenge(int card) {
        click(inCard(card, a -> a instanceof Label && ((Label) a).getText().toString().equals("挑战")).get(0));
    }

    /** The card's "+" beside its count (the last plus icon of the card). */
    static void addCount(int card) {
        List<Actor> plus = inCard(card, a -> imageFile(a).equals("img/ic_add.png"));
        click(plus.get(plus.size() - 1));
    }

    @Test
    void towerWinClimbsAFloorAndSpendsEnergy() {
        Role role = openDungeons();
        assertTrue(cardShows(0, "第1层"));
        challenge(0);
        waitFor(() -> screen() instanceof BattleScreen, "the tower battle");
        waitFor(() -> screen() instanceof DuplicateScreen && cardShows(0, "第2层"), "back on floor 2");
        assertTrue(toasted("恭喜获得10枚虚空币"));
        assertTrue(cardShows(0, "挑战者:" + role.name));
        assertTrue(shows(String.valueOf(100 - DungeonApi.TOWER_ENERGY)));
    }

    @Test
    void demonFightLowersItsHpAndRecordsTheTopDamage() {
        Role role = openDungeons();
        challenge(1);
        waitFor(() -> screen() instanceof BattleScreen, "the demon battle");
        waitFor(() -> screen() instanceof DuplicateScreen && cardShows(1, "次数:2"), "back with one attempt less");
        int damage = 3 * role.attack();
        assertTrue(cardShows(1, "剩余血量:" + (DungeonApi.DEMON_HP - damage)));
        assertTrue(cardShows(1, "最高伤害" + damage));
        assertTrue(cardShows(1, "挑战者:" + role.name));
        assertTrue(toasted("恭喜增加" + damage / 10 + "战功"));
    }

    @Test
    void spiritStoneDungeonAtTheChosenDifficultyPaysStones() {
        Role role = openDungeons();
        long stones = role.spiritStone;
        click(inCard(2, a -> imageFile(a).equals("img/ic_add.png")).get(0));
        assertTrue(cardShows(2, "困难"));
        challenge(2);
        waitFor(() -> screen() instanceof BattleScreen, "the spirit-stone battle");
        click("确定");
        waitFor(() -> screen() instanceof DuplicateScreen && cardShows(2, "次数:2"), "back with one attempt less");
        assertEquals(stones + 1000, role.spiritStone);
    }

    @Test
    void petDungeonDropsBeastSouls() {
        Role role = openDungeons();
        challenge(3);
        waitFor(() -> screen() instanceof BattleScreen, "the pet battle");
        click("确定");
        waitFor(() -> screen() instanceof DuplicateScreen && cardShows(3, "次数:2"), "back with one attempt less");
        assertEquals(1, role.count(DungeonApi.BEAST_SOUL));
    }

    @Test
    void ticketsAddAttemptsButNoMoreThanHeld() {
        Role role = openDungeons();
        addCount(1);
        waitFor(() -> shows("1/3"), "the ticket dialog");
        for (int i = 0; i < 4; i++) {
            click(actors(a -> imageFile(a).equals("img/ic_add.png") && inDialog(a)).get(0));
        }
        assertTrue(shows("3/3"));
        click("使用");
        waitFor(() -> cardShows(1, "次数:6"), "the demon card with 3 more attempts");
        assertEquals(0, role.count(DungeonApi.TICKET));
    }

    static boolean inDialog(Actor a) {
        for (Actor p = a; p != null; p = p.getParent()) {
            if (p instanceof PlatformAddCountDialog) {
                return true;
            }
        }
        return false;
    }

    @Test
    void noAttemptsLeftIsRefused() {
        openDungeons(role -> {
            DungeonApi.state(role).lingshiFightCount = 0;
            DungeonApi.state(role).demonFightCount = 0;
        });
        toasts.clear();
        challenge(2);
        waitFor(() -> toasted("次数不足"), "the spirit-stone refusal");
        toasts.clear();
        challenge(1);
        waitFor(() -> toasted("次数不足"), "the demon refusal");
        sleep(300);
        assertTrue(screen() instanceof DuplicateScreen);
    }
}
