/*
 * Builds scene2d UI pieces in code: labels on a common bitmap font, and textures, drawables and
 * progress bars painted pixel by pixel into Pixmaps. Sizes passed in go through DpToPx.dipToPx
 * before use, except the width of createHorizontalLineImage. Each painting step fills a Pixmap and
 * uploads it into a new Texture, and any Pixmap that is disposed is disposed only after that
 * upload. The Textures end up inside the returned object, and the caller owns them.
 * generateInterpolatedColor makes the gradient texture that createInterpolatedColorProgressBar
 * takes as its fill.
 */
package com.veldetro.game.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.kotcrab.vis.ui.widget.VisImage;
import com.kotcrab.vis.ui.widget.VisLabel;

public class UIUtil {


    /**
     * Changes the colour, break characters and texture filter on the font object that
     * getCommonBitmapFont returns, so anything else holding that same object sees these changes
     * too.
     */
    public static VisLabel generateLabel(int fontSize, String color, String content) {
        Label.LabelStyle labelStyle = new Label.LabelStyle();
        BitmapFont bitmapFont = AssetManagerUtil.getInstance().getCommonBitmapFont();
        bitmapFont.setColor(Color.valueOf(color));
        // Every character of the content becomes a wrap point. Text without spaces can then wrap
        // between any two characters instead of only at whitespace.
        bitmapFont.getData().breakChars = content.toCharArray();
        // Linear filtering keeps glyphs smooth when setFontScale below stretches or shrinks them.
        bitmapFont.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        labelStyle.font = bitmapFont;
        labelStyle.fontColor = Color.valueOf(color);
        VisLabel label = new VisLabel(content, labelStyle);
        // Treats the font as drawn at 32 pixels: a converted size of 48 gives scale 1.5, and 16
        // gives 0.5.
        label.setFontScale(DpToPx.dipToPx(fontSize) * 1F / 32);

        return label;
    }

    /**
     * Same as createCornerBackgroundWithBorderWidth with the band fixed at 1 dp. In
     * drawRoundedRectangle, the colour argument fills the whole shape first and borderColor is
     * drawn over the inset interior. So colour shows as the outer band and borderColor as the
     * inside.
     */
    public static Drawable createCornerBackground(int width, int height, float radius, String color, String borderColor) {

        // 定义图片宽度和高度
        int imageWidth = DpToPx.dipToPx(width);
        int imageHeight = DpToPx.dipToPx(height);
        int radiusInt = DpToPx.dipToPx(radius);

        // 创建Pixmap
        Pixmap pixmap = new Pixmap(imageWidth, imageHeight, Pixmap.Format.RGBA8888);
        pixmap.fill(); // 填充透明背景

        // 设置颜色为白色
        pixmap.setColor(Color.WHITE); // 白色

        // 画一个带边框的圆角矩形
        drawRoundedRectangle(pixmap, 0, 0, imageWidth, imageHeight, radiusInt, DpToPx.dipToPx(1.0F), Color.valueOf(color), Color.valueOf(borderColor));

        // 将Pixmap转换为Texture
        Texture texture = new Texture(pixmap);

        // 创建九宫格 (NinePatch)
        NinePatch ninePatch = new NinePatch(texture, radiusInt, radiusInt, radiusInt, radiusInt);
        // 清理资源
        pixmap.dispose();

        // The NinePatch keeps a radius-wide margin fixed on every side, so the corners keep their
        // curve while the middle stretches to whatever size the drawable is laid out at.
        return new NinePatchDrawable(ninePatch);
    }

    /**
     * The converted border width must stay below the converted radius, or the inner corner circles
     * get a zero or negative radius.
     */
    public static Drawable createCornerBackgroundWithBorderWidth(int width, int height, float radius, float borderWidth, String color, String borderColor) {

        // 定义图片宽度和高度
        int imageWidth = DpToPx.dipToPx(width);
        int imageHeight = DpToPx.dipToPx(height);
        int radiusInt = DpToPx.dipToPx(radius);

        // 创建Pixmap
        Pixmap pixmap = new Pixmap(imageWidth, imageHeight, Pixmap.Format.RGBA8888);
        pixmap.fill(); // 填充透明背景

        // 设置颜色为白色
        pixmap.setColor(Color.WHITE); // 白色

        // 画一个带边框的圆角矩形
        drawRoundedRectangle(pixmap, 0, 0, imageWidth, imageHeight, radiusInt, DpToPx.dipToPx(borderWidth), Color.valueOf(color), Color.valueOf(borderColor));

        // 将Pixmap转换为Texture
        Texture texture = new Texture(pixmap);

        // 创建九宫格 (NinePatch)
        NinePatch ninePatch = new NinePatch(texture, radiusInt, radiusInt, radiusInt, radiusInt);
        // 清理资源
        pixmap.dispose();

        return new NinePatchDrawable(ninePatch);
    }

