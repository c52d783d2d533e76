/*
 * Drives the battle scene's four sprites: the role, the monster, and an attack effect for each.
 * addActions first resets every sprite, then puts one TurnAction on the role. The TurnAction
 * alternates role and monster turns, starting each side's lunge and projectile animation and
 * calling the AttackListener once at the end of each turn. The hit targets are fixed from the
 * sprites' home positions when the object is built. The forever variants loop a single side's
 * animation with no turn logic and no listener calls.
 */
package com.veldetro.game.battle;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.veldetro.game.util.DpToPx;

// Builds the battle animations and replays the fight as alternating role and monster attacks
public class ActionCreator {
    /**
     * Used when a speed is zero or negative.
     */
    private static final float DEFAULT_SECONDS = 0.5f;
    /**
     * Turns shorter than this are raised to it.
     */
    private static final float MIN_SECONDS = 0.1f;
    /**
     * How far a sprite steps toward its foe: forward for the role, backward along x for the
     * monster.
     */
    private static final float LUNGE_DP = 20;

    private final BattleActor role;
    private final BattleActor monster;
    private final BattleActor roleAttackEffect;
    private final BattleActor monsterAttackEffect;
    /**
     * x at which the role's effect's right edge meets the monster's home left edge.
     */
    private final float roleHitX;
    /**
     * The monster's effect flies to the role's right edge.
     */
    private final float monsterHitX;
    private AttackListener attackListener;

    public ActionCreator(BattleActor role, BattleActor monster, BattleActor roleAttackEffect, BattleActor monsterAttackEffect) {
        this.role = role;
        this.monster = monster;
        this.roleAttackEffect = roleAttackEffect;
        this.monsterAttackEffect = monsterAttackEffect;
        // Computed once from the home positions and widths, so later size changes are not
        // reflected.
        roleHitX = monster.originalX - roleAttackEffect.getWidth();
        monsterHitX = role.originalX + role.getWidth();
    }

    public void setAttackListener(AttackListener attackListener) {
        this.attackListener = attackListener;
    }

    /**
     * Loops the role's lunge alone, with no turn switching and no onAttack calls.
     */
    public Action createRoleAction(float seconds) {
        return Actions.forever(lunge(role, DpToPx.dipToPx(LUNGE_DP), seconds));
    }

    public Action createRoleAttackAction(float seconds) {
        return Actions.forever(fly(roleAttackEffect, roleHitX, seconds));
    }

    public Action createMonsterAction(float seconds) {
        return Actions.forever(lunge(monster, -DpToPx.dipToPx(LUNGE_DP), seconds));
    }

    public Action createMonsterAttackAction(float seconds) {
        return Actions.forever(fly(monsterAttackEffect, monsterHitX, seconds));
    }

    /**
     * Speeds are seconds per turn. Clearing first stops a second call from stacking two
     * TurnActions.
     */
    public void addActions(float roleAttackSpeed, float monsterAttackSpeed) {
        clearActions();
        role.addAction(new TurnAction(toSeconds(roleAttackSpeed), toSeconds(monsterAttackSpeed)));
        // The role's first animation starts at once, while TurnAction begins counting the role's
        // turn.
        startTurn(true, toSeconds(roleAttackSpeed));
    }

    public void clearActions() {
        reset(role);
        reset(monster);
        reset(roleAttackEffect);
        reset(monsterAttackEffect);
        // Effects stay hidden until a fly action makes them visible.
        roleAttackEffect.setVisible(false);
        monsterAttackEffect.setVisible(false);
    }

    public void dispose() {
        clearActions();
        role.dispose();
        monster.dispose();
        roleAttackEffect.dispose();
        monsterAttackEffect.dispose();
    }

    /**
     * A speed of 0.05 becomes 0.1, 0.8 stays 0.8, and 0 or -1 becomes 0.5.
     */
    private float toSeconds(float speed) {
        return speed > 0 ? Math.max(speed, MIN_SECONDS) : DEFAULT_SECONDS;
    }

    /**
     * Snaps the sprite home, since a move cut off halfway would leave it displaced.
     */
    private void reset(BattleActor actor) {
        actor.clearActions();
        actor.setPosition(actor.originalX, actor.originalY);
    }

    private void startTurn(boolean roleTurn, float seconds) {
        if (roleTurn) {
            role.addAction(lunge(role, DpToPx.dipToPx(LUNGE_DP), seconds));
            roleAttackEffect.addAction(fly(roleAttackEffect, roleHitX, seconds));
        } else {
            monster.addAction(lunge(monster, -DpToPx.dipToPx(LUNGE_DP), seconds));
            monsterAttackEffect.addAction(fly(monsterAttackEffect, monsterHitX, seconds));
        }
    }

    /**
     * Half the turn moving out and half moving back: with 0.5 s, each leg takes 0.25 s.
     */
    private Action lunge(BattleActor actor, float dx, float seconds) {
        return Actions.sequence(
                Actions.moveTo(actor.originalX + dx, actor.originalY, seconds / 2),
                Actions.moveTo(actor.originalX, actor.originalY, seconds / 2));
    }

    /**
     * The final moveTo has no duration, so the hidden effect jumps straight back home for the next
     * flight.
     */
    private Action fly(BattleActor effect, float toX, float seconds) {
        return Actions.sequence(
                Actions.visible(true),
                Actions.moveTo(toX, effect.originalY, seconds),
                Actions.visible(false),
                Actions.moveTo(effect.originalX, effect.originalY));
    }

    // Runs on the role actor: each turn ends with one onAttack, then the other side's turn starts
    private class TurnAction extends Action {
        /**
         * Turn lengths in seconds, already passed through toSeconds.
         */
        private final float roleSeconds;
        private final float monsterSeconds;
        private boolean roleTurn = true;
        private float time;

        TurnAction(float roleSeconds, float monsterSeconds) {
            this.roleSeconds = roleSeconds;
            this.monsterSeconds = monsterSeconds;
        }

        @Override
        public boolean act(float delta) {
            time += delta;
            // With a role turn of 0.5 s and a monster turn of 1.0 s, onAttack fires 0.5 s after
            // the start, then 1.0 s later, and so on in turn.
            if (time < (roleTurn ? roleSeconds : monsterSeconds)) return false;
            // Any time beyond the threshold is dropped, not carried into the next turn.
            time = 0;
            // Flipped before startTurn, so the side that just attacked hands over to the other.
            roleTurn = !roleTurn;
            if (attackListener != null) attackListener.onAttack();
            // clearActions() inside onAttack detaches this action, so the loop stops here.
            if (getActor() == null) return true;
            // The next side's animation starts on the same frame its turn begins counting.
            startTurn(roleTurn, roleTurn ? roleSeconds : monsterSeconds);
            return false;
        }
    }
}
