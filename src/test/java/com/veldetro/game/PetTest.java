/*
 * Drives PetScreen and its accelerate, collect, detail and upgrade dialogs by clicking rendered
 * labels and images, then checks both what is drawn and the pet data StubServer keeps for the
 * role. Each test first shapes its role's state under the server.store lock and then opens the
 * screen through openPets, which waits until slot labels exist. Assertions read role fields and
 * PetApi state directly. They also reach private fields of screens and dialogs through field, to
 * check that textures are released and the poll timer is cancelled.
 */
package com.veldetro.game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.dialog.PetAccelerateDialog;
import com.veldetro.game.dialog.PetCollectDialog;
import com.veldetro.game.dialog.PetDetailDialog;
import com.veldetro.game.dialog.PetUpgradeDialog;
import com.veldetro.game.screen.GameOpenScreen;
import com.veldetro.game.screen.PetScreen;
import com.veldetro.stub.PetApi;
import com.veldetro.stub.Role;
import com.veldetro.stub.StubServer;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** PetScreen and its dialogs against the stand-in: slots, speeding, collecting, pets and evolution. */
class PetTest extends GameTest {

    /**
     * Holds server.store while looking the state up, so the lookup does not interleave with other
     * code that synchronizes on that object.
     */
    private static PetApi.PetState state(Role role) {
        synchronized (server.store) {
            return PetApi.state(role);
        }
    }

    /** A new player on PetScreen with its slots shown. */
    private static Role openPets(Role role) {
        state(role);
        open(() -> new PetScreen(game));
        // The wait ends as soon as one label reads exactly one of these three texts, whatever
        // status each slot has.
        waitFor(() -> count("可孵化") + count("收取") + count("加速") > 0, "the hatching slots");
        return role;
    }

    /**
     * The returned pet is the object held in the role's state, so later asserts on its fields,
     * such as status after possessing, see what the server changed.
     */
    private static PetApi.Pet givePet(Role role) {
        synchronized (server.store) {
            return PetApi.state(role).hatch();
        }
    }

    /**
     * order is 1-based: ready(role, 1) edits slots.get(0). The tests then expect status 2 to show
     * as 收取.
     */
    private static void ready(Role role, int order) {
        synchronized (server.store) {
            PetApi.Slot slot = PetApi.state(role).slots.get(order - 1);
            slot.status = 2;
        }
    }

