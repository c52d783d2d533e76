/*
 * Makes a flat-colour drawable: a filled pixmap of the given size is uploaded as a texture and
 * wrapped in a nine-patch with the given edge widths.
 */
package com.veldetro.game.test;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;

/** Solid-colour nine-patch drawables for the test screens. */
public class NinePatchFactory {

    public static Drawable createSolidColorNinePatchDrawable(int width, int height, Color color, int left, int right, int top, int bottom) {
        Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
        pixmap.setColor(color);
        pixmap.fill();
        Texture texture = new Texture(pixmap);
        // The uploaded texture keeps the pixels, so the pixmap can go; the texture is not freed
        // here.
        pixmap.dispose();
        return new NinePatchDrawable(new NinePatch(texture, left, right, top, bottom));
    }
}
