package com.veldetro.game.base;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.kotcrab.vis.ui.widget.VisDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the pet and task dialogs: parses its parameters and builds its views in the constructor,
 * releases its textures when hidden and tells the HideListener.
 */
public abstract class BaseDialog extends VisDialog {

    protected List<Texture> textureList = new ArrayList<>();
    protected HideListener listener;

    /**
     * parseParam and addViews run inside this super constructor, before subclass field
     * initializers. A field given an initializer would overwrite anything these calls set.
     */
    public BaseDialog(String title, Object... objects) {
        super(title);
        parseParam(objects);
        addViews();
    }

    protected void parseParam(Object... objects) {

    }

    protected abstract void addViews();

    @Override
    public void hide(Action action) {
        // Textures in textureList are disposed on every hide, so a dialog shown again must load
        // new ones.
        super.hide(action);
        for (Texture texture : textureList) {
            if (texture != null) {
                texture.dispose();
            }
        }
        textureList.clear();
        if (listener != null) {
            listener.onHide();
        }
    }

    public void setHideListener(HideListener listener) {
        this.listener = listener;
    }

    public interface HideListener {
        void onHide();
    }
}
