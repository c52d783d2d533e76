/*
 * Tests MallScreen against a mall/list answer registered once for the class, with one tab of two
 * floors. The first floor holds one item and the second has a null item list. Before each test a
 * new player is made, the mall is opened and the test waits until the first floor's item is shown.
 * One test switches floors, and the other opens and closes the buy dialog and checks that both of
 * its textures are disposed.
 */
package com.veldetro.game;

import com.badlogic.gdx.graphics.Texture;
import com.veldetro.game.dialog.MallItemBuyDialog;
import com.veldetro.game.dialog.MallScreen;
import com.veldetro.stub.StubServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * MallScreen, which the home screen does not open yet (敬请期待), against a mall/list answer given
 * here: one tab of two floors, the first with one item, the second without an item list.
 */
class MallTest extends GameTest {

    @BeforeAll
    static void mallList() {
        // The route holds for every test in the class, so both tests see the same two floors.
        server.route("mall/list", req -> StubServer.obj(
                "userInfo", StubServer.obj("spiritStone", "100", "fairyJade", "10"),
                "cangbaoge", List.of(
                        StubServer.obj("canBuy", 1, "mallItemList", List.of(StubServer.obj("mallItemId", "m1",
                                "itemId", 101, "itemName", "聚气散", "title", "丹药", "content", "修为", "quantity", 1,
                                "price", "10", "priceItemId", 1, "canBuy", 1, "canMany", 1))),
                        StubServer.obj("canBuy", 1, "mallItemList", null))));
    }

    @BeforeEach
    void openMall() {
        newPlayer();
        open(() -> new MallScreen(game));
        waitFor(() -> shows("聚气散"), "the first floor's item");
    }

    @Test
    void aFloorWithoutAnItemListShowsAnEmptyGrid() {
        // A null mallItemList must give an empty grid: the first floor's item disappears and
        // nothing fails.
        click(image("img/floor2.png"));
        waitFor(() -> !shows("聚气散"), "the second floor, empty");
    }

    @Test
    void closingTheBuyDialogFreesItsTextures() {
        click("聚气散");
        waitFor(() -> !actors(a -> a instanceof MallItemBuyDialog).isEmpty(), "the buy dialog");
        MallItemBuyDialog dialog = (MallItemBuyDialog) actors(a -> a instanceof MallItemBuyDialog).get(0);
        // Settling lets the dialog finish appearing before its close image is looked up and
        // clicked.
        settle();
        click(actors(a -> a.isDescendantOf(dialog) && imageFile(a).equals("img/ic_close.png")).get(0));
        waitFor(() -> actors(a -> a instanceof MallItemBuyDialog).isEmpty(), "the buy dialog closed");
        // A GL handle of 0 on both currency textures means the dialog disposed them when it
        // closed.
        assertEquals(0, ((Texture) field(dialog, "mallSpriteStoneTexture")).getTextureObjectHandle());
        assertEquals(0, ((Texture) field(dialog, "mallImmortalJadeTexture")).getTextureObjectHandle());
    }
}
