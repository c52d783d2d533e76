/*
 * Keeps a stack of screens for back navigation in a lazily created singleton, which must receive
 * the Game through initialize before any pop. pushScreen and popScreen post their work to the
 * render thread. A push pauses the top screen and stacks the new one. A pop disposes the top
 * screen, makes the one below current and resumes it, but with one screen or none left it runs the
 * double-press exit check instead.
 */
package com.veldetro.game.util;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.utils.Timer;
import com.veldetro.game.FairyGame;

import java.util.Stack;

public class ScreenManager {

    private static ScreenManager instance;
    private Game game;

    private boolean backPressedOnce = false; // 标记是否已按下返回键一次
    private Timer.Task backPressResetTask;

    private Stack<Screen> screenStack;

    private ScreenManager() {
        screenStack = new Stack<>();
    }

    public static synchronized ScreenManager getInstance() {
        if (instance == null) {
            instance = new ScreenManager();
        }
        return instance;
    }

    public void initialize(Game game) {
        this.game = game;
    }

    public void pushScreen(Screen newScreen) {
        Gdx.app.postRunnable(() -> {
            // On an empty stack, the first push has nothing to pause.
            if (!screenStack.isEmpty()) {
                Screen currentScreen = screenStack.peek();
                currentScreen.pause();
            }

            screenStack.push(newScreen);
        });
    }

    public void popScreen() {
        Gdx.app.postRunnable(() -> {
            // A pop needs at least two entries so that a screen is left to show. With fewer, the
            // stack is left unchanged.
            if (screenStack.size() > 1) { // Ensure there's somewhere to go back to
                Screen currentScreen = screenStack.pop();
                currentScreen.dispose();

                Gdx.app.error("BaseScreen", screenStack.size() + "是否为空" + screenStack.isEmpty());
                Screen previousScreen = screenStack.peek();
                game.setScreen(previousScreen);
                previousScreen.resume();
            } else {
                // 调用方法来处理退出逻辑，可能是提示用户确认退出或直接退出
                handleExit();
            }
        });
    }

    /**
     * clearScreen runs on the calling thread rather than through postRunnable, and it disposes
     * every stacked screen, starting from the top.
     */
    public void clearScreen() {
        while (!screenStack.isEmpty()) {
            screenStack.pop().dispose();
        }
    }

    public Game getGame() {
        return this.game;
    }

    private void handleExit() {
        // The first back press with one screen left shows a prompt through the game's event and
        // schedules a task that clears the flag after two seconds. A second press within those two
        // seconds exits the app.
        if (!backPressedOnce) {
            backPressedOnce = true;
            ((FairyGame) game).event.notify(this, "再次点击退出游戏");
            if (backPressResetTask != null) {
                backPressResetTask.cancel(); // 取消之前的重置任务（如果存在）
            }
            backPressResetTask = Timer.schedule(new Timer.Task() {
                @Override
                public void run() {
                    backPressedOnce = false; // 重置标记
                }
            }, 2);
        } else {
            // 如果在规定时间内连续按了两次返回键，则执行退出操作   真实退出游戏
            Gdx.app.exit();
            ((FairyGame) game).event.exit(this);
        }
    }
}
