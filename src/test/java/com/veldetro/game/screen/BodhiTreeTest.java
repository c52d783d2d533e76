/*
 * Opens the tree screen from home after adjusting the tree state under the store lock, then checks
 * the countdown labels, how often tree/info is requested, and the watering, speeding and harvest
 * actions. openTree is the common entry, and texts gathers every label's text for failure
 * messages. One test wraps the tree/info handler through AttrTest.wrap to count requests. It
 * restores the handler in finally, so later tests get the unwrapped one.
 */
package com.veldetro.game.screen;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.veldetro.game.GameTest;
import com.veldetro.game.dialog.TreeWaterDialog;
import com.veldetro.stub.Role;
import com.veldetro.stub.TreeApi;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import static com.veldetro.game.screen.AttrTest.home;
import static com.veldetro.game.screen.AttrTest.tap;
import static com.veldetro.game.screen.AttrTest.wrap;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** BodhiTreeScreen, opened from the home screen's 悟道树 tab, with TreeWaterDialog, against the stand-in. */
class BodhiTreeTest extends GameTest {

    @BeforeEach
    void clearToasts() {
        // Each test checks only its own toasts, so older ones are dropped first.
        toasts.clear();
    }

    private static Role openTree(Consumer<TreeApi.TreeState> setUp) {
        Role role = newPlayer();
        home(role);
        synchronized (server.store) {
            // The tree is changed after home(role) and before the tab is tapped, so the screen's
            // first tree/info reply already reflects it.
            setUp.accept(TreeApi.tree(role));
        }
        tap("img/game_open_tree.png", 0);
        // A "/2" label appearing means the info reply has been drawn.
        waitFor(() -> screen() instanceof BodhiTreeScreen && shows("/2"), "BodhiTreeScreen with tree/info");
        return role;
    }

    private static String texts() {
        return actors(a -> a instanceof Label).stream().map(a -> ((Label) a).getText().toString()).toList().toString();
    }

    @Test
    void showsTheTreeCountsDownAndAsksAgain() {
        AtomicInteger asked = new AtomicInteger();
        // Counts each tree/info request and hands it on to the original handler unchanged.
        Runnable restore = wrap("tree/info", h -> req -> {
            asked.incrementAndGet();
            return h.handle(req);
        });
        try {
            Role role = openTree(tree -> {
                long now = System.currentTimeMillis();
                tree.waterEnd = now + 60_000;
                tree.growth = TreeApi.WAIT - 6000;   // 3 s at the watered rate
                tree.lastUpdate = now;
            });
            // 1/2 and 00:00:03 are the reply's own values, checked before the local countdown
            // ticks.
            assertTrue(shows("树龄: 0年") && shows("1/2") && shows("00:00:03")
                    && shows("00:01:00"), "the reply's times, not yet counted down: " + texts());
            waitFor(() -> shows("00:00:58"), "the water buff counting down");
            // When the 3 s harvest countdown reaches zero, the screen asks again and shows 2/2.
            waitFor(() -> shows("2/2"), "asked again when the harvest countdown ended");
            // The pause leaves time for any extra request to arrive before the count is checked to
            // be exactly 2.
            sleep(1500);
            assertEquals(2, asked.get(), "tree/info on open and once when the countdown ended");

            synchronized (server.store) {
                TreeApi.tree(role).speedEnd = System.currentTimeMillis() + 20_000;
            }
            // Pausing and resuming, as on a return to the foreground, must bring one more request
            // that carries the new 20 s speed buff.
            run(() -> {
                game.pause();
                game.resume();
            });
            // Either value passes, because a second may tick between the reply and the check.
            waitFor(() -> shows("00:00:20") || shows("00:00:19"), "asked again back in the foreground");
        } finally {
            restore.run();
        }
    }

    @Test
    void buffsOfADayAndMoreShowTheirWholeHours() {
        openTree(tree -> {
            long now = System.currentTimeMillis();
            // 25 hours, and 30 days that show as 720 hours, are printed as whole hours and never
            // roll over into days.
            tree.waterEnd = now + 25 * 3600_000L;
            tree.speedEnd = now + 30 * 24 * 3600_000L;
        });
        assertTrue((shows("25:00:00") || shows("24:59:59")) && (shows("720:00:00") || shows("719:59:59")),
                "25 hours and 30 days: " + texts());
    }

    @Test
    void wateringUsesSpiritWaterAndLengthensTheBuff() {
        Role role = openTree(tree -> { });
        tap("img/ic_tree_water.png", 0);
        waitFor(() -> !actors(a -> a instanceof TreeWaterDialog).isEmpty() && shows("1/5"), "TreeWaterDialog");
        // One plus tap moves the choice from 1/5 to 2/5. Using 2 gives a two-hour buff and leaves
        // 3 of the 5 held.
        tap("img/ic_add.png", 0);
        waitFor(() -> shows("2/5"), "2 chosen");
        click("使用");
        waitFor(() -> shows("02:00:00") || shows("01:59:59"), "a 2 hour watering buff");
        assertEquals(3, role.count(TreeApi.LINGSHUI));
    }

    @Test
    void speedingUsesSpiritLiquidAndLengthensTheBuff() {
        Role role = openTree(tree -> { });
        tap("img/ic_tree_growth_bg.png", 0);
        waitFor(() -> !actors(a -> a instanceof TreeWaterDialog).isEmpty() && shows("1/3"), "TreeWaterDialog");
        // The right arrow jumps straight to 3/3. Using all 3 gives 90 minutes and leaves none.
        tap("img/ic_right.png", 0);
        waitFor(() -> shows("3/3"), "all 3 chosen");
        click("使用");
        waitFor(() -> shows("01:30:00") || shows("01:29:59"), "a 90 minute speed buff");
        assertEquals(0, role.count(TreeApi.LINGYE));
    }

    @Test
    void harvestPutsTheFruitInTheBagAndRestartsTheWait() {
        Role role = openTree(tree -> { });
        assertTrue(shows("2/2"));
        tap("img/ic_tree_collect_bg.png", 0);
        waitFor(() -> toasted("恭喜收获2颗悟道果,请查看背包"), "the harvest");
        // After the harvest the count resets to 0/2 and the two-hour wait starts again.
        waitFor(() -> shows("0/2") && (shows("02:00:00") || shows("01:59:59")), "the wait restarted");
        assertEquals(2, role.count(TreeApi.FRUIT));
    }

    @Test
    void harvestBeforeTheTimeIsRefused() {
        // Setting growth to 0 makes the harvest come too early.
        Role role = openTree(tree -> tree.growth = 0);
        tap("img/ic_tree_collect_bg.png", 0);
        waitFor(() -> toasted("悟道果尚未成熟"), "the early harvest refused");
        assertEquals(0, role.count(TreeApi.FRUIT));
        assertTrue(shows("0/2"));
    }
}
