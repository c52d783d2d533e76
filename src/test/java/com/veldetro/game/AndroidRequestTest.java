package com.veldetro.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.veldetro.game.bean.FileVersionBean;
import com.veldetro.game.login.LoginScreen;
import com.veldetro.game.login.WelcomeScreen;
import com.veldetro.game.net.ApiException;
import com.veldetro.game.net.BaseRequest;
import com.veldetro.game.net.RequestDownloadListener;
import com.veldetro.game.net.RequestResponseListener;
import com.veldetro.game.request.DownloadSourceRequest;
import com.veldetro.game.request.view.DownloadSourceView;
import com.veldetro.game.screen.GameOpenScreen;
import com.veldetro.game.util.LoginUtil;
import com.veldetro.stub.BootApi;
import com.veldetro.stub.StubServer;
import com.badlogic.gdx.files.FileHandle;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The Android branch of BaseRequest (Retrofit, RxJava on MySchedulers, ResponseTransfer, the
 * progress interceptor): the game runs in an application that reports itself as Android.
 */
class AndroidRequestTest extends GameTest {

    /** The last request the stand-in received on each path: its URI and JSON body. */
    private static final Map<String, URI> uris = new ConcurrentHashMap<>();
    /**
     * Filled only for requests with a body; a later request on the same path replaces the entry.
     */
    private static final Map<String, JsonObject> bodies = new ConcurrentHashMap<>();

    /** Hides GameTest's desktop boot: the same game, booted as Android. */
    @BeforeAll
    static void bootGame() throws Exception {
        boot(true, () -> {
            recordRequests();
            return null;
        });
    }

    /** Puts a recorder in front of the stand-in's handler. */
    private static void recordRequests() throws Exception {
        HttpServer http = field(server, "server");
        Method serve = StubServer.class.getDeclaredMethod("serve", HttpExchange.class);
        serve.setAccessible(true);
        http.removeContext("/api/");
        http.createContext("/api/", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            // The key drops the prefix: /api/file/version becomes file/version.
            String path = exchange.getRequestURI().getPath().substring("/api/".length());
            uris.put(path, exchange.getRequestURI());
            if (body.length > 0) {
                bodies.put(path, JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject());
            }
            // The body was already read, so serve gets a fresh stream over the same bytes; null
            // leaves the response stream as it was.
            exchange.setStreams(new ByteArrayInputStream(body), null);
            try {
                serve.invoke(server, exchange);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        });
    }

    /** A view that keeps what the request hands it, and on which thread. */
    static class View implements DownloadSourceView {
        /**
         * Written on the thread that delivers the callback and read from the test thread, hence
         * volatile.
         */
        volatile FileVersionBean bean;
        volatile Thread thread;

        @Override
        public void getItemName(List<String> list) {
        }

        @Override
        public void getDownloadVersion(FileVersionBean bean) {
            this.thread = Thread.currentThread();
            this.bean = bean;
        }

        @Override
        public void getDownloadSource(FileHandle file) {
        }

        @Override
        public void update(float progress) {
        }
    }

    @Test
    void postBodySendsTheTokenAndHandsTheBeanToTheRenderThread() {
        newPlayer();
        // The token is read on the render thread, where newPlayer handed it to LoginUtil.
        String token = onRender(() -> LoginUtil.getInstance().getAccessToken());
        View view = new View();
        run(() -> new DownloadSourceRequest(view).getDownloadVersion());
        waitFor(() -> view.bean != null, "the version bean");

        // The token rides in the query, e.g. token abc gives access-token=abc, and again in the
        // JSON body.
        assertEquals("access-token=" + token, uris.get("file/version").getQuery());
        assertEquals(token, bodies.get("file/version").get("access-token").getAsString());
        assertEquals(BootApi.currentVersion, view.bean.getCurrentVersion());
        // The bean must reach the view on the render thread, not on a network thread.
        assertSame(onRender(Thread::currentThread), view.thread);
    }

    @Test
    void unauthorisedReplyLogsOutToLoginScreen() {
        newPlayer();
        run(() -> LoginUtil.getInstance().setAccessToken("expired"));
        GameOpenScreen home = open(() -> new GameOpenScreen(game));

        waitFor(() -> game.getScreen() instanceof LoginScreen, "back to LoginScreen");
        // A new LoginScreen replaces the home screen, and the client's login state is cleared.
        assertNotSame(home, screen());
        assertFalse(onRender(() -> LoginUtil.getInstance().isLogin()));
        assertTrue(toasted("道友，你已在其他地域重生！"));
    }

    @Test
    void resourceDownloadReportsProgressAndWritesTheZip() {
        // With the unzipped resources gone, WelcomeScreen is expected to download them again.
        run(() -> Gdx.files.external("unzipped/").deleteDirectory());
        WelcomeScreen welcome = open(() -> new WelcomeScreen(game));

        waitFor(() -> game.getScreen() instanceof LoginScreen, "the download to finish");
        // The welcome screen's private bar is read on the render thread and must end at 100.
        assertEquals(100f, onRender(() -> ((ProgressBar) field(welcome, "progressBar")).getValue()));
        assertTrue(onRender(() -> Gdx.files.external("unzipped/item/item_1.png").exists()));
        // This entry comes from the download just made, which replaced the one recorded at boot.
        assertEquals(0, bodies.get("file/downloadSource").get("currentVersion").getAsInt());
    }

    /** A loopback port nothing listens on. */
    private static int closedPort() throws IOException {
        // Port 0 takes a free port; the socket closes on return, so connecting there is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    @Test
    void aTransportFailureReachesTheListener() throws Exception {
        String url = "http://127.0.0.1:" + closedPort() + "/api/file/version";
        CompletableFuture<ApiException> failure = new CompletableFuture<>();
        run(() -> new BaseRequest().postBody(url, new HashMap<>(), new RequestResponseListener() {
            @Override
            public void onResponseSuccess(String responseBody) {
                // A success fails the future, so get throws instead of returning a code.
                failure.completeExceptionally(new AssertionError(responseBody));
            }

            @Override
            public void onResponseFail(ApiException e) {
                failure.complete(e);
            }
        }));
        // -100 is the code the request layer is expected to give a transport failure; get waits at
        // most 20 s.
        assertEquals(-100, failure.get(20, TimeUnit.SECONDS).getCode());
    }

    @Test
    void aFailedDownloadIsReportedOnTheRenderThread() throws Exception {
        String url = "http://127.0.0.1:" + closedPort() + "/api/file/downloadSource";
        CompletableFuture<Thread> thread = new CompletableFuture<>();
        run(() -> new BaseRequest().downloadFile(url, new RequestDownloadListener() {
            @Override
            public void onUpdate(long progress, long total, boolean done) {
            }

            @Override
            public void onDownloadSuccess(FileHandle file) {
                thread.completeExceptionally(new AssertionError("downloaded"));
            }

            @Override
            public void onDownloadError(ApiException e) {
                // The error callback records its thread for comparison with the render thread.
                thread.complete(Thread.currentThread());
            }
        }));
        assertSame(onRender(Thread::currentThread), thread.get(20, TimeUnit.SECONDS));
    }
}