    /**
     * Paints a filled rounded rectangle in color, then a smaller one inset by borderWidth in
     * borderColor over it. Assumes 2 * radius fits within width and height, and that borderWidth
     * is below radius.
     */
    private static void drawRoundedRectangle(Pixmap pixmap, int x, int y, int width, int height, int radius, int borderWidth, Color color, Color borderColor) {
        // 画矩形
        pixmap.setColor(color);
        // A wide band and a tall band overlap as a cross, leaving only the four corner squares for
        // the circles to round off.
        pixmap.fillRectangle(x, y + radius, width, height - 2 * radius);
        pixmap.fillRectangle(x + radius, y, width - 2 * radius, height);

        // 画4个角的圆
        pixmap.fillCircle(x + radius, y + radius, radius);
        // Right and bottom centres sit at size - radius - 1 so the circle ends on the last pixel:
        // with width 100 and radius 10 the centre is 89 and it reaches column 99.
        pixmap.fillCircle(x + width - radius - 1, y + radius, radius);
        pixmap.fillCircle(x + radius, y + height - radius - 1, radius);
        pixmap.fillCircle(x + width - radius - 1, y + height - radius - 1, radius);

        // 画内层区域（向内缩进边框宽度）
        pixmap.setColor(borderColor);
        // The inner cross is the outer one shrunk by borderWidth on each side. The outer colour
        // stays visible only in that border-wide band.
        pixmap.fillRectangle(x + borderWidth, y + radius + borderWidth, width - 2 * borderWidth, height - 2 * radius - 2 * borderWidth);
        pixmap.fillRectangle(x + radius + borderWidth, y + borderWidth, width - 2 * radius - 2 * borderWidth, height - 2 * borderWidth);

        // 画内层区域的圆角
        pixmap.fillCircle(x + radius, y + radius, radius - borderWidth);
        // Inner corners reuse the outer centres with radius reduced by borderWidth, so the curved
        // part of the band is as thick as the straight edges.
        pixmap.fillCircle(x + width - radius - 1, y + radius, radius - borderWidth);
        pixmap.fillCircle(x + radius, y + height - radius - 1, radius - borderWidth);
        pixmap.fillCircle(x + width - radius - 1, y + height - radius - 1, radius - borderWidth);
    }

    /**
     * Fills one solid rounded rectangle in a single colour with no inner area. It returns a plain
     * Texture rather than a NinePatch, so the whole image, corners included, scales when drawn at
     * another size. Corner centres here are at size - radius, without the -1 used in
     * drawRoundedRectangle.
     */
    public static Texture createBorder(int width, int height, float radius, String color) {
        // 定义图片宽度和高度
        int imageWidth = DpToPx.dipToPx(width);
        int imageHeight = DpToPx.dipToPx(height);
        int radiusInt = DpToPx.dipToPx(radius);

        // 创建Pixmap
        Pixmap pixmap = new Pixmap(imageWidth, imageHeight, Pixmap.Format.RGBA8888);
        // 设置颜色
        pixmap.setColor(Color.valueOf(color));

        // 画4个角的圆
        pixmap.fillCircle(radiusInt, radiusInt, radiusInt);
        pixmap.fillCircle(imageWidth - radiusInt, radiusInt, radiusInt);
        pixmap.fillCircle(radiusInt, imageHeight - radiusInt, radiusInt);
        pixmap.fillCircle(imageWidth - radiusInt, imageHeight - radiusInt, radiusInt);

        pixmap.fillRectangle(radiusInt, 0, imageWidth - 2 * radiusInt, imageHeight);
        pixmap.fillRectangle(0, radiusInt, imageWidth, imageHeight - 2 * radiusInt);

        // 将Pixmap转换为Texture
        return new Texture(pixmap);
    }

