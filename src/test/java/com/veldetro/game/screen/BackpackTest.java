/*
 * Drives the bag screen through its UI and checks both what it shows and what the stub server's
 * store holds afterwards. Each test starts a player with newPlayer or playerWearing, opens the
 * home screen and taps the bag image. It then clicks labels and images and waits for text or
 * toasts. Reads and direct edits of the shared server.store go through stored, which holds the
 * store's lock while it works. Several tests check that closing a dialog, replacing a worn image
 * or leaving the screen disposes textures, which shows as a zero GL handle.
 */
package com.veldetro.game.screen;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.GameTest;
import com.veldetro.game.dialog.BackpackLevelUpDialog;
import com.veldetro.stub.BagApi;
import com.veldetro.stub.Items;
import com.veldetro.stub.Role;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The backpack, opened from the home screen's bottom bar, against the stand-in. */
class BackpackTest extends GameTest {

    /** The visible images drawn from a file whose path ends with this. */
    static List<Actor> visibleImages(String path) {
        // Keeps only actors that are visible and whose image file ends with the path. A hidden
        // copy of the same art does not match, so callers can take index 0 as the one on screen.
        return actors(a -> a.isVisible() && imageFile(a).endsWith(path));
    }

    /** Taps 背包 in the home screen's bottom bar and waits for the grid. */
    static void tapBag() {
        // Waits for the bag button first, because a screen that has just opened may not have built
        // its bottom bar yet, and get(0) on an empty list would throw.
        waitFor(() -> !visibleImages("img/game_open_bag.png").isEmpty(), "the home screen");
        click(visibleImages("img/game_open_bag.png").get(0));
        // The wait ends only when a "/60" label shows and no label reads exactly "0/60". This
        // means the item count has been filled in, not merely that the screen type has switched.
        waitFor(() -> screen() instanceof BackPackScreen && shows("/60") && label("0/60") == null, "the bag");
    }

    /** The player, on the home screen, opens the bag. */
    static Role openBag(Role role) {
        // Clears toasts left by earlier tests, so toasted only sees messages raised from this
        // opening onward.
        toasts.clear();
        open(() -> new GameOpenScreen(game));
        tapBag();
        // Returns the same role, so a test can open the bag and keep the player for store checks
        // in one expression.
        return role;
    }

    /**
     * Runs the read while holding server.store's monitor, the same lock that playerWearing and the
     * tests hold when they change the store. The result is returned from inside the block.
     */
    static <T> T stored(Supplier<T> read) {
        synchronized (server.store) {
            return read.get();
        }
    }

    /** The worn-slot widget of the bag screen, e.g. "left_0" for the weapon. */
    @SuppressWarnings("unchecked")
    static Stack slot(String key) {
        // Reads the screen's private equipmentMap by reflection on the render thread. A key that
        // is not in the map gives null.
        return onRender(() -> ((Map<String, Stack>) field(screen(), "equipmentMap")).get(key));
    }

    static boolean slotShows(String key, int itemId) {
        // A slot counts as showing the item only when its Stack has exactly two children and the
        // second draws a file ending item_<id>.png. For example, slotShows("right_2", 15) needs
        // item_15.png.
        return onRender(() -> slot(key).getChildren().size == 2
                && imageFile(slot(key).getChildren().get(1)).endsWith("item_" + itemId + ".png"));
    }

    /** A starter bag on the stand-in with one piece already worn. */
    static Role playerWearing(int itemId) {
        Role role = newPlayer();
        // Inside the store lock, builds the starter bag and moves the first entry with this item
        // id from bag into worn, under the key Items.wearPort(itemId). The client then sees the
        // piece as worn when it asks. If the bag holds no such item, get() throws.
        stored(() -> {
            BagApi.bag(role);
            Role.Entry piece = role.bag.stream().filter(e -> e.itemId == itemId).findFirst().get();
            role.bag.remove(piece);
            // The put's result is returned only to satisfy the Supplier, and nothing reads it.
            return role.worn.put(Items.wearPort(itemId), piece);
        });
        return role;
    }

