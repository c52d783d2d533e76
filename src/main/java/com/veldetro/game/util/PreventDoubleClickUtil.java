/*
 * Lets a click through only when more than 1500 ms have passed since the last accepted click.
 * Rejected clicks do not restart the wait, and all callers share the one static time, so the first
 * click always passes because lastClickTime starts at 0.
 */
package com.veldetro.game.util;

import java.util.Calendar;

public class PreventDoubleClickUtil {
    private static long lastClickTime;
    // 控制触发点击事件高频率
    public final static int MIN_CLICK_DELAY_TIME = 1500;

    public static boolean noDoubleClick() {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            return true;
        }
        return false;
    }
}