    /**
     * Both dimensions are converted, and the result is one solid block of colour that the caller
     * owns and must dispose.
     */
    public static Texture createHorizontalLineTexture(float width, float height, Color color) {
        // 创建Pixmap
        Pixmap pixmap = new Pixmap(DpToPx.dipToPx(width), DpToPx.dipToPx(height), Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fill();

        // 将Pixmap转换为Texture
        Texture texture = new Texture(pixmap);
        pixmap.dispose(); // 释放Pixmap资源

        return texture;
    }

    /**
     * The width is used as raw pixels while the height is converted, so callers pass an
     * already-pixel width.
     */
    public static VisImage createHorizontalLineImage(int width, float height, Color color) {
        // 创建Pixmap
        Pixmap pixmap = new Pixmap(width, DpToPx.dipToPx(height), Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fill();

        // 将Pixmap转换为Texture
        Texture texture = new Texture(pixmap);
        pixmap.dispose(); // 释放Pixmap资源

        return new VisImage(texture);
    }



    /**
     * Both Pixmaps are one pixel wide; the bar stretches them across its width. The background and
     * the fill can have different heights. Only knobBefore is set, so no knob is drawn, just the
     * part from the start up to the current value.
     */
    public static ProgressBar createProgressBar(int height, int progressHeight, String color, String progressColor) {
        Pixmap background = new Pixmap(1, DpToPx.dipToPx(height), Pixmap.Format.RGBA8888);
        background.setColor(Color.valueOf(color)); // 背景颜色
        background.fill();
        TextureRegionDrawable progressBarBackground = new TextureRegionDrawable(new TextureRegion(new Texture(background)));

        Pixmap progressBar = new Pixmap(1, DpToPx.dipToPx(progressHeight), Pixmap.Format.RGBA8888);
        progressBar.setColor(Color.valueOf(progressColor)); // 进度条颜色
        progressBar.fill();
        TextureRegionDrawable progressBarKnob = new TextureRegionDrawable(new TextureRegion(new Texture(progressBar)));

        ProgressBar.ProgressBarStyle progressBarStyle = new ProgressBar.ProgressBarStyle();
        progressBarStyle.background = progressBarBackground;
        progressBarStyle.knobBefore = progressBarKnob;

        background.dispose();
        progressBar.dispose();

        // Horizontal bar from 0 to 100 in steps of 1, so values act as percentages.
        ProgressBar actionProgressBar = new ProgressBar(0, 100, 1, false, progressBarStyle);
        actionProgressBar.setValue(50); // 设置初始进度为 50%
        return actionProgressBar;
    }

    /**
     * The background uses the same converted height as generateInterpolatedColor, so the
     * background and the gradient fill line up when built with the same progressHeight.
     * progressTexture is not disposed here and stays in use by the returned bar.
     */
    public static ProgressBar createInterpolatedColorProgressBar(float progressHeight, String color, Texture progressTexture) {
        // 创建背景
        Pixmap background = new Pixmap(1, DpToPx.dipToPx(progressHeight), Pixmap.Format.RGBA8888);
        background.setColor(Color.valueOf(color)); // 背景颜色
        background.fill();
        TextureRegionDrawable progressBarBackground = new TextureRegionDrawable(new TextureRegion(new Texture(background)));

        // 创建渐变进度条
        TextureRegionDrawable progressBarKnob = new TextureRegionDrawable(new TextureRegion(progressTexture));
        // One pixel, as a plain bar's strip: the bar adds half the knob's width to the filled part.
        progressBarKnob.setMinWidth(1);

        // 创建进度条样式
        ProgressBar.ProgressBarStyle progressBarStyle = new ProgressBar.ProgressBarStyle();
        progressBarStyle.background = progressBarBackground;
        progressBarStyle.knobBefore = progressBarKnob;

        background.dispose();

        // 创建ProgressBar
        ProgressBar actionProgressBar = new ProgressBar(0, 100, 1, false, progressBarStyle);
        actionProgressBar.setValue(50); // 设置初始进度为 50%
        return actionProgressBar;
    }

    /**
     * Builds a 256-column gradient from startColorHex to endColorHex. Every row of a column gets
     * the same colour, so the gradient runs purely left to right.
     */
    public static Texture generateInterpolatedColor(float progressHeight, String startColorHex, String endColorHex) {
        // 创建一个带有渐变颜色的Texture; the bar stretches its 256 columns over the filled part.
        Pixmap pixmap = new Pixmap(256, DpToPx.dipToPx(progressHeight), Pixmap.Format.RGBA8888);

        // 转换颜色
        Color startColor = Color.valueOf(startColorHex);
        Color endColor = Color.valueOf(endColorHex);

        // 渐变算法：沿着Pixmap的宽度进行线性插值
        for (int i = 0; i < pixmap.getWidth(); i++) {
            for (int j = 0; j < pixmap.getHeight(); j++) {
                // t is column / 256, so it never reaches 1: column 128 gives 0.5, the midpoint,
                // and the last column, 255, gives 255/256, just short of the end colour.
                float t = (float) i / pixmap.getWidth(); // t 从 0 到 1
                // lerp changes the Color it is called on, so copying first keeps startColor fixed;
                // without cpy each pixel would blend from the previous result.
                Color interpolatedColor = startColor.cpy().lerp(endColor, t);

                // Packs the colour into one RGBA8888 int, the format drawPixel expects for this
                // Pixmap format.
                int rgba = Color.rgba8888(interpolatedColor);  // 将颜色转为 rgba8888 格式
                pixmap.drawPixel(i, j, rgba);  // 绘制渐变的像素
            }
        }

        // 创建纹理
        Texture texture = new Texture(pixmap);
        pixmap.dispose();
        return texture;
    }



}