    @Test
    void theRingUpgradeDialogFreesItsTexturesWhenClosed() {
        openBag(newPlayer());
        // Builds and shows the dialog on the render thread, where scene2d and texture creation
        // need the GL context.
        BackpackLevelUpDialog dialog = onRender(() -> {
            BackpackLevelUpDialog shown = new BackpackLevelUpDialog("");
            shown.show(stage());
            return shown;
        });
        settle();
        // Searches only the dialog's descendants for the close image, so a close icon elsewhere on
        // the bag screen cannot be hit.
        click(actors(a -> a.isDescendantOf(dialog) && imageFile(a).equals("img/ic_close.png")).get(0));
        waitFor(() -> dialog.getStage() == null, "the dialog closed");
        // Each named field must hold a Texture whose GL handle libGDX has reset to zero on
        // dispose. A field that was not freed keeps a nonzero handle, and the failure message
        // names it.
        for (String name : new String[]{"bg", "cancel", "upgrade", "close", "title", "img"}) {
            assertEquals(0, ((Texture) field(dialog, name)).getTextureObjectHandle(), name);
        }
    }

    @Test
    void showsTheBagByTabWithItemImages() {
        openBag(newPlayer());
        // Before any tab is clicked, the first tab must list items that the later tabs split
        // apart: the sword, the fruit and the book.
        waitFor(() -> shows("8/60") && shows("凡铁剑") && shows("悟道果") && shows("神通功法书"), "全部");
        assertFalse(visibleImages("unzipped/item/item_17.png").isEmpty());
        // Each tab waits for one of its items to appear and for an item from another tab to
        // vanish. This shows the list was replaced, not appended to.
        click("装备");
        waitFor(() -> shows("青锋戒指") && !shows("悟道果"), "装备");
        click("功法");
        waitFor(() -> shows("秘技功法书") && !shows("凡铁剑"), "功法");
        click("返回");
        // Reopening from home must start again on 全部, where both the fruit and the sword show.
        tapBag();
        waitFor(() -> shows("悟道果") && shows("凡铁剑"), "a reopened bag on 全部");
    }

    static Texture texture(Actor image) {
        // Assumes an Image backed by a TextureRegionDrawable. Any other actor or drawable throws
        // ClassCastException.
        return ((TextureRegionDrawable) ((Image) image).getDrawable()).getRegion().getTexture();
    }

    static boolean freed(Texture texture) {
        // libGDX resets the handle to zero when a texture is disposed, so zero means freed.
        return texture.getTextureObjectHandle() == 0;
    }

    @Test
    void theWornImagesOfAnEarlierAnswerAreFreed() {
        openBag(playerWearing(15));
        waitFor(() -> slotShows("right_2", 15), "the worn ring");
        // Keeps the ring's Texture object itself, so it can still be checked after the slot is
        // redrawn.
        Texture ring = onRender(() -> texture(slot("right_2").getChildren().get(1)));
        click("凡铁剑");
        click("穿戴");
        waitFor(() -> slotShows("left_0", 1), "the sword in its slot");
        // The old ring texture must be disposed, while the ring image redrawn in right_2 must
        // still be live. Only the replaced image may be freed.
        assertTrue(freed(ring));
        assertFalse(onRender(() -> freed(texture(slot("right_2").getChildren().get(1)))));
    }

    @Test
    void closingTheBagFreesItsItemImages() {
        openBag(playerWearing(15));
        waitFor(() -> slotShows("right_2", 15) && shows("凡铁剑"), "the bag and the worn ring");
        // Captures every item_ image, both worn and in the grid, while they are still on stage.
        // Requiring more than two keeps the final check from passing on a nearly empty list.
        List<Texture> items = onRender(() -> actors(a -> imageFile(a).contains("item_")).stream()
                .map(BackpackTest::texture).collect(Collectors.toList()));
        assertTrue(items.size() > 2);
        // The wear dialog's bg is read now, because after 返回 screen() returns the home screen.
        Texture wearBg = field(field(screen(), "dialog"), "bg");
        click("返回");
        waitFor(() -> screen() instanceof GameOpenScreen, "home");
        // After going home, every captured item texture must be disposed, the worn ring's
        // included.
        assertTrue(items.stream().allMatch(BackpackTest::freed));
        assertEquals(0, wearBg.getTextureObjectHandle(), "the wear dialog's own art");
    }

    @Test
    void wearingMovesThePieceToItsSlotAndSwapsTheOldOne() {
        Role role = openBag(newPlayer());
        click("凡铁剑");
        click("穿戴");
        waitFor(() -> slotShows("left_0", 1) && !shows("凡铁剑"), "the sword in its slot");
        click("青锋剑");
        click("穿戴");
        // Wearing item 9 into the same slot must push item 1 back into the grid.
        waitFor(() -> slotShows("left_0", 9) && shows("凡铁剑") && !shows("青锋剑"), "the swap");
        // Worn key 1 holds the new piece, and a count of 1 for item 1 means the swapped sword came
        // back exactly once, not duplicated.
        assertEquals(9, (int) stored(() -> role.worn.get(1).itemId));
        assertEquals(1, (int) stored(() -> role.count(1)));
    }

