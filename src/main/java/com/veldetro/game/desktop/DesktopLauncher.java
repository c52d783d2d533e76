/*
 * Launches the desktop build. Without arguments it runs FairyGame with a NotifyEvent that grants
 * permissions at once, exits the app on request, and draws each message as a toast after every
 * frame. With an argument it loads that ApplicationListener class by name instead. main returns
 * from the Lwjgl3Application constructor only after the window closes, then ends the process.
 */
package com.veldetro.game.desktop;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.veldetro.game.FairyGame;
import com.veldetro.game.notify.NotifyEvent;
import com.veldetro.game.notify.PermissionSuccess;
import com.veldetro.game.util.AssetManagerUtil;

/**
 * Starts the game in a portrait desktop window; an optional argument names another
 * ApplicationListener (a sample in com.veldetro.game.test) to run instead.
 */
public class DesktopLauncher {

    public static void main(String[] args) throws Exception {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Veldetro");
        // A portrait window, 540 by 1170 pixels.
        config.setWindowedMode(540, 1170);
        config.useVsync(true);
        ApplicationListener listener;
        if (args.length > 0) {
            // The class must implement ApplicationListener and have an accessible no-argument
            // constructor; otherwise the exception escapes main.
            listener = (ApplicationListener) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        } else {
            DesktopNotifyEvent toast = new DesktopNotifyEvent();
            // Drawing after super.render puts the toast on top of the current screen.
            listener = new FairyGame(toast) {
                @Override
                public void render() {
                    super.render();
                    toast.draw();
                }
            };
        }
        new Lwjgl3Application(listener, config);
        // The window is closed; OkHttp's and the screens' worker threads are not waited for.
        System.exit(0);
    }

    /**
     * The desktop's NotifyEvent: a message shows at the bottom of the window for two seconds, as a
     * phone's toast would.
     */
    static class DesktopNotifyEvent extends NotifyEvent {
        /**
         * Shared by notify, which sets these two fields, and draw, which reads them each frame.
         */
        private String message;
        private long shownUntil;
        private SpriteBatch batch;
        private Texture background;
        private final GlyphLayout layout = new GlyphLayout();

        @Override
        public void requestPermissions(PermissionSuccess success) {
            // The desktop has no runtime permissions, so success is reported at once, inside the
            // same call.
            success.requestSuccess();
        }

        @Override
        public void exit(Object object) {
            // Ends the application loop; main then reaches System.exit.
            Gdx.app.exit();
        }

        @Override
        public void notify(Object object, String notify) {
            // String.valueOf logs a null message as "null", while draw skips a null message.
            Gdx.app.log("Notify", String.valueOf(notify));
            message = notify;
            // A new message replaces the old one and restarts the two-second timer.
            shownUntil = System.currentTimeMillis() + 2000;
        }

        void draw() {
            BitmapFont font = AssetManagerUtil.getInstance().getCommonBitmapFont();
            // Nothing is drawn before the common font exists.
            if (message == null || font == null || System.currentTimeMillis() > shownUntil) {
                return;
            }
            // The batch and background are created on the first visible toast and reused after
            // that.
            if (batch == null) {
                batch = new SpriteBatch();
                Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
                pixmap.setColor(new Color(0, 0, 0, 0.75f));
                pixmap.fill();
                background = new Texture(pixmap);
                pixmap.dispose();
            }
            int width = Gdx.graphics.getWidth();
            int height = Gdx.graphics.getHeight();
            // The projection is reset every frame to window pixels, so the toast follows resizes.
            batch.getProjectionMatrix().setToOrtho2D(0, 0, width, height);
            font.setColor(Color.WHITE);
            layout.setText(font, message);
            // Centered horizontally, 20% up from the bottom. font.draw treats y as the top of the
            // text.
            float x = (width - layout.width) / 2;
            float y = height * 0.2f;
            batch.begin();
            // Pads 20 px on each side, 16 px below and 16 px above. Text 200 by 30 gets a 240 by
            // 62 box whose bottom is at y - 46.
            batch.draw(background, x - 20, y - layout.height - 16, layout.width + 40, layout.height + 32);
            font.draw(batch, layout, x, y);
            batch.end();
        }
    }
}
