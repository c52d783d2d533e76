/*
 * Taps through four screens reached from home: skills, the profile, the 珍宝阁 pool and 灵宝. Each test
 * starts from home(), which makes a fresh player, clears toasts, sets AppData.userProperty to null
 * and reopens GameOpenScreen until the role has loaded again. State is checked against the Role in
 * the server store, read or changed under its lock. Several tests check that textures of replaced
 * rows or closed dialogs have GL handle 0, the value libGDX leaves after a texture is disposed.
 * clickTop takes the last matching label, so that a dialog's button wins over a label with the
 * same text on the screen under it.
 */
package com.veldetro.game.screen;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.GameTest;
import com.veldetro.game.data.AppData;
import com.veldetro.game.dialog.PointExchangeDialog;
import com.veldetro.game.dialog.TreasureResultDialog;
import com.veldetro.game.dialog.TreasureUpgradeDialog;
import com.veldetro.stub.Role;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Skills, the profile, the 珍宝阁 treasure pool and 灵宝, each opened from the home screen. */
class MoreScreensTest extends GameTest {

    /**
     * Item id counted as the 混沌结晶 that draws spend; the pool starts at 20.
     */
    private static final int CRYSTAL = 90;
    /**
     * Item id counted as the 灵宝精华 that lingbao upgrades spend.
     */
    private static final int ESSENCE = 99;
    private Role role;

    @BeforeEach
    void home() {
        role = newPlayer();
        toasts.clear();
        // Without this reset, the wait below could see the previous test's role instead of the new
        // player's.
        run(() -> AppData.userProperty = null);
        open(() -> new GameOpenScreen(game));
        waitFor(() -> AppData.userProperty != null, "the home screen loads the role");
    }

    /** Taps the topmost label with this text (a dialog's, over the screen's). */
    private static void clickTop(String text) {
        waitFor(() -> label(text) != null, "a label " + text);
        // Every label with the text is gathered after the stage settles, and the last in actors
        // order is taken as the topmost.
        settle();
        List<Actor> found = actors(a -> a instanceof Label && ((Label) a).getText().toString().equals(text));
        click(found.get(found.size() - 1));
    }

    private int prizes() {
        synchronized (server.store) {
            // Crystals are left out so that a draw, which spends one crystal and gives one prize,
            // raises the total by exactly 1; essence is added through count rather than summed
            // from bag entries.
            return role.bag.stream().filter(e -> e.itemId != CRYSTAL && e.itemId != ESSENCE).mapToInt(e -> e.quantity).sum()
                    + role.count(ESSENCE);
        }
    }

    @Test
    void studyingASkillRaisesItsLevelAndCostsStonesAndCultivation() {
        click(image("img/game_open_more.png"));
        waitFor(() -> screen() instanceof SkillScreen && shows("神通·上篇 (未参悟)"), "the skill list");
        synchronized (server.store) {
            role.experience = 1000;
        }
        // The stones are read before the study, so the cost can be checked: 500 stones and 50
        // cultivation, from 1000 down to 950.
        long stones = role.spiritStone;
        click("参悟");
        waitFor(() -> shows("神通·上篇 (1重)"), "the studied level");
        assertTrue(toasted("参悟成功"));
        assertEquals(stones - 500, role.spiritStone);
        assertEquals(950, role.experience);
    }

    @Test
    void studyingWithoutEnoughStonesIsRefused() {
        click(image("img/game_open_more.png"));
        waitFor(() -> shows("神通·上篇 (未参悟)"), "the skill list");
        synchronized (server.store) {
            role.experience = 1000;
            role.spiritStone = 10;
        }
        click("参悟");
        waitFor(() -> toasted("灵石不足"), "the refusal");
        assertTrue(shows("神通·上篇 (未参悟)"));
        assertEquals(10, role.spiritStone);
    }

