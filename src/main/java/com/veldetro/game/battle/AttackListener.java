package com.veldetro.game.battle;

// Called by ActionCreator once per attack, on the render thread during stage.act
public interface AttackListener {
    /**
     * Calling ActionCreator.clearActions() here ends the replay after this attack.
     */
    void onAttack();
}
