/*
 * Receives requests to show a keyboard for a text field with a title.
 */
package com.veldetro.game.event;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

public interface IEventObserver {

    void onShowKeyboard(TextField textField, String title);

}
