/*
 * Drives a repeating battle on the libGDX Timer. startBattle schedules a task that runs at once
 * and then every second, and each run makes the attacker play an attack on the defender through
 * BattleActions. Once checkGameOver reports true, the task clears battleActive and cancels itself,
 * and any run made while battleActive is false does nothing.
 */
package com.veldetro.game.util;

import com.badlogic.gdx.utils.Timer;
import com.kotcrab.vis.ui.widget.VisImage;

public class GameLoop {
    private BattleActions battleActions;
    private boolean battleActive;

    public GameLoop(BattleActions battleActions) {
        this.battleActions = battleActions;
        this.battleActive = true;
    }

    public void startBattle(VisImage attackerImage, VisImage defenderImage) {
        // 使用libGDX的Timer类来控制游戏循环
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                if (battleActive) {
                    // 简化的战斗逻辑
                    playTurn(attackerImage, defenderImage);
                    if (checkGameOver()) {
                        battleActive = false;
                        this.cancel(); // 停止Timer任务
                    }
                }
            }
        }, 0, 1); // 每秒执行一次
    }

    private void playTurn(VisImage attacker, VisImage defender) {
        // 示例：攻击者攻击防守者
        battleActions.attack(attacker, defender);
    }

    private boolean checkGameOver() {
        return false;
    }
}
