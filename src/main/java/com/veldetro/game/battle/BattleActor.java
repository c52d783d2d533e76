/*
 * A scene2d actor that draws one texture stretched to its bounds, tinted by its color and its
 * parent's alpha. The size is given in dp and converted to pixels; the position is taken as pixels
 * and also kept as the home point that ActionCreator returns it to. The actor owns its texture:
 * setTexture frees the one it replaces, and dispose frees the current one.
 */
package com.veldetro.game.battle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.veldetro.game.util.DpToPx;

// A battle sprite sized in dp and placed in px, which owns its texture
public class BattleActor extends Actor {
    private Texture texture;

    /**
     * Package-private home position, read by ActionCreator as the start and return point of every
     * animation.
     */
    float originalX;
    float originalY;

    public BattleActor(String path, float widthDp, float heightDp, float x, float y) {
        // Loads the texture from an internal path.
        init(new Texture(path), widthDp, heightDp, x, y);
    }

    public BattleActor(boolean isPlayer, String path, float widthDp, float heightDp, float x, float y) {
        Texture texture = null;
        // The texture is loaded from external storage only when isPlayer is false and the file
        // exists. Otherwise it stays null and nothing is drawn until setTexture supplies one.
        if (!isPlayer) {
            FileHandle file = Gdx.files.external(path);
            if (file.exists()) {
                texture = new Texture(file);
            }
        }
        init(texture, widthDp, heightDp, x, y);
    }

    private void init(Texture texture, float widthDp, float heightDp, float x, float y) {
        this.texture = texture;
        // x and y are used as given, while width and height go through dp conversion.
        setBounds(x, y, DpToPx.dipToPx(widthDp), DpToPx.dipToPx(heightDp));
        originalX = x;
        originalY = y;
    }

    public void setTexture(Texture texture) {
        // The old texture is freed unless it is the same object, so setting the same texture twice
        // keeps it alive.
        if (this.texture != null && this.texture != texture) {
            this.texture.dispose();
        }
        this.texture = texture;
    }

    public void addActorAction(Action action) {
        addAction(action);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (texture == null) return;
        // The batch color is saved and restored afterwards, so later draws in the batch aren't
        // tinted.
        float oldColor = batch.getPackedColor();
        Color color = getColor();
        // Alpha is multiplied by parentAlpha, so fades on parent groups also apply here.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(texture, getX(), getY(), getWidth(), getHeight());
        batch.setPackedColor(oldColor);
    }

    public void dispose() {
        if (texture != null) {
            texture.dispose();
            // Nulling the field makes a second dispose do nothing and makes draw skip the actor.
            texture = null;
        }
    }
}
