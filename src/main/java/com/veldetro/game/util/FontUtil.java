/*
 * Generates bitmap fonts from the bundled TrueType file with linear filtering. One kind is a fixed
 * 32-pixel font whose glyphs are made as text needs them; the other is a coloured font sized from
 * a dp value, with all its glyphs made up front.
 */
package com.veldetro.game.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

/** FreeType fonts from font/font.ttf. */
public class FontUtil {
    private static final String FONT_PATH = "font/font.ttf";

    public static BitmapFont createDefaultFont() {
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(FONT_PATH));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 32;
        // Incremental glyphs are rendered later from the generator, so that generator is left
        // undisposed.
        parameter.incremental = true;
        parameter.minFilter = Texture.TextureFilter.Linear;
        parameter.magFilter = Texture.TextureFilter.Linear;
        return generator.generateFont(parameter);
    }

    public static BitmapFont getFont(int sizeDp, String colorHex, String text) {
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(FONT_PATH));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = DpToPx.dipToPx(sizeDp);
        parameter.color = Color.valueOf(colorHex);
        // Only listed characters get glyphs, so any glyphs the text needs beyond the default set,
        // such as Chinese, must be added here; null text adds none.
        parameter.characters = FreeTypeFontGenerator.DEFAULT_CHARS + (text == null ? "" : text);
        parameter.minFilter = Texture.TextureFilter.Linear;
        parameter.magFilter = Texture.TextureFilter.Linear;
        BitmapFont font = generator.generateFont(parameter);
        generator.dispose();
        return font;
    }
}
