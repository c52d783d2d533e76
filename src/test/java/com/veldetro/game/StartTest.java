/*
 * Covers startup: the resource check and download in WelcomeScreen, and the version it stores
 * through LoginUtil. Tests delete or block unpacked files under the external unzipped folder and
 * change BootApi.currentVersion, then open WelcomeScreen again and wait for a new LoginScreen.
 * failedUnpack makes one unpack fail on purpose and reports the stored version. failing registers
 * a more specific HttpServer context that answers with an error until it is closed. Every test
 * that changes shared state puts it back, so the game ends on LoginScreen with the current
 * resources.
 */
package com.veldetro.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;
import com.sun.net.httpserver.HttpServer;
import com.veldetro.game.login.LoginScreen;
import com.veldetro.game.login.WelcomeScreen;
import com.veldetro.game.util.LoginUtil;
import com.veldetro.stub.BootApi;
import org.junit.jupiter.api.Test;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The game starts: WelcomeScreen downloads the resources and hands over to LoginScreen. */
class StartTest extends GameTest {

    @Test
    void bootsThroughTheWelcomeScreenAndRendersFrames() {
        // GameTest's boot has already passed through WelcomeScreen, so the resources are unpacked
        // on arrival.
        assertTrue(screen() instanceof LoginScreen);
        assertTrue(onRender(() -> Gdx.files.external("unzipped/item/item_1.png").exists()));
        long frame = onRender(() -> Gdx.graphics.getFrameId());
        // Ten more frames after the current one show the login screen keeps rendering.
        waitFor(() -> Gdx.graphics.getFrameId() > frame + 10, "ten more frames");
        assertTrue(shows("账号登录"));
    }

    @Test
    void aCurrentVersionSkipsTheDownloadAndANewOneFetchesIt() {
        // A missing file that stays missing proves that an equal version triggers no download.
        run(() -> Gdx.files.external("unzipped/pet/pet_1.png").delete());
        Screen before = screen();
        open(() -> new WelcomeScreen(game));
        waitFor(() -> screen() instanceof LoginScreen && screen() != before, "LoginScreen again");
        assertFalse(onRender(() -> Gdx.files.external("unzipped/pet/pet_1.png").exists()), "nothing was downloaded");

        // A higher server version makes WelcomeScreen download and unpack again, and then store
        // version 2.
        BootApi.currentVersion = 2;
        Screen current = screen();
        open(() -> new WelcomeScreen(game));
        waitFor(() -> screen() instanceof LoginScreen && screen() != current, "LoginScreen after the update");
        assertTrue(onRender(() -> Gdx.files.external("unzipped/pet/pet_1.png").exists()), "the new resources are unpacked");
        assertEquals(2, (int) onRender(() -> LoginUtil.getInstance().getResourceVersion()));
    }

    /**
     * Starts WelcomeScreen from the given stored version with a folder where the zip's pet images go,
     * so that unpacking fails there as on a full disk, and returns the version stored afterwards.
     */
    private static int failedUnpack(int storedVersion) {
        FileHandle blocked = Gdx.files.external("unzipped/pet/pet_1.png");
        run(() -> {
            blocked.delete();
            // A directory at the path of a file from the zip makes writing that file fail.
            blocked.mkdirs();
            // Deleting the first image lets its reappearance mark the end of unpacking.
            Gdx.files.external("unzipped/item/item_1.png").delete();
            LoginUtil.getInstance().setResourceVersion(storedVersion);
        });
        open(() -> new WelcomeScreen(game));
        // The zip is unpacked in one go on the render thread, so its first image comes with the end.
        waitFor(() -> Gdx.files.external("unzipped/item/item_1.png").exists(), "the unpacking");
        waitFor(() -> toasted("资源解压失败"), "the failure shown");
        int stored = onRender(() -> LoginUtil.getInstance().getResourceVersion());
        // Removing the blocking directory lets the next start unpack.
        run(blocked::deleteDirectory);
        Screen failed = screen();
        open(() -> new WelcomeScreen(game));
        waitFor(() -> screen() instanceof LoginScreen && screen() != failed, "LoginScreen on the next start");
        // Exists and is not a directory means the image was written as a file on the retry.
        assertTrue(onRender(() -> !blocked.isDirectory() && blocked.exists()), "the resources fetched again");
        return stored;
    }

    @Test
    void aFailedFirstUnpackIsFetchedAgainOnTheNextStart() {
        // A first unpack that fails keeps the stored version at 0, so the next start fetches again
        // and stores the current version.
        assertEquals(0, failedUnpack(0));
        assertEquals(BootApi.currentVersion, (int) onRender(() -> LoginUtil.getInstance().getResourceVersion()));
    }

    @Test
    void aFailedUpdateIsFetchedAgainOnTheNextStart() {
        int version = BootApi.currentVersion;
        // Raising the server version forces an update. The finally block restores both the
        // server's version and the stored version for later tests.
        BootApi.currentVersion = version + 1;
        try {
            assertEquals(version, failedUnpack(version));
            assertEquals(version + 1, (int) onRender(() -> LoginUtil.getInstance().getResourceVersion()));
        } finally {
            BootApi.currentVersion = version;
            run(() -> LoginUtil.getInstance().setResourceVersion(version));
        }
    }

    /** The stand-in answers this path with a status and a text until the handle is closed. */
    private static AutoCloseable failing(String path, int status, String text) {
        // HttpServer sends a request to the context with the longest matching path prefix, so this
        // context takes over one path from StubServer.
        HttpServer http = field(server, "server");
        http.createContext("/api/" + path, exchange -> {
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        // Closing the handle removes the context, and the path goes back to StubServer's usual
        // handling.
        return () -> http.removeContext("/api/" + path);
    }

    /** Opens WelcomeScreen again with the stand-in answering, so the game is back on LoginScreen. */
    private static void bootAgain() {
        Screen current = screen();
        open(() -> new WelcomeScreen(game));
        waitFor(() -> screen() instanceof LoginScreen && screen() != current, "LoginScreen again");
    }

    @Test
    void aFailedVersionCheckIsShown() throws Exception {
        try (AutoCloseable ignored = failing("file/version", 500, "服务器维护中")) {
            open(() -> new WelcomeScreen(game));
            // The reply body becomes the toast text.
            waitFor(() -> toasted("服务器维护中"), "the failure shown");
        }
        // Leaves the game on LoginScreen for the tests that follow.
        bootAgain();
    }

    @Test
    void aFailedDownloadIsShown() throws Exception {
        int version = onRender(() -> LoginUtil.getInstance().getResourceVersion());
        // Stored version 0 forces WelcomeScreen to request the download.
        run(() -> LoginUtil.getInstance().setResourceVersion(0));
        try (AutoCloseable ignored = failing("file/downloadSource", 500, "")) {
            open(() -> new WelcomeScreen(game));
            // With an empty body, the generic 接口请求失败 message is shown instead.
            waitFor(() -> toasted("接口请求失败"), "the failure shown");
        }
        // The failed download leaves the stored version at 0. bootAgain then restores the earlier
        // version.
        assertEquals(0, (int) onRender(() -> LoginUtil.getInstance().getResourceVersion()));
        bootAgain();
        assertEquals(version, (int) onRender(() -> LoginUtil.getInstance().getResourceVersion()));
    }
}