    /**
     * Matches the whole label text, so count("收取") does not also count a 批量收取 button.
     */
    private static int count(String text) {
        return actors(a -> a instanceof Label && ((Label) a).getText().toString().equals(text)).size();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Actor> T shown(Class<T> type) {
        // Waits for at least one match first. When several dialogs of the type are open, the
        // result is the last one in the order actors lists them.
        waitFor(() -> !actors(type::isInstance).isEmpty(), type.getSimpleName());
        List<Actor> found = actors(type::isInstance);
        return (T) found.get(found.size() - 1);
    }

    /** The image in root drawing this texture. */
    private static Actor image(Group root, Texture texture) {
        // The search runs inside onRender, so the scene graph is read on the render thread.
        return onRender(() -> find(root, texture));
    }

    /**
     * Depth-first search that returns the first Image whose drawable region uses this exact
     * texture, or null when none does.
     */
    private static Actor find(Actor actor, Texture texture) {
        if (actor instanceof Image && ((Image) actor).getDrawable() instanceof TextureRegionDrawable
                && ((TextureRegionDrawable) ((Image) actor).getDrawable()).getRegion().getTexture() == texture) {
            return actor;
        }
        if (actor instanceof Group) {
            // Walks an array copy of the children, so the loop is not affected if the group
            // changes.
            for (Actor child : ((Group) actor).getChildren().toArray(Actor.class)) {
                Actor found = find(child, texture);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void showsTheSlotsAndThePetsByAttributeTab() {
        Role role = newPlayer();
        PetApi.Pet attack = givePet(role);
        PetApi.Pet defence = givePet(role);
        openPets(role);
        // A new player shows four open slots, each labelled 放入, and two locked slots with these
        // two prices.
        assertEquals(4, count("放入"));
        assertTrue(shows("100仙玉") && shows("1000仙玉"));
        // The tab switch only means something if PetApi's first two hatches differ in attribute:
        // the first disappears under 防御 and the second stays.
        waitFor(() -> shows(attack.name) && shows(defence.name), "both pets under 全部");
        click("防御");
        waitFor(() -> !shows(attack.name), "the 防御 tab without the attack pet");
        assertTrue(shows(defence.name));
    }

    @Test
    void putsAnEggInASlot() {
        Role role = openPets(newPlayer());
        click("放入");
        // Either text is accepted because a minute boundary may pass between placing the egg and
        // reading the countdown.
        waitFor(() -> shows("1小时59分") || shows("2小时0分"), "the slot's countdown");
        assertEquals(3, count("放入"));
        // Status 1 is the hatching state; 5 eggs remain, so one egg was taken from the new
        // player's stock.
        assertEquals(1, state(role).slots.get(0).status);
        assertEquals(5, role.count(PetApi.EGG));
    }

    @Test
    void putsEggsInEveryEmptySlot() {
        Role role = openPets(newPlayer());
        click("批量放入");
        waitFor(() -> count("加速") == 4, "four hatching slots");
        // Four slots filled at once leave 2 eggs, four fewer than the 6 implied by
        // putsAnEggInASlot.
        assertEquals(2, role.count(PetApi.EGG));
    }

    @Test
    void buysALockedSlotWithJade() {
        Role role = openPets(newPlayer());
        click("100仙玉");
        // Buying unlocks a fifth slot, so 放入 appears 5 times and the 100仙玉 price disappears.
        waitFor(() -> count("放入") == 5, "slot 5 open");
        assertFalse(shows("100仙玉"));
        // 1000 jade minus the 100 paid leaves 900.
        assertEquals(900, role.fairyJade);
    }

    @Test
    void speedsOneHatchingEgg() {
        Role role = openPets(newPlayer());
        click("放入");
        click("加速");
        shown(PetAccelerateDialog.class);
        click("高级孵化符");
        waitFor(() -> count("收取") == 1, "the egg ready");
        // Exactly one 高级孵化符 is consumed, leaving 3. The dialog also closes by itself after use.
        assertEquals(3, role.count(PetApi.SPEED_ITEMS[2]));
        assertTrue(actors(a -> a instanceof PetAccelerateDialog).isEmpty());
    }

    @Test
    void speedsEveryHatchingEgg() {
        Role role = openPets(newPlayer());
        click("批量放入");
        waitFor(() -> count("加速") == 4, "four hatching slots");
        click("批量加速");
        shown(PetAccelerateDialog.class);
        click("中级孵化符");
        // All four eggs drop from about two hours to about one hour; both minute readings are
        // accepted for the same boundary reason as above.
        waitFor(() -> count("0小时59分") + count("1小时0分") == 4, "an hour off every egg");
        assertEquals(0, role.count(PetApi.SPEED_ITEMS[1]));
    }

    @Test
    void collectsAReadyPet() {
        Role role = newPlayer();
        state(role);
        // The slot is made ready before the screen opens, so the first build already shows 收取.
        ready(role, 1);
        openPets(role);
        click("收取");
        PetCollectDialog dialog = shown(PetCollectDialog.class);
        PetApi.Pet pet = state(role).pets.get(0);
        // The collected pet's name appears twice: once in the dialog and once in the pet list.
        waitFor(() -> count(pet.name) == 2, "the pet in the dialog and in the list");
        assertTrue(shows("总资质: " + pet.total()));
        assertEquals(4, count("放入"));
        // Closes the dialog by clicking the image that draws the dialog's close texture.
        click(image(dialog, field(dialog, "close")));
        waitFor(() -> actors(a -> a instanceof PetCollectDialog).isEmpty(), "the dialog closed");
        // libGDX sets a texture's handle to 0 when it is disposed, so 0 shows the tile background
        // was released with the dialog.
        assertEquals(0, ((Texture) field(dialog, "petItemBgTexture")).getTextureObjectHandle(), "the pet tile's background freed");
    }

    @Test
    void collectsEveryReadyPetOneDialogEach() {
        Role role = newPlayer();
        state(role);
        ready(role, 1);
        ready(role, 2);
        openPets(role);
        click("批量收取");
        PetCollectDialog first = shown(PetCollectDialog.class);
        // One batch request has already collected both pets by the time the first dialog appears.
        assertEquals(2, state(role).pets.size());
        String second = state(role).pets.get(1).name;
        click(image(first, field(first, "close")));
        // Passes only once a single collect dialog remains open and it is not the first one, which
        // means the dialogs open one after another.
        waitFor(() -> actors(a -> a instanceof PetCollectDialog).size() == 1
                && actors(a -> a instanceof PetCollectDialog).get(0) != first, "the second pet's dialog");
        assertTrue(shows(second));
        assertEquals(4, count("放入"));
    }

    @Test
    void possessesAndReleasesAPet() {
        Role role = newPlayer();
        PetApi.Pet pet = givePet(role);
        openPets(role);
        click(pet.name);
        PetDetailDialog dialog = shown(PetDetailDialog.class);
        // The first child of this table is the label whose text toggles between 附体 and 卸下.
        Table button = field(dialog, "possesseTable");
        click(button);
        waitFor(() -> ((Label) button.getChild(0)).getText().toString().equals("卸下"), "卸下 on the button");
        // Possessing sets the pet's status to 1 and releasing sets it back to 0.
        assertEquals(1, pet.status);
        click(button);
        waitFor(() -> ((Label) button.getChild(0)).getText().toString().equals("附体"), "附体 on the button");
        assertEquals(0, pet.status);
    }

    @Test
    void upgradesAPet() {
        Role role = newPlayer();
        PetApi.Pet pet = givePet(role);
        role.experience = 100;
        openPets(role);
        click(pet.name);
        shown(PetDetailDialog.class);
        String power = String.valueOf(pet.combatPower());
        assertTrue(shows(power));
        click("升级");
        waitFor(() -> shows(pet.name + "Lv.2"), "level 2");
        assertTrue(shows(String.valueOf(pet.combatPower())) && !shows(power));
        // Starting from 100 experience, going up to level 2 costs 10, leaving 90.
        assertEquals(90, role.experience);
    }

    @Test
    void evolvesWithAChosenVicePet() {
        Role role = newPlayer();
        PetApi.Pet main = givePet(role);
        PetApi.Pet vice = givePet(role);
        int total = main.total();
        openPets(role);
        click(main.name);
        PetDetailDialog detail = shown(PetDetailDialog.class);
        assertTrue(shows("次数:0/3"));
        // Opens the evolve dialog through the image that draws the detail dialog's evolveTexture.
        click(image(detail, field(detail, "evolveTexture")));
        PetUpgradeDialog dialog = shown(PetUpgradeDialog.class);
        // The vice pet table is read on the render thread. Its single child is the only other pet
        // the role owns.
        waitFor(() -> onRender(() -> ((Table) field(dialog, "vicePetTable")).getChildren().size == 1), "the vice pet listed");
        Table vicePets = field(dialog, "vicePetTable");
        click(vicePets.getChild(0));
        click("进化");
        waitFor(() -> toasted("进化成功"), "进化成功");
        waitFor(() -> shows("次数:1/3"), "one evolution on the detail");
        assertEquals(1, state(role).pets.size());
        // Evolving consumes the chosen vice pet, raises the main pet's total and moves the counter
        // from 0/3 to 1/3.
        assertFalse(state(role).pets.contains(vice));
        assertTrue(main.total() > total);
        assertTrue(shows("总资质: " + main.total()));
    }

    @Test
    void refusesAnEggItHasNot() {
        Role role = newPlayer();
        state(role);
        // Takes every egg the role holds, so the server must refuse the placement.
        role.take(PetApi.EGG, role.count(PetApi.EGG));
        openPets(role);
        click("放入");
        waitFor(() -> toasted("宠物蛋不足"), "the server's message");
        // The refusal leaves slot 0 at status 0 and all four slots still labelled 放入.
        assertEquals(0, state(role).slots.get(0).status);
        assertEquals(4, count("放入"));
    }

    private static boolean freed(Texture texture) {
        return texture.getTextureObjectHandle() == 0;
    }

    @Test
    void leavingStopsTheHatchPollAndFreesTheScreensTextures() {
        Role role = newPlayer();
        open(() -> new GameOpenScreen(game));
        openPets(role);
        click("放入");
        waitFor(() -> count("加速") == 1, "a hatching egg");
        PetScreen pets = (PetScreen) screen();
        Timer poll = field(pets, "timer");
        List<Texture> textures = List.of(field(pets, "rootBgTexture"), field(pets, "petBagBgTexture"), field(pets, "batchViewBgTexture"));
        click("返回");
        waitFor(() -> screen() != pets, "the pet screen left");
        assertTrue(textures.stream().allMatch(PetTest::freed));
        assertThrows(IllegalStateException.class, () -> poll.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 60000), "the poll timer is cancelled");
    }

    @Test
    void theEggsOfAnEarlierListAreFreed() {
        openPets(newPlayer());
        // Collects the background texture of every table drawn from an img/pet_egg file, reading
        // the scene on the render thread.
        List<Texture> eggs = onRender(() -> actors(a -> a instanceof Table && drawnFile(((Table) a).getBackground()).startsWith("img/pet_egg"))
                .stream().map(a -> ((TextureRegionDrawable) ((Table) a).getBackground()).getRegion().getTexture()).collect(Collectors.toList()));
        click("放入");
        // Placing an egg rebuilds the slot list, leaving 3 labels reading 放入.
        waitFor(() -> count("放入") == 3, "the slots built again");
        // At least four egg tiles existed before the rebuild, and each of their textures must now
        // have handle 0.
        assertTrue(eggs.size() >= 4 && eggs.stream().allMatch(PetTest::freed));
    }

    @Test
    void aBatchCollectThatFindsNothingShowsNoDialog() {
        Role role = newPlayer();
        state(role);
        ready(role, 1);
        openPets(role);
        waitFor(() -> count("收取") == 1, "a ready pet");
        // put returns the handler it replaces, and the finally block puts that handler back even
        // if the test fails.
        Map<String, StubServer.Handler> routes = field(server, "routes");
        StubServer.Handler collect = routes.put("pet/batchCollect", req -> {
            // Emptying slot 0 and replying with an empty list makes the batch collect find
            // nothing.
            state(role).slots.get(0).status = 0;   // collected meanwhile elsewhere
            return new ArrayList<>();
        });
        try {
            click("批量收取");
            // The screen fetches the slots again and, with slot 0 now empty, shows four 放入 labels.
            waitFor(() -> count("放入") == 4, "the slots fetched again");
        } finally {
            routes.put("pet/batchCollect", collect);
        }
        assertTrue(actors(a -> a instanceof PetCollectDialog).isEmpty());
    }
}
