/*
 * Holds one app-wide default BitmapFont in a lazily created singleton. The font stays null until
 * createCommonBitmapFont runs, so that call must come before any code reads the font.
 */
package com.veldetro.game.util;

import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class AssetManagerUtil {
    public BitmapFont commonBitmapFont;

    private AssetManagerUtil() {

    }

    public static AssetManagerUtil getInstance() {
        return AssetManagerUtil.AssetManagerHolder.assetManagerUtil;
    }

    public void createCommonBitmapFont() {
        commonBitmapFont = FontUtil.createDefaultFont();
    }

    /**
     * 默认字体
     */
    public BitmapFont getCommonBitmapFont() {
        return commonBitmapFont;
    }

    /**
     * The holder's static field is set up only when the holder class is first used, which makes
     * getInstance create the one instance on its first call.
     */
    public static class AssetManagerHolder {
        public static AssetManagerUtil assetManagerUtil = new AssetManagerUtil();
    }

}
