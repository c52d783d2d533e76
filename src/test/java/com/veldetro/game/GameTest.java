package com.veldetro.game;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.veldetro.game.login.LoginScreen;
import com.veldetro.game.net.OkhttpUtil;
import com.veldetro.game.notify.NotifyEvent;
import com.veldetro.game.notify.PermissionSuccess;
import com.veldetro.game.util.LoginUtil;
import com.veldetro.stub.Role;
import com.veldetro.stub.Store;
import com.veldetro.stub.StubServer;
import org.junit.jupiter.api.BeforeAll;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyInt;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

/**
 * Runs the real game under the headless backend (GL mocked, a 540×1170 portrait screen) against
 * the server stand-in, started in-process. One game per test class: it boots through WelcomeScreen,
 * which downloads the resources, and stops at LoginScreen.
 */
public abstract class GameTest {

    protected static StubServer server;
    protected static FairyGame game;
    protected static HeadlessApplication app;
    protected static final List<String> toasts = Collections.synchronizedList(new ArrayList<>());
    protected static boolean exited;
    private static int players;
    private static Thread renderThread;

    @BeforeAll
    static void bootGame() throws Exception {
        boot(false, () -> null);
    }

    /**
     * Starts the stand-in, runs beforeGame, then boots the game to LoginScreen, in an application
     * that reports itself as Android when asked.
     */
    protected static void boot(boolean android, Callable<?> beforeGame) throws Exception {
        // The fields are static and shared by every subclass. Once a game is up, later calls keep
        // it.
        if (game != null) {
            return;
        }
        // The headless backend resolves external files under user.home, so each run starts with no
        // downloaded resources.
        System.setProperty("user.home", Files.createTempDirectory("game-home").toString());
        server = new StubServer();
        // Port 0 takes any free port. The property is set before FairyGame is built.
        System.setProperty("api.url", server.start(0));
        beforeGame.call();
        game = new FairyGame(new NotifyEvent() {
            @Override
            public void requestPermissions(PermissionSuccess success) {
                // Permissions are granted at once, so boot never waits on them.
                success.requestSuccess();
            }

            @Override
            public void exit(Object object) {
                exited = true;
            }

            @Override
            public void notify(Object object, String notify) {
                toasts.add(notify);
            }
        });
        app = startApplication(game, android);
        waitFor(() -> game.getScreen() instanceof LoginScreen, "the game boots to LoginScreen");
    }

    /** Starts a headless application; android makes it report itself as Android. */
    protected static HeadlessApplication startApplication(ApplicationListener listener, boolean android) {
        GL20 gl = mockGl();
        // Set again in create, on the render thread, so the mock is in place whatever the backend
        // sets meanwhile.
        Gdx.gl = gl;
        Gdx.gl20 = gl;
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        // Frames, and so getFrameId, advance about 60 times a second; settle counts them.
        config.updatesPerSecond = 60;
        ApplicationListener wrapped = new ApplicationListener() {
            @Override
            public void create() {
                // onRender compares against this thread.
                renderThread = Thread.currentThread();
                Gdx.graphics = new ScreenGraphics(Gdx.graphics);
                Gdx.gl = gl;
                Gdx.gl20 = gl;
                listener.create();
                // The wrapper's own resize ignores the backend's calls, so the game only ever sees
                // 540×1170.
                listener.resize(540, 1170);
            }

            @Override
            public void resize(int width, int height) {
            }

            @Override
            public void render() {
                listener.render();
            }

            @Override
            public void pause() {
                listener.pause();
            }

            @Override
            public void resume() {
                listener.resume();
            }

            @Override
            public void dispose() {
                listener.dispose();
            }
        };
        return android ? new HeadlessApplication(wrapped, config) {
            @Override
            public ApplicationType getType() {
                return ApplicationType.Android;
            }
        } : new HeadlessApplication(wrapped, config);
    }

