/*
 * Builds scene2d TextFields for the login forms, with a rounded, bordered background and a thin
 * black cursor drawn at runtime. The background and cursor drawables are static: the first call
 * that needs them creates them, and every later field shares them. createDefaultTextField uses the
 * shared common bitmap font scaled for 14dp. createTextField asks FontUtil for a 15dp font in the
 * given color. Both go through createTextFieldStyle for the message font and the drawables.
 */
package com.veldetro.game.login;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.veldetro.game.util.AssetManagerUtil;
import com.veldetro.game.util.DpToPx;
import com.veldetro.game.util.FontUtil;

public class LoginTextFieldStyle {
        /**
         * Built once by ensureResourcesInitialized and reused by every field, so the border color
         * is whatever backgroundHex the first building call passed.
         */
        private static Drawable backgroundDrawable;
        private static Drawable cursorDrawable;

        private static final int WIDTH = DpToPx.dipToPx(250);
        private static final int HEIGHT = DpToPx.dipToPx(45);
        private static final int CORNER_RADIUS = DpToPx.dipToPx(3.5f);

        public static TextField createDefaultTextField(String hint, String messageText) {
            // Because this runs before createTextFieldStyle, the "#D4C59E" passed next never picks
            // the border; the border is #9FB5C6 unless an earlier call already built the
            // drawables.
            ensureResourcesInitialized("#9FB5C6");

            TextField.TextFieldStyle loginFieldStyle = createTextFieldStyle(messageText, "#D2D2D2", "#D4C59E");

            loginFieldStyle.font = AssetManagerUtil.getInstance().commonBitmapFont;
            loginFieldStyle.fontColor = Color.valueOf("#333333");

            BitmapFont font = loginFieldStyle.font;
            // If dipToPx(14) returned 42, the scale would be 42 / 32 = 1.3125; setScale changes
            // the shared commonBitmapFont itself, so other widgets using that font get the same
            // scale.
            float fontScale = DpToPx.dipToPx(14) * 1.0f / 32; // 假设基准是 32，根据实际需要调整
            font.getData().setScale(fontScale);

            loginFieldStyle.background = backgroundDrawable;
            loginFieldStyle.cursor = cursorDrawable;

            TextField textField = new TextField("", loginFieldStyle);

            // The hint is the placeholder shown while the field is empty; messageText is only
            // handed to FontUtil for the message font.
            textField.setMessageText(hint);

            return textField;
        }

        public static TextField createTextField(String hint, String messageText, String messageHex, String fontHex, String backgroundHex) {
            // Passes an empty string as the text given to FontUtil.getFont; in both forms the
            // field itself starts empty.
            return createTextField(hint, messageText, messageHex, fontHex, backgroundHex, "");
        }

        public static TextField createTextField(String hint, String messageText, String messageHex, String fontHex, String backgroundHex, String text) {
            TextField.TextFieldStyle loginFieldStyle = createTextFieldStyle(messageText, messageHex, backgroundHex);
            loginFieldStyle.font = FontUtil.getFont(15, fontHex, text);
            loginFieldStyle.fontColor = Color.valueOf(fontHex);
            TextField textField = new TextField("", loginFieldStyle);

            textField.setMessageText(hint);

            return textField;
        }

        public static TextField.TextFieldStyle createTextFieldStyle(String messageText, String messageHex, String backgroundHex) {
            ensureResourcesInitialized(backgroundHex);

            TextField.TextFieldStyle style = new TextField.TextFieldStyle();

            style.messageFont = FontUtil.getFont(15, messageHex, messageText);
            style.background = backgroundDrawable;
            style.cursor = cursorDrawable;

            return style;
        }

        private static void ensureResourcesInitialized(String backgroundHex) {
            // The null checks make the build happen once; background colors passed after that are
            // ignored.
            if (backgroundDrawable == null || cursorDrawable == null) {
                Pixmap pixmap = createBackgroundPixmap(backgroundHex);
                backgroundDrawable = new NinePatchDrawable(createNinePatch(pixmap));
                // The pixmap is freed only after createNinePatch has uploaded it into a Texture.
                cursorDrawable = new NinePatchDrawable(createCursorPatch());

                // 释放Pixmap资源
                pixmap.dispose();
            }
        }


