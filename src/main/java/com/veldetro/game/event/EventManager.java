/*
 * Keeps one shared set of keyboard observers. getInstance lazily creates the single manager
 * through the holder class. registerListener appends observers and allows duplicates, and
 * notifyKeyboardListener calls onShowKeyboard on each observer in registration order.
 */
package com.veldetro.game.event;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import java.util.ArrayList;
import java.util.List;

public class EventManager {

    private final List<IEventObserver> observerList;

    private EventManager() {
        observerList = new ArrayList<>();
    }

    public static EventManager getInstance() {
        return EventManagerHolder.manager;
    }

    public void registerListener(IEventObserver observer) {
        observerList.add(observer);
    }

    public void notifyKeyboardListener(TextField textField, String title) {
        for (IEventObserver observer : observerList) {
            observer.onShowKeyboard(textField, title);
        }
    }

    private static class EventManagerHolder {

        public static final EventManager manager = new EventManager();
    }

}