    private static GL20 mockGl() {
        GL20 gl = mock(GL20.class);
        // Nonzero handles here and a status of 1 below make every shader compile and link. The
        // mock's default of 0 would read as failure.
        when(gl.glCreateShader(anyInt())).thenReturn(1);
        when(gl.glCreateProgram()).thenReturn(1);
        AtomicInteger textures = new AtomicInteger();
        // Counts from 1, so every live texture has its own nonzero handle.
        when(gl.glGenTexture()).thenAnswer(inv -> textures.incrementAndGet());   // a freed texture's handle turns 0
        doAnswer(inv -> {
            ((IntBuffer) inv.getArgument(2)).put(0, 1);
            return null;
        }).when(gl).glGetShaderiv(anyInt(), eq(GL20.GL_COMPILE_STATUS), any(IntBuffer.class));
        doAnswer(inv -> {
            ((IntBuffer) inv.getArgument(2)).put(0, 1);
            return null;
        }).when(gl).glGetProgramiv(anyInt(), eq(GL20.GL_LINK_STATUS), any(IntBuffer.class));
        return gl;
    }

    /** The headless graphics with a phone's portrait size and density; time comes from the app. */
    static class ScreenGraphics extends MockGraphics {
        private final Graphics real;

        ScreenGraphics(Graphics real) {
            this.real = real;
        }

        @Override
        public int getWidth() {
            return 540;
        }

        @Override
        public int getHeight() {
            return 1170;
        }

        @Override
        public int getBackBufferWidth() {
            return 540;
        }

        @Override
        public int getBackBufferHeight() {
            return 1170;
        }

        @Override
        public float getDensity() {
            return 1.44f;
        }

        @Override
        public float getDeltaTime() {
            // Time and frame ids still come from the running application, so animations and settle
            // advance.
            return real.getDeltaTime();
        }

        @Override
        public long getFrameId() {
            return real.getFrameId();
        }
    }

    /** Runs code on the render thread and returns its result. */
    protected static <T> T onRender(Callable<T> code) {
        // Runs inline: posting from the render thread and then waiting would block the very frame
        // that should run the post.
        if (Thread.currentThread() == renderThread) {
            try {
                return code.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        CompletableFuture<T> future = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try {
                future.complete(code.call());
            } catch (Throwable e) {
                future.completeExceptionally(e);
            }
        });
        try {
            // A render thread stuck for 20 s fails the test instead of hanging it.
            return future.get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    protected static void run(Runnable code) {
        onRender(() -> {
            code.run();
            return null;
        });
    }

    /** Waits, up to 30 s, for a condition checked on the render thread. */
    protected static void waitFor(BooleanSupplier condition, String what) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            // Checked on the render thread, so the condition sees UI state between frames, never
            // mid-frame.
            if (onRender(condition::getAsBoolean)) {
                return;
            }
            // About three frames pass between checks.
            sleep(50);
        }
        throw new AssertionError("timed out waiting for: " + what);
    }

    protected static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A new account with a role on server "1", logged in on the client as LoginScreen leaves it. */
    protected static Role newPlayer() {
        // A reply to an earlier test's request, sent for its player, would otherwise land after the new one's.
        waitFor(() -> OkhttpUtil.Companion.getOkHttpClient() == null
                || OkhttpUtil.Companion.getOkHttpClient().dispatcher().runningCallsCount() == 0, "earlier replies");
        synchronized (server.store) {
            players++;
            // The counter and nanoTime suffix keep names distinct across tests against the same
            // store.
            Store.Account account = server.store.newAccount("player" + players + "x" + System.nanoTime() % 10000, "pw123456");
            account.hasRealName = 1;
            Role role = server.store.newRole(account, "1", "道友" + players, 1);
            String token = server.store.newToken(account);
            run(() -> {
                LoginUtil.getInstance().setAccessToken(token);
                LoginUtil.getInstance().setUserId(role.userId);
            });
            return role;
        }
    }

    /** Opens a screen as the game does, on the render thread. */
    protected static <T extends Screen> T open(Callable<T> make) {
        return onRender(() -> {
            T screen = make.call();
            game.setScreen(screen);
            return screen;
        });
    }

