/*
 * Exercises AttrScreen and its talent and bloodline dialogs from the home screen, using
 * StubServer's AttrApi data for each new role. Helpers reach the screen through the bottom tab
 * image, replace a server route for one test with wrap, and slow a reply with delayed, so the
 * order in which replies arrive can be set. Clicks on images go through tap, which finds and
 * clicks in one render step. Asserts check drawn labels and toasts against the role's fields.
 * Mocked GL calls are used to read pixels of uploaded textures.
 */
package com.veldetro.game.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.veldetro.game.GameTest;
import com.veldetro.game.data.AppData;
import com.veldetro.game.dialog.BloodlineDialog;
import com.veldetro.game.dialog.TalentDialog;
import com.veldetro.stub.AttrApi;
import com.veldetro.stub.Role;
import com.veldetro.stub.StubServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.doNothing;

/** AttrScreen, opened from the home screen's 属性 tab, with its dialogs, against the stand-in. */
class AttrTest extends GameTest {

    @BeforeEach
    void clearToasts() {
        // The toast list is shared across tests and cleared here, so toasted sees only this test's
        // messages.
        toasts.clear();
    }

    /** A new player on the home screen, which loads user/info, then a tap on a bottom tab. */
    static Role openFromHome(String tabImage) {
        return openFromHome(newPlayer(), tabImage);
    }

    static Role openFromHome(Role role, String tabImage) {
        home(role);
        click(images(tabImage).get(0));
        return role;
    }

    static void home(Role role) {
        open(() -> new GameOpenScreen(game));
        // Waits until user/info has stored this role's name, so the later clicks act for this
        // player.
        waitFor(() -> AppData.userProperty != null && role.name.equals(AppData.userProperty.getName()), "user/info");
    }

    /** Replaces a stand-in endpoint for one test; the returned runnable puts the original back. */
    static Runnable wrap(String path, Function<StubServer.Handler, StubServer.Handler> wrapper) {
        Map<String, StubServer.Handler> routes = field(server, "routes");
        StubServer.Handler original = routes.get(path);
        // The original handler is read before the route is replaced, and the returned runnable
        // registers that same handler again.
        server.route(path, wrapper.apply(original));
        return () -> server.route(path, original);
    }