    private static Texture texture(Actor image) {
        return ((TextureRegionDrawable) ((Image) image).getDrawable()).getRegion().getTexture();
    }

    private static boolean freed(Texture texture) {
        // libGDX sets a texture's GL handle to 0 when it is disposed, so 0 here means freed.
        return texture.getTextureObjectHandle() == 0;
    }

    private static List<Texture> skillRowTextures() {
        // Skill row images are the ones drawn from files under unzipped/item/; their textures are
        // collected on the render thread.
        return onRender(() -> actors(a -> imageFile(a).contains("unzipped/item/")).stream()
                .map(MoreScreensTest::texture).collect(Collectors.toList()));
    }

    @Test
    void theRowImagesOfAnEarlierSkillTabAreFreed() {
        click(image("img/game_open_more.png"));
        waitFor(() -> screen() instanceof SkillScreen && shows("神通·上篇 (未参悟)"), "the skill list");
        List<Texture> rows = skillRowTextures();
        click("秘技");
        waitFor(() -> shows("秘技·上篇 (未参悟)"), "the 秘技 list");
        // The 神通 tab had two rows, and both textures must be freed once 秘技 replaces them, while
        // the new rows' textures stay live.
        assertTrue(rows.size() == 2 && rows.stream().allMatch(MoreScreensTest::freed));
        assertTrue(skillRowTextures().stream().noneMatch(MoreScreensTest::freed));
    }

    @Test
    void aSkillTabTappedBeforeTheListArrivesShowsItsList() {
        run(() -> {
            // The screen is opened, rendered once and tapped within one run, so the 秘技 tab is
            // chosen before the skill list response can arrive.
            open(() -> new SkillScreen(game)).render(0);
            click(label("秘技"));
        });
        waitFor(() -> shows("秘技·上篇 (未参悟)"), "the 秘技 list");
        assertFalse(shows("神通·上篇"));
    }

    @Test
    void theProfileOpensAndGoesBack() {
        // The header image is read from the screen's field on the render thread.
        Actor header = onRender(() -> field(screen(), "headerImg"));
        click(header);
        waitFor(() -> screen() instanceof MineScreen, "the profile");
        click("返回");
        waitFor(() -> screen() instanceof GameOpenScreen, "back home");
    }

    @Test
    void drawsCostCrystalsAddPointsAndPutThePrizesInTheBag() {
        click(image("img/game_open_treasure.png"));
        waitFor(() -> screen() instanceof TreasureScreen && shows("剩余混沌结晶*20"), "the pool");
        int before = prizes();
        click("抽一次");
        waitFor(() -> shows("剩余混沌结晶*19") && shows("混沌积分: 1"), "one draw counted");
        waitFor(() -> !actors(a -> a instanceof TreasureResultDialog).isEmpty(), "the prize shown");
        assertEquals(before + 1, prizes());
        assertEquals(19, role.count(CRYSTAL));
    }

    @Test
    void aOnceOnlyExchangeGoesOnceAndDrawsStopWithoutCrystals() {
        click(image("img/game_open_treasure.png"));
        waitFor(() -> shows("剩余混沌结晶*20"), "the pool");
        click("抽十次");
        waitFor(() -> shows("混沌积分: 10"), "ten draws");
        // 确定 closes the ten-draw result dialog; clickTop picks the dialog's label over any on the
        // screen.
        clickTop("确定");
        click("抽十次");
        // Two ten-draws spend all 20 crystals and bring the points to 20.
        waitFor(() -> shows("剩余混沌结晶*0") && shows("混沌积分: 20"), "twenty draws");
        clickTop("确定");
        click("抽一次");
        waitFor(() -> toasted("混沌结晶不足"), "no crystals left");
        int gifts = role.count(100);
        // The exchange takes the points from 20 to 0 and adds one of item id 100.
        click("兑换");
        clickTop("仙玉礼包");
        waitFor(() -> toasted("恭喜您兑换成功") && shows("混沌积分: 0"), "the exchange");
        assertEquals(gifts + 1, role.count(100));
    }

