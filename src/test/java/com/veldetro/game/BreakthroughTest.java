package com.veldetro.game;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.veldetro.game.dialog.SelectBreakTypeDialog;
import com.veldetro.game.screen.AttrScreen;
import com.veldetro.game.screen.BattleScreen;
import com.veldetro.game.screen.GameOpenScreen;
import com.veldetro.stub.Role;
import org.junit.jupiter.api.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** 突破 on the home screen: the body levels up at once, the soul through a won or lost 心魔 fight. */
class BreakthroughTest extends HomeTestBase {

    @Test
    void theBodyLevelsUpAtOnce() {
        Role role = newPlayer();
        // 150 experience fills both bars and covers the ×1 card's cost of 100, as
        // aWonFightRaisesTheSoulLevel checks.
        role.experience = 150;
        GameOpenScreen home = home(role);
        waitFor(() -> shows("100.0%"), "full bars");
        // The second break image breaks the body; the soul label stays at its first level.
        click(images("img/game_open_break.png").get(1));
        waitFor(() -> role.bodyLevel == 2, "the body breaks through");
        waitFor(() -> "炼气二重".equals(text(home, "bodyNameLabel")), "the body bar shows the new level");
        assertEquals("炼气一重", text(home, "soulNameLabel"));
    }

    @Test
    void theAttributeScreenCountsThePointsTheBreakthroughGranted() {
        Role role = newPlayer();
        role.experience = 150;
        home(role);
        waitFor(() -> shows("100.0%"), "full bars");
        click(images("img/game_open_break.png").get(1));
        waitFor(() -> role.bodyLevel == 2, "the body breaks through");
        click(image("img/game_open_attr.png"));
        waitFor(() -> screen() instanceof AttrScreen && shows("可用自由属性点"), "AttrScreen");
        sleep(500);   // user/info's reply asks for the rows once more
        click(image("img/add.png"));
        // E.g. attributePoint 5 on the role, with one point added, expects the label to read 4.
        waitFor(() -> shows("可用自由属性点: " + (role.attributePoint - 1)), "the reply's points less the one moved");
    }

    @Test
    void aWonFightRaisesTheSoulLevel() {
        Role role = newPlayer();
        role.experience = 150;
        GameOpenScreen home = home(role);
        SelectBreakTypeDialog dialog = openBreakDialog();
        // Card 3, the ×10 one, is refused for lack of experience before card 0 is tried.
        chooseCard(dialog, 3);
        waitFor(() -> toasted("修为不足"), "a card needing more experience is refused");
        chooseCard(dialog, 0);
        waitFor(() -> screen() instanceof BattleScreen, "the breakthrough fight starts");
        waitFor(() -> toasted("突破成功"), "the fight is won");
        waitFor(() -> role.soulLevel == 2 && screen() == home, "back home, the soul level rises");
        waitFor(() -> "炼气二重".equals(text(home, "soulNameLabel")), "the soul bar shows the new level");
        synchronized (server.store) {
            // 150 less the ×1 cost of 100 leaves 50 above experienceAll.
            assertEquals(role.experienceAll + 50, role.experience, "the ×1 breakthrough cost 100");
        }
    }

    @Test
    void aLostFightLeavesTheLevel() {
        Role role = newPlayer();
        role.experience = 150;
        GameOpenScreen home = home(role);
        SelectBreakTypeDialog dialog = openBreakDialog();
        synchronized (server.store) {
            // With every attribute zeroed, the fight is lost.
            Arrays.fill(role.attrs, 0);
        }
        chooseCard(dialog, 0);
        waitFor(() -> screen() instanceof BattleScreen, "the breakthrough fight starts");
        waitFor(() -> toasted("突破失败") && screen() == home, "the fight is lost, back home");
        // Gives a late level change time to show before checking that none came.
        sleep(1000);
        assertEquals(1, role.soulLevel);
        assertEquals("炼气一重", text(home, "soulNameLabel"));
        synchronized (server.store) {
            assertEquals(role.experienceAll + 150, role.experience, "nothing was spent");
        }
    }

    private static SelectBreakTypeDialog openBreakDialog() {
        waitFor(() -> shows("100.0%"), "full bars");
        // Cleared so that toasts from earlier in the test don't satisfy later checks.
        toasts.clear();
        // The first break image opens the dialog for the soul.
        click(images("img/game_open_break.png").get(0));
        waitFor(() -> !actors(a -> a instanceof SelectBreakTypeDialog).isEmpty(), "the break type dialog");
        return (SelectBreakTypeDialog) actors(a -> a instanceof SelectBreakTypeDialog).get(0);
    }

    /** Taps a card (0: ×1 … 3: ×10), then 突破. */
    private static void chooseCard(SelectBreakTypeDialog dialog, int card) {
        List<Actor> cards = field(dialog, "tableList");
        click(cards.get(card));
        click(image("img/btn_break.png"));
    }

    private static String text(GameOpenScreen home, String label) {
        // The private label is read on the render thread.
        return onRender(() -> ((Label) field(home, label)).getText().toString());
    }
}