    /** Delays a reply without holding the stand-in's lock, so other requests are answered meanwhile. */
    static StubServer.Handler delayed(StubServer.Handler handler, long millis) {
        return req -> {
            long until = System.currentTimeMillis() + millis;
            try {
                // Object.wait can return early, so the remaining time is recomputed from the
                // deadline until it runs out.
                for (long left = millis; left > 0; left = until - System.currentTimeMillis()) {
                    // wait needs the thread to own server.store's monitor, and it releases that
                    // monitor while waiting.
                    server.store.wait(left);
                }
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return handler.handle(req);
        };
    }

    /** Taps the index-th image drawn from this file, found and tapped in one frame. */
    static void tap(String file, int index) {
        // Finding and clicking inside one run keeps the image list from changing between the two
        // steps.
        run(() -> click(images(file).get(index)));
    }

    private static Role openAttr() {
        Role role = openFromHome("img/game_open_attr.png");
        waitFor(() -> screen() instanceof AttrScreen && shows("可用自由属性点") && shows("等级1"), "AttrScreen whole");
        sleep(300);   // user/info's reply asks for the rows once more
        return role;
    }

    private static boolean wholeScreen(Role role) {
        // Two 等级1 labels are expected, one for the talent level and one for the bloodline level.
        return shows("可用自由属性点: " + role.attributePoint) && shows("(力量15)+攻击2%") && shows("生命:")
                && actors(a -> a instanceof Label && ((Label) a).getText().toString().equals("等级1")).size() == 2;
    }

    @Test
    void theThreeFirstRepliesInAnyOrderShowTheWholeScreen() {
        String[] paths = {"user/info", "user/attributePointLevel", "level/talentBlood"};
        // All six orderings of the three replies.
        int[][] orders = {{0, 1, 2}, {0, 2, 1}, {1, 0, 2}, {1, 2, 0}, {2, 0, 1}, {2, 1, 0}};
        Role role = newPlayer();
        home(role);
        for (int[] order : orders) {
            Runnable[] restore = new Runnable[3];
            for (int rank = 0; rank < 3; rank++) {
                // Delays of 0, 400 and 800 ms make the replies arrive in the order order lists
                // them.
                long delay = 400L * rank;
                restore[rank] = wrap(paths[order[rank]], h -> delayed(h, delay));
            }
            try {
                click(images("img/game_open_attr.png").get(0));
                waitFor(() -> screen() instanceof AttrScreen, "AttrScreen");
                // Waits past the longest delay of 800 ms before checking the screen.
                sleep(1200);
                waitFor(() -> wholeScreen(role), "the whole screen, replies in order " + paths[order[0]] + ", "
                        + paths[order[1]] + ", " + paths[order[2]]);
            } finally {
                // Every route is restored even when the check fails, so the next ordering and
                // later tests get the usual handlers.
                for (Runnable r : restore) {
                    r.run();
                }
            }
            click("返回");
            waitFor(() -> screen() instanceof GameOpenScreen, "back home");
        }
    }

    @Test
    void aTalentOfScaleZeroLeavesTheBloodlineLevelShownInEitherReplyOrder() {
        Role role = newPlayer();
        synchronized (server.store) {
            // Set under the store lock, so a request being handled does not see it half-way.
            role.talentScale = 0;
        }
        home(role);
        for (String late : new String[]{"user/info", "level/talentBlood"}) {
            // An 800 ms delay makes the chosen reply arrive last.
            Runnable restore = wrap(late, h -> delayed(h, 800));
            try {
                click(images("img/game_open_attr.png").get(0));
                waitFor(() -> screen() instanceof AttrScreen, "AttrScreen");
                sleep(1200);
                waitFor(() -> shows("血脉:") && label("等级1") != null, "the bloodline level, " + late + " last");
                // Only the bloodline's upgrade image is drawn, so a talent at scale 0 offers no
                // upgrade.
                assertEquals(1, images("img/property_update.png").size(), "no talent upgrade at scale 0");
            } finally {
                restore.run();
            }
            click("返回");
            waitFor(() -> screen() instanceof GameOpenScreen, "back home");
        }
    }

    @Test
    void leavingReleasesTheScreensTextures() {
        openAttr();
        Screen attr = screen();
        // The texture fields are read on the render thread, before leaving disposes them.
        List<Texture> textures = onRender(() -> Stream.of("updateTexture", "tfxmTexture", "valueBgTexture", "rightArrowTexture")
                .map(name -> (Texture) field(attr, name)).toList());
        click("返回");
        waitFor(() -> screen() instanceof GameOpenScreen, "back home");
        for (Texture texture : textures) {
            assertEquals(0, texture.getTextureObjectHandle(), "released");
        }
    }

    @Test
    void movedPointsAreSentAndRaiseTheAttributes() {
        AtomicInteger sent = new AtomicInteger();
        // Counts each addBit request and then passes it to the original handler.
        Runnable restore = wrap("user/addBit", h -> req -> {
            sent.incrementAndGet();
            return h.handle(req);
        });
        try {
            Role role = openAttr();
            // Submitting with nothing moved must send no request.
            tap("img/property_add.png", 0);
            sleep(500);
            assertEquals(0, sent.get(), "nothing is sent when no point was moved");

            // Row 0 gets 6 added and 1 taken away, and row 4 gets 1 added: 6 points moved, so the
            // 10 free points drop to 4. Rows 0 and 4 go from 10 to 15 and 11.
            for (int i = 0; i < 6; i++) {
                tap("img/add.png", 0);
            }
            tap("img/subtract.png", 0);
            tap("img/add.png", 4);
            waitFor(() -> shows("可用自由属性点: 4"), "6 points moved, 4 free");
            tap("img/property_add.png", 0);
            waitFor(() -> toasted("添加成功") && shows("(力量20)+攻击4%"), "the points added");
            // One request carries all six moved points.
            assertEquals(1, sent.get());
            assertEquals(4, role.attributePoint);
            assertEquals(15, role.attrs[0]);
            assertEquals(11, role.attrs[4]);
            waitFor(() -> shows("可用自由属性点: 4") && label("15") != null && label("11") != null, "rows rebuilt");

            click("待激活属性");
            waitFor(() -> shows("(力量15)") && shows("攻击2%"), "the bonus reached in ActiveAttrDialog");
        } finally {
            restore.run();
        }
    }

    @Test
    void morePointsThanFreeAreRefused() {
        Role role = openAttr();
        for (int i = 0; i < 3; i++) {
            // Three points moved onto row 1 leave 7 of 10 free.
            tap("img/add.png", 1);
        }
        waitFor(() -> shows("可用自由属性点: 7"), "3 points moved");
        synchronized (server.store) {
            // Only 2 free points now remain on the server, fewer than the 3 being sent.
            role.attributePoint = 2;   // spent elsewhere meanwhile
        }
        tap("img/property_add.png", 0);
        sleep(1000);
        // The refused request leaves the server's free points at 2, row 1 at 10, and no success
        // toast.
        assertEquals(2, role.attributePoint);
        assertEquals(10, role.attrs[1]);
        assertFalse(toasted("添加成功"));
    }

    @Test
    void talentStoneRaisesExperienceAndLevel() {
        Role role = openAttr();
        tap("img/property_update.png", 0);
        waitFor(() -> !actors(a -> a instanceof TalentDialog).isEmpty() && shows("0/50"), "TalentDialog");
        // The stone counts held are shown as 5, 3 and 1.
        assertTrue(label("5") != null && label("3") != null && label("1") != null, "stones held");
        click("上品启明珠");
        waitFor(() -> shows("10/100") && shows("等级2"), "level 2 with 10 experience");
        // The only 上品启明珠 held was used, and the talent is now at level 2.
        assertEquals(0, role.count(AttrApi.TALENT_STONE + 2));
        assertEquals(2, AttrApi.state(role).talent.level);
    }

    @Test
    void bloodlineStoneRaisesExperienceAndLevel() {
        Role role = openAttr();
        tap("img/property_update.png", 1);
        waitFor(() -> !actors(a -> a instanceof BloodlineDialog).isEmpty() && shows("0/50"), "BloodlineDialog");
        click("中品觉醒石");
        // One 中品觉醒石 gives 30 experience. A second brings the total to 60, passing the cap of 50
        // and leaving 10 of 100 at level 2.
        waitFor(() -> shows("30/50"), "30 experience");
        click("中品觉醒石");
        waitFor(() -> shows("10/100") && shows("等级2"), "level 2 with 10 experience");
        // Two of the three stones held were used, leaving 1.
        assertEquals(1, role.count(AttrApi.BLOOD_STONE + 1));
        assertEquals(2, AttrApi.state(role).blood.level);
    }

    /** The talent bar's fill is drawn from a texture running from #FFEABC to #FFC350. */
    @Test
    void theTalentBarFillIsAGradient() {
        openAttr();
        // Each entry holds the first and last pixel of the first row of one texture upload.
        List<int[]> rows = new CopyOnWriteArrayList<>();   // the first and last pixel of each upload's first row
        run(() -> doAnswer(inv -> {
            ByteBuffer pixels = inv.getArgument(8);
            // Argument 3 of glTexImage2D is the width. At 4 bytes a pixel, the first row's last
            // pixel starts at (width - 1) * 4, and getInt reads the 4 bytes as 0xRRGGBBAA.
            rows.add(new int[]{pixels.getInt(0), pixels.getInt(((int) inv.getArgument(3) - 1) * 4)});
            return null;
        }).when(Gdx.gl).glTexImage2D(anyInt(), anyInt(), anyInt(), anyInt(), anyInt(), anyInt(), anyInt(), anyInt(), any(ByteBuffer.class)));
        try {
            tap("img/property_update.png", 0);
            waitFor(() -> !actors(a -> a instanceof TalentDialog).isEmpty() && shows("0/50"), "TalentDialog");
            // The first pixel must be #FFEABC, fully opaque, and the last pixel must differ from
            // it.
            assertTrue(rows.stream().anyMatch(r -> r[0] == 0xFFEABCFF && r[1] != r[0]), "a gradient from #FFEABC");
        } finally {
            // The upload is stubbed back to do nothing, so later tests do not keep recording.
            run(() -> doNothing().when(Gdx.gl).glTexImage2D(anyInt(), anyInt(), anyInt(), anyInt(), anyInt(), anyInt(), anyInt(), anyInt(), any(ByteBuffer.class)));
        }
    }

    @Test
    void atTheTopLevelUpgradeSaysLevelFull() {
        Role role = newPlayer();
        synchronized (server.store) {
            AttrApi.state(role).talent.level = AttrApi.MAX_LEVEL;
        }
        openFromHome(role, "img/game_open_attr.png");
        waitFor(() -> screen() instanceof AttrScreen && shows("等级" + AttrApi.MAX_LEVEL), "AttrScreen");
        tap("img/property_update.png", 0);
        waitFor(() -> toasted("等级已满"), "等级已满");
        // At MAX_LEVEL, the upgrade image shows 等级已满 and opens no dialog.
        assertTrue(actors(a -> a instanceof TalentDialog).isEmpty());
    }

    @Test
    void aStoneNotHeldIsNotUsed() {
        Role role = openAttr();
        tap("img/property_update.png", 0);
        waitFor(() -> !actors(a -> a instanceof TalentDialog).isEmpty() && shows("0/50"), "TalentDialog");
        // No 极品启明珠 is held, so the refusal comes from the client and no request is sent.
        click("极品启明珠");
        waitFor(() -> toasted("数量不足"), "none held: 数量不足, nothing sent");
        synchronized (server.store) {
            // The server's stock drops to zero while the dialog still shows 5 held, so this time
            // the server itself refuses.
            role.take(AttrApi.TALENT_STONE, 5);   // used up elsewhere meanwhile
        }
        click("下品启明珠");
        waitFor(() -> toasted("下品启明珠数量不足"), "the stand-in refuses");
        // Neither refusal adds talent experience, and the bar still reads 0/50.
        assertEquals(0, AttrApi.state(role).talent.exp);
        assertTrue(shows("0/50"));
    }
}
