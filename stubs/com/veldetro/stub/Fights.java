// Stand-in for the game server: plays out a fight between a role and an enemy from both sides'
// stats and keeps the fights it has handed out.
package com.veldetro.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fights {

    /** A fight handed out: who fought what, and whether the role won. */
    public static class Fight {
        public final int id;
        public final String userId;
        public final String kind;
        public final String target;
        public final boolean win;
        public boolean settled;

        Fight(int id, String userId, String kind, String target, boolean win) {
            this.id = id;
            this.userId = userId;
            this.kind = kind;
            this.target = target;
            this.win = win;
        }
    }

    private static int nextId = 1;
    public static final Map<Integer, Fight> FIGHTS = new HashMap<>();

    /**
     * Plays the fight and returns a BattleResponseBean; kind and target are kept for the result
     * call. The side with the higher speed strikes first; blows alternate until one side falls or
     * 40 blows have passed (then the role loses).
     */
    public static synchronized Map<String, Object> fight(Role role, String kind, String target, String enemyName,
                                                       int enemyHp, int enemyAttack, int enemyDefense, int enemySpeed) {
        int roleHp = role.hp();
        int roleMax = roleHp;
        int enemyMax = enemyHp;
        List<Object> logs = new ArrayList<>();
        boolean roleTurn = role.speed() >= enemySpeed;
        for (int blow = 0; blow < 40 && roleHp > 0 && enemyHp > 0; blow++) {
            if (roleTurn) {
                int damage = Math.max(1, role.attack() - enemyDefense);
                enemyHp -= damage;
                logs.add(log(1, role.userId, role.name, enemyName, damage, roleMax, roleHp, enemyMax, enemyHp));
            } else {
                int damage = Math.max(1, enemyAttack - role.defense());
                roleHp -= damage;
                logs.add(log(2, "e" + target, enemyName, role.name, damage, enemyMax, enemyHp, roleMax, roleHp));
            }
            roleTurn = !roleTurn;
        }
        boolean win = enemyHp <= 0;
        Fight fight = new Fight(nextId++, role.userId, kind, target, win);
        FIGHTS.put(fight.id, fight);
        return StubServer.obj("fightId", fight.id, "fightSuccess", win ? 1 : 0, "targetSex", 1, "targetColor", 0,
                "logs", logs);
    }

    private static Map<String, Object> log(int type, String typeId, String attacker, String targetName, int damage,
                                           int attackerMax, int attackerHp, int targetMax, int lastHp) {
        return StubServer.obj("type", type, "typeId", typeId, "attackerName", attacker, "targetName", targetName,
                "attackerSpeed", 0.3f, "targetSpeed", 0.3f, "damage", damage, "attackerHpInit", attackerMax,
                "attackerHp", attackerHp, "targetHp", targetMax, "lastHp", Math.max(0, lastHp), "time", 0);
    }

    /** The fight a result call names, once; refused when it is not this role's or already settled. */
    public static synchronized Fight settle(Role role, int fightId) throws StubServer.Refused {
        Fight fight = FIGHTS.get(fightId);
        if (fight == null || !fight.userId.equals(role.userId) || fight.settled) {
            throw new StubServer.Refused("战斗不存在");
        }
        fight.settled = true;
        return fight;
    }
}
