/*
 * A global gate that lets one call through and then returns false until a Timer task reopens it,
 * after 0.5 seconds by default. Every caller shares the one static flag.
 */
package com.veldetro.game.util;

import com.badlogic.gdx.utils.Timer;

public class DebounceUtil {
    private static final float DEFAULT_DEBOUNCE_TIME = 0.5f;
    private static boolean isDebouncing = false;
    private static Timer.Task debounceTask = new Timer.Task() {
        @Override
        public void run() {
            isDebouncing = false;
        }
    };

    public static boolean shouldProceed() {
        return shouldProceed(DEFAULT_DEBOUNCE_TIME);
    }

    public static boolean shouldProceed(float debounceTime) {
        if (isDebouncing) {
            return false;
        } else {
            isDebouncing = true;
            // The gate reopens when the Timer fires the task, so shouldProceed(1f) blocks all
            // callers for one second.
            Timer.schedule(debounceTask, debounceTime);
            return true;
        }
    }
}