        private static Pixmap createBackgroundPixmap(String backgroundHex) {
            Pixmap pixmap = new Pixmap(WIDTH, HEIGHT, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            drawRoundedRectangle(pixmap, 0, 0, WIDTH, HEIGHT, CORNER_RADIUS, DpToPx.dipToPx(1), Color.valueOf(backgroundHex));
            return pixmap;
        }

        private static NinePatch createNinePatch(Pixmap pixmap) {
            Texture texture = new Texture(pixmap);
            // All four splits equal the corner radius, so the corners keep their size while the
            // edges and center stretch to the field; padLeft keeps text 14dp from the left border.
            NinePatch ninePatch = new NinePatch(texture,
                    CORNER_RADIUS,
                    CORNER_RADIUS,
                    CORNER_RADIUS,
                    CORNER_RADIUS);
            ninePatch.setPadLeft(DpToPx.dipToPx(14));
            return ninePatch;
        }

        private static NinePatch createCursorPatch() {
            // A column one pixel wide and as tall as the field; zero splits let the whole image
            // stretch to the cursor's drawn size.
            Pixmap cursorMap = new Pixmap(1, HEIGHT, Pixmap.Format.RGBA8888);
            cursorMap.setColor(Color.BLACK);
            cursorMap.fill();

            Texture cursorTexture = new Texture(cursorMap);
            cursorMap.dispose(); // 释放Pixmap资源

            return new NinePatch(cursorTexture, 0, 0, 0, 0);
        }

        // 绘制圆角矩形的工具方法
        private static void drawRoundedRectangle(Pixmap pixmap, int x, int y, int width, int height, int radius, int borderWidth, Color color) {
            // Two crossing rectangles plus four corner circles, filled in the border color, form
            // the outer rounded shape; with width 100, height 40 and radius 4, the bands are
            // (0,4,100,32) and (4,0,92,40).
            pixmap.setColor(color);

            // 绘制圆角矩形的边框
            pixmap.fillRectangle(x, y + radius, width, height - 2 * radius); // 中间矩形
            pixmap.fillRectangle(x + radius, y, width - 2 * radius, height); // 左右矩形

            // 绘制四个圆角
            pixmap.fillCircle(x + radius, y + radius, radius); // 左上角
            // The -1 puts far corner centers at width - radius - 1, so the circle reaches exactly
            // the last pixel column: width 100 and radius 4 give center 95 and edge 99.
            pixmap.fillCircle(x + width - radius - 1, y + radius, radius); // 右上角
            pixmap.fillCircle(x + radius, y + height - radius - 1, radius); // 左下角
            pixmap.fillCircle(x + width - radius - 1, y + height - radius - 1, radius); // 右下角

            // 绘制内部白色，挖空边框
            pixmap.setColor(Color.WHITE);
            // Repainting white, inset by borderWidth, leaves only a ring in the border color; with
            // height 40, radius 4 and border 1, the inner band starts at y 5 and is 30 high,
            // inside the outer band at y 4 that is 32 high.
            pixmap.fillRectangle(x + borderWidth, y + radius + borderWidth, width - 2 * borderWidth, height - 2 * radius - 2 * borderWidth);
            pixmap.fillRectangle(x + radius + borderWidth, y + borderWidth, width - 2 * radius - 2 * borderWidth, height - 2 * borderWidth);
            pixmap.fillCircle(x + radius, y + radius, radius - borderWidth); // 左上角
            pixmap.fillCircle(x + width - radius - 1, y + radius, radius - borderWidth); // 右上角
            pixmap.fillCircle(x + radius, y + height - radius - 1, radius - borderWidth); // 左下角
            pixmap.fillCircle(x + width - radius - 1, y + height - radius - 1, radius - borderWidth); // 右下角
        }
    }
