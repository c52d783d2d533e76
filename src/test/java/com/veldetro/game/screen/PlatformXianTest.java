/*
 * Tests the 洞府 seat screen and its duels through the UI. openSeats opens the screen from home
 * through DuplicateTest.openFromHome, with a hook that prepares the Role first. ring finds the
 * challenge image beside a seat's label, and count reads the screen's challenge counter. One test
 * also acts as a second player: it makes an account, role and token under the server.store lock,
 * then sends HTTP requests straight to the server at the api.url system property. The assertions
 * take a new player to start with 3 challenges.
 */
package com.veldetro.game.screen;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.veldetro.game.GameTest;
import com.veldetro.stub.DungeonApi;
import com.veldetro.stub.Role;
import com.veldetro.stub.Store;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.Test;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The 洞府 seats (PlatformXianScreen) and their duels (BattleScreen type 2) against the stand-in. */
class PlatformXianTest extends GameTest {

    static Role openSeats(Consumer<Role> prepare) {
        Role role = DuplicateTest.openFromHome("img/game_open_hole.png", prepare);
        waitFor(() -> screen() instanceof PlatformXianScreen && shows("洞天福地") && shows("山野洞府"), "the four rows of seats");
        return role;
    }

    /** The challenge ring of the seat showing this label (a holder's name, or 虚位以待 for the first empty seat). */
    static Actor ring(String seatLabel) {
        waitFor(() -> label(seatLabel) != null, "a seat showing " + seatLabel);
        return onRender(() -> {
            // The search climbs from the label's parent toward the root and, at each group, checks
            // only direct children for the ring. The nearest group holding one wins, and it
            // returns that group's first ring.
            for (Group group = label(seatLabel).getParent(); group != null; group = group.getParent()) {
                List<Actor> rings = new ArrayList<>();
                for (Actor child : group.getChildren()) {
                    if (imageFile(child).equals("img/ic_challenge.png")) {
                        rings.add(child);
                    }
                }
                if (!rings.isEmpty()) {
                    return rings.get(0);
                }
            }
            // Reaching the root without finding a ring fails the test.
            throw new AssertionError("no challenge ring by " + seatLabel);
        });
    }

    static String count() {
        return onRender(() -> ((Label) field(screen(), "count")).getText().toString());
    }

    @Test
    void takingAnEmptySeatPlacesThePlayer() {
        Role role = openSeats(r -> { });
        // Taking an empty seat costs no challenge: the count is 3 both before and after.
        assertEquals("3", count());
        click(ring("虚位以待"));
        waitFor(() -> label(role.name) != null, "the player on a seat");
        Actor own = ring(role.name);
        // The player's own seat keeps its ring, but the ring is hidden.
        assertFalse(onRender(own::isVisible), "no challenge on one's own seat");
        assertEquals("3", count());
    }

    @Test
    void winningADuelTakesTheSeat() {
        Role role = openSeats(r -> { });
        click(ring("山中散人"));
        waitFor(() -> screen() instanceof BattleScreen, "the duel");
        waitFor(() -> screen() instanceof PlatformXianScreen && label(role.name) != null, "back on the seat won");
        // A won duel spends one challenge, from 3 to 2.
        assertEquals("2", count());
    }

    @Test
    void losingADuelSaysSoAndSpendsAChallenge() {
        toasts.clear();
        Role role = openSeats(r -> { });
        click(ring("玄天真人"));
        waitFor(() -> screen() instanceof BattleScreen, "the duel");
        waitFor(() -> screen() instanceof PlatformXianScreen && toasted("回家再练几年"), "back after the loss");
        assertEquals("2", count());
        // After a loss, the holder keeps the seat and the player appears on none.
        assertTrue(label("玄天真人") != null && label(role.name) == null);
    }

    @Test
    void ticketsAddChallenges() {
        Role role = openSeats(r -> { });
        click(images("img/ic_add.png").get(0));
        click("使用");
        waitFor(() -> "4".equals(count()), "one more challenge");
        // Using one ticket adds one challenge, from 3 to 4.
        assertEquals(DungeonApi.START_TICKETS - 1, role.count(DungeonApi.TICKET));
    }

    @Test
    void anEmptySeatTakenMeanwhileIsRefused() throws Exception {
        openSeats(r -> { });
        Role other;
        String token;
        synchronized (server.store) {
            // A nanoTime suffix makes clashes between names from earlier runs unlikely, though it
            // does not rule them out.
            Store.Account account = server.store.newAccount("rival" + System.nanoTime() % 10000, "pw123456");
            other = server.store.newRole(account, "1", "对手" + System.nanoTime() % 1000, 0);
            token = server.store.newToken(account);
        }
        // Another player takes the first empty seat while this screen still shows it empty.
        JsonObject list = JsonParser.parseString(post("top/list", token, other, "")).getAsJsonObject().getAsJsonObject("data");
        int empty = 0;
        // The four rows are scanned in order, and the order of the first seat with a null userData
        // becomes the topId to place.
        for (String row : new String[]{"first", "second", "third", "four"}) {
            for (JsonElement seat : list.getAsJsonArray(row)) {
                if (empty == 0 && seat.getAsJsonObject().get("userData").isJsonNull()) {
                    empty = seat.getAsJsonObject().get("order").getAsInt();
                }
            }
        }
        // code 0 in the reply means the rival's placement was accepted.
        assertTrue(post("top/place", token, other, ",\"topId\":" + empty).contains("\"code\":0"));
        toasts.clear();
        // The screen still shows that seat as empty, so the tap must be refused and the refreshed
        // list must then show the rival.
        click(ring("虚位以待"));
        waitFor(() -> toasted("登天台已被占领"), "the refusal");
        waitFor(() -> label(other.name) != null, "the list showing the new holder");
        assertTrue(screen() instanceof PlatformXianScreen);
    }

    /** A request of another player, straight to the stand-in. */
    static String post(String path, String token, Role role, String more) throws Exception {
        // The body is built by hand as {"userId":"<id>" followed by more and a closing brace, so
        // more is either empty or starts with a comma; for example, more ",\"topId\":5" gives
        // {"userId":"…","topId":5}.
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(System.getProperty("api.url") + path))
                        .header("access-token", token).header("Content-Type", "application/json")
                        .POST(HttpRequest.BodyPublishers.ofString("{\"userId\":\"" + role.userId + "\"" + more + "}")).build(),
                HttpResponse.BodyHandlers.ofString()).body();
    }

    @Test
    void noChallengesLeftIsRefused() {
        // topNum is set to 0 before the screen opens, so the counter starts at "0".
        openSeats(r -> DungeonApi.state(r).topNum = 0);
        assertEquals("0", count());
        toasts.clear();
        click(ring("玄天真人"));
        waitFor(() -> toasted("挑战次数不足"), "the refusal");
        // A short pause gives any wrong screen change time to happen before the assertion that the
        // screen stayed.
        sleep(300);
        assertTrue(screen() instanceof PlatformXianScreen);
    }
}