    @Test
    void takingOffMovesThePieceBackToTheBag() {
        Role role = openBag(playerWearing(15));
        // While the ring is worn it must not also be listed in the grid.
        waitFor(() -> slotShows("right_2", 15) && !shows("青锋戒指"), "the worn ring");
        click(slot("right_2"));
        click("卸下");
        waitFor(() -> shows("青锋戒指") && !slotShows("right_2", 15), "the ring back in the bag");
        // Both conditions are read under one lock, so they come from the same state of the store.
        assertTrue(stored(() -> role.worn.isEmpty() && role.count(15) == 1));
    }

    @Test
    void breakingDownOnePieceGivesMaterial() {
        Role role = openBag(newPlayer());
        click("凡铁头盔");
        click("分解");
        waitFor(() -> toasted("恭喜您获得强化石") && shows("强化石") && !shows("凡铁头盔"), "the helmet broken down");
        assertEquals(0, (int) stored(() -> role.count(5)));
        assertEquals(2, (int) stored(() -> role.count(BagApi.MATERIAL)));
    }

    @Test
    void breakingDownAllKeepsTheWornPieces() {
        Role role = openBag(playerWearing(15));
        click("一键分解");
        // 一键分解 breaks down every unworn piece. The toast and the stored material count both expect
        // 9.
        waitFor(() -> toasted("恭喜您获得9颗强化石") && shows("强化石") && !shows("凡铁剑"), "every unworn piece broken down");
        // No entry of Items.type 1 may remain in the bag, yet worn key 7 still holds item 15, so
        // worn pieces are spared.
        assertTrue(stored(() -> role.bag.stream().noneMatch(e -> Items.type(e.itemId) == 1)));
        assertEquals(15, (int) stored(() -> role.worn.get(7).itemId));
        assertEquals(9, (int) stored(() -> role.count(BagApi.MATERIAL)));
    }

    @Test
    void eatingFruitAddsCultivation() {
        Role role = openBag(newPlayer());
        // The starting cultivation is read from the store under the lock, before any fruit is
        // used.
        long before = stored(() -> role.experienceAll);
        click("悟道果");
        waitFor(() -> shows("1/5") && shows("使用后可提升10000修为"), "the eat dialog");
        // The right arrow jumps from 1/5 to 5/5, and two deletes bring the choice down to 3/5.
        click(visibleImages("img/ic_right.png").get(0));
        click(visibleImages("img/ic_delete.png").get(0));
        click(visibleImages("img/ic_delete.png").get(0));
        waitFor(() -> shows("3/5"), "three chosen");
        click("使用");
        // label("2") appearing means the fruit count in the grid dropped from 5 to 2 after 3 were
        // used.
        waitFor(() -> toasted("已增加30000修为") && label("2") != null, "two fruit left");
        assertEquals(2, (int) stored(() -> role.count(BagApi.FRUIT)));
        // At least 30000 rather than exactly, so gains counted by anything else in between do not
        // fail the test.
        assertTrue(stored(() -> role.experienceAll) - before >= 30000);
    }

    @Test
    void studyingABookConsumesIt() {
        Role role = openBag(newPlayer());
        click("神通功法书");
        click("使用");
        waitFor(() -> toasted("学习成功") && !shows("神通功法书"), "the book studied");
        assertEquals(0, (int) stored(() -> role.count(BagApi.FIRST_BOOK)));
        // Studying must also add id 1 to the learned set held in BagApi.state.
        assertTrue(stored(() -> BagApi.state(role).learned.contains(1)));
    }

    @Test
    void eatingMoreFruitThanTheBagHoldsIsRefused() {
        Role role = openBag(newPlayer());
        click("悟道果");
        waitFor(() -> shows("1/5"), "the eat dialog");
        // Chooses all 5 fruit in the dialog.
        click(visibleImages("img/ic_right.png").get(0));
        // Then takes 4 fruit straight out of the store, leaving 1. The dialog's choice of 5 now
        // exceeds what the server holds.
        stored(() -> role.take(BagApi.FRUIT, 4));
        click("使用");
        waitFor(() -> toasted("悟道果数量不足"), "the refusal");
        // The refused request must leave the single remaining fruit untouched.
        assertEquals(1, (int) stored(() -> role.count(BagApi.FRUIT)));
    }
}
