/*
 * Supplies a Drawable that paints a vertical gradient background. Each draw call builds a Pixmap
 * one pixel wide and as tall as the area, fills it row by row with blended colours, turns it into
 * a texture, stretches that over the area and frees both. Every padding and minimum-size getter
 * returns 0 and every setter ignores its value, so a layout sizes this drawable only from its
 * cell.
 */
package com.veldetro.game.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class DrawableUtil {
    public static Drawable getGradientDrawable(String startColor, String endColor) {
        return new Drawable() {
            @Override
            public void draw(Batch batch, float x, float y, float width, float height) {
                // 创建一个像素图像用于渐变
                Pixmap gradientPixmap = new Pixmap(1, (int) height, Pixmap.Format.RGBA8888);

                // 设置渐变颜色
                Color topColor  = Color.valueOf("#E9F8F9");
                Color bottomColor  = Color.valueOf("#E8F7F8");

                // 填充像素图像以创建渐变效果
                for (int i = 0; i < height; i++) {
                    // i / height runs from 0 toward 1, so row i gets topColor moved that fraction
                    // of the way to bottomColor: with a height of 4 the rows get 0, 0.25, 0.5 and
                    // 0.75. cpy leaves topColor itself unchanged, because lerp alters the Color it
                    // is called on.
                    Color currColor = topColor.cpy().lerp(bottomColor, i / height);
                    gradientPixmap.setColor(currColor);
                    // Pixmap rows count down from the top, so row 0, which holds the top colour,
                    // appears at the top of the drawn area.
                    gradientPixmap.fillRectangle(0, i, 1, 1);
                }

                // 将像素图像转换为纹理
                Texture gradientTexture = new Texture(gradientPixmap);

                // 绘制背景
                batch.draw(gradientTexture, x, y, width, height);

                // 释放资源
                gradientPixmap.dispose();
                gradientTexture.dispose();
            }

            @Override
            public float getLeftWidth() {
                return 0;
            }

            @Override
            public void setLeftWidth(float leftWidth) {

            }

            @Override
            public float getRightWidth() {
                return 0;
            }

            @Override
            public void setRightWidth(float rightWidth) {

            }

            @Override
            public float getTopHeight() {
                return 0;
            }

            @Override
            public void setTopHeight(float topHeight) {

            }

            @Override
            public float getBottomHeight() {
                return 0;
            }

            @Override
            public void setBottomHeight(float bottomHeight) {

            }

            @Override
            public float getMinWidth() {
                return 0;
            }

            @Override
            public void setMinWidth(float minWidth) {

            }

            @Override
            public float getMinHeight() {
                return 0;
            }

            @Override
            public void setMinHeight(float minHeight) {

            }
        };
    }
}