    protected static Screen screen() {
        return onRender(game::getScreen);
    }

    protected static Stage stage() {
        return onRender(() -> (Stage) field(game.getScreen(), "stage"));
    }

    /** Reads a field, declared on the object's class or a superclass, whatever its access. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object object, String name) {
        // The subclass is searched first, so a field redeclared lower down wins.
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return (T) field.get(object);
            } catch (NoSuchFieldException e) {
                // look further up
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name + " on " + object.getClass());
    }

    /** Every actor on the current screen's stage, dialogs included, that matches. */
    protected static List<Actor> actors(Predicate<Actor> match) {
        return onRender(() -> {
            List<Actor> found = new ArrayList<>();
            // The root itself is tested too.
            collect(stage().getRoot(), match, found);
            return found;
        });
    }

    protected static void collect(Actor actor, Predicate<Actor> match, List<Actor> found) {
        if (match.test(actor)) {
            found.add(actor);
        }
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                collect(child, match, found);
            }
        }
    }

    /** The file a drawable is drawn from, as libGDX names it ("img/add.png"), or "" for none. */
    protected static String drawnFile(Drawable drawable) {
        if (!(drawable instanceof TextureRegionDrawable)) {
            return "";
        }
        TextureData data = ((TextureRegionDrawable) drawable).getRegion().getTexture().getTextureData();
        return data instanceof FileTextureData ? ((FileTextureData) data).getFileHandle().path() : "";
    }

    /** The file an Image actor draws, or "" for any other actor. */
    protected static String imageFile(Actor actor) {
        return actor instanceof Image ? drawnFile(((Image) actor).getDrawable()) : "";
    }

    /** The images on the current screen drawn from this file, in stage order. */
    protected static List<Actor> images(String file) {
        return actors(a -> imageFile(a).equals(file));
    }

    /** The first image drawn from this file, once there is one. */
    protected static Actor image(String file) {
        waitFor(() -> !images(file).isEmpty(), "an image " + file);
        return images(file).get(0);
    }

    /** The label showing exactly this text on the current screen, or null. */
    protected static Label label(String text) {
        List<Actor> found = actors(a -> a instanceof Label && ((Label) a).getText().toString().equals(text));
        return found.isEmpty() ? null : (Label) found.get(0);
    }

    protected static boolean shows(String text) {
        return !actors(a -> a instanceof Label && a.isVisible() && ((Label) a).getText().toString().contains(text)).isEmpty();
    }

    /** Taps the middle of an actor as a player would: a touch down and up on the stage there. */
    protected static void click(Actor actor) {
        run(() -> {
            Stage stage = actor.getStage();
            // The actor's centre in stage coordinates, e.g. (50, 20) for a 100×40 actor at the
            // stage origin.
            Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
            // touchDown expects screen coordinates, with y pointing down, so the point is
            // converted back.
            stage.stageToScreenCoordinates(point);
            // Pointer 0, left button.
            stage.touchDown((int) point.x, (int) point.y, 0, 0);
            stage.touchUp((int) point.x, (int) point.y, 0, 0);
        });
    }

    /** Lets a few frames pass, so that what was just added is laid out. */
    protected static void settle() {
        long frame = onRender(() -> Gdx.graphics.getFrameId());
        // frame + 2 means at least two more frames have run in full.
        waitFor(() -> Gdx.graphics.getFrameId() > frame + 2, "the layout of the next frames");
    }

    /** Taps the label with this text. */
    protected static void click(String text) {
        waitFor(() -> label(text) != null, "a label " + text);
        // A label just added may sit at 0,0 until layout runs, and a tap then would miss it.
        settle();
        click(label(text));
    }

    protected static boolean toasted(String text) {
        synchronized (toasts) {
            // Iterating a synchronized list needs its lock held by hand. Null toasts are skipped.
            return toasts.stream().anyMatch(t -> t != null && t.contains(text));
        }
    }
}