    @Test
    void theExchangeDialogDrawsAgainWhenReopened() {
        click(image("img/game_open_treasure.png"));
        waitFor(() -> shows("剩余混沌结晶*20"), "the pool");
        click("兑换");
        waitFor(() -> !images("img/ic_close.png").isEmpty(), "the exchange dialog");
        click(images("img/ic_close.png").get(0));
        waitFor(() -> actors(a -> a instanceof PointExchangeDialog).isEmpty(), "the dialog closes");
        click("兑换");
        waitFor(() -> {
            List<Actor> dialogs = actors(a -> a instanceof PointExchangeDialog);
            if (dialogs.isEmpty()) {
                return false;
            }
            List<Actor> images = new ArrayList<>();
            // Only Images drawn from a TextureRegionDrawable are gathered, since only those expose
            // the texture whose handle is checked.
            collect(dialogs.get(0), a -> a instanceof Image && ((Image) a).getDrawable() instanceof TextureRegionDrawable, images);
            // The reopened dialog must draw more than two such images, and none may use a texture
            // that the first close disposed.
            return images.size() > 2 && images.stream().allMatch(a ->
                    ((TextureRegionDrawable) ((Image) a).getDrawable()).getRegion().getTexture().getTextureObjectHandle() != 0);
        }, "the reopened dialog's images on live textures");
    }

    @Test
    void anUpgradeUnderATabKeepsThatTabsList() {
        click(image("img/game_open_lingbao.png"));
        waitFor(() -> shows("先天灵宝·云纹剑"), "the treasures");
        clickTop("后天灵宝");
        waitFor(() -> !shows("先天灵宝·云纹剑"), "the acquired tab");
        clickTop("后天灵宝·青莲灯");
        clickTop("升级");
        waitFor(() -> toasted("升级成功"), "the upgrade");
        // A fixed pause is used because the refetched list looks the same as before, so there is
        // no change on screen to wait for.
        sleep(1000);   // the lists are fetched again
        assertTrue(shows("后天灵宝·青莲灯") && !shows("先天灵宝·云纹剑"));
    }

    @Test
    void upgradingALingbaoUsesItsEssence() {
        click(image("img/game_open_lingbao.png"));
        waitFor(() -> screen() instanceof LingbaoScreen && shows("先天灵宝·云纹剑"), "the treasures");
        clickTop("先天灵宝·云纹剑");
        waitFor(() -> !actors(a -> a instanceof TreasureUpgradeDialog).isEmpty(), "the upgrade dialog");
        // The dialog is kept so that its texture fields can still be read after it closes.
        TreasureUpgradeDialog dialog = (TreasureUpgradeDialog) actors(a -> a instanceof TreasureUpgradeDialog).get(0);
        clickTop("升级");
        waitFor(() -> toasted("升级成功"), "the upgrade");
        assertEquals(2, role.count(ESSENCE));
        waitFor(() -> actors(a -> a instanceof TreasureUpgradeDialog).isEmpty(), "the dialog closed");
        // Each of these five textures of the closed dialog must have been disposed.
        for (String name : new String[]{"bg", "close", "icBg", "descBg", "upgradeBtnBg"}) {
            assertEquals(0, ((Texture) field(dialog, name)).getTextureObjectHandle(), name);
        }
    }

    @Test
    void upgradingWithoutEssenceIsRefused() {
        click(image("img/game_open_lingbao.png"));
        waitFor(() -> shows("先天灵宝·云纹剑"), "the treasures");
        synchronized (server.store) {
            // All essence is taken, so the upgrade must be refused.
            role.take(ESSENCE, role.count(ESSENCE));
        }
        clickTop("先天灵宝·云纹剑");
        clickTop("升级");
        waitFor(() -> toasted("灵宝精华不足"), "the refusal");
    }
}
