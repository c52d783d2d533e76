package com.veldetro.game.util;

import com.badlogic.gdx.Gdx;

public class DpToPx {
    /**
     * 依据设备密度将dp转为px
     *
     * @param dpValue dp值
     * @return px值
     */
    public static int dipToPx(float dpValue) {
        // getDensity() is 1 at 160 dpi, so 50 dp at density 2 gives 100 px; the result is
        // truncated.
        final float scale = Gdx.graphics.getDensity();
        return (int) (dpValue * scale);
    }

    /**
     * 计算适配屏幕宽度的px值
     *
     * @param num 设计稿 宽度数值
     */
    public static int widthPx(float num) {
        // 屏幕宽度与设计稿宽度(375dp)之比
        float widthMultiple = Gdx.graphics.getWidth() * 1.0f / dipToPx(375.0f);
        // Scales a design value by the screen width over 375 dp: 1080px wide at density 3 gives
        // 1080/1125 = 0.96, so 100 becomes 288 px.
        return (int) (num * Gdx.graphics.getDensity() * widthMultiple);
    }

    /**
     * 计算适配屏幕高度的px值
     *
     * @param num 设计稿 高度度数值
     */
    public static int heightPx(float num) {
        // 屏幕高度与设计稿高度(812dp)之比
        float heightMultiple = Gdx.graphics.getHeight() * 1.0f / dipToPx(812.0f);
        // Same as widthPx against an 812 dp design height.
        return (int) (num * Gdx.graphics.getDensity() * heightMultiple);
    }
}
