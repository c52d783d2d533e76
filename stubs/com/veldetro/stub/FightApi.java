// Stand-in for the game server: endpoints of one feature.
// Map fights, sweeps, energy and fight counts, boss challenge tickets and the mystery entrance.
package com.veldetro.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class FightApi {

    public static final int TICKET = 46;
    public static final int DEMON_CORE = 47;
    /** Boss drops: one piece of equipment per boss, 50..55. */
    public static final int FIRST_BOSS_GEAR = 50;
    public static final int MONSTERS = 105;
    /** Energy a won fight or one sweep costs. */
    public static final int ENERGY_COST = 5;
    public static final int ENERGY_PRICE = 50;
    public static final int ADD_ENERGY = 20;
    public static final int FIGHT_COUNT_PRICE = 100;
    public static final int ADD_FIGHT_COUNT = 5;

    /** Purchases left, the boss fight a ticket has paid for, and the fights of each monster. */
    public static class FightState {
        public int energyBuysLeft = 5;
        public int fightCountBuysLeft = 3;
        public int bossPass;
        /** Won fights already charged by energy/reduceFightCount, awaiting their fight/mapGo. */
        public int prepaid;
        /** monster map id → the last fight handed out against it */
        public final Map<Integer, Integer> lastFight = new HashMap<>();
    }

    private static final Random RANDOM = new Random();

    static void register(StubServer server) {
        Items.def(TICKET, "挑战券", 2, 0);
        Items.def(DEMON_CORE, "妖丹", 4, 0);
        String[] gear = {"妖王之刃", "妖王甲", "妖王护腕", "妖王靴", "妖王盔", "妖王链"};
        for (int i = 0; i < gear.length; i++) {
            Items.def(FIRST_BOSS_GEAR + i, gear[i], 1, 0, i + 1, 30 + 10 * i);
        }

        server.route("map/mystery", req -> {
            Role role = req.role();
            int reached = 1;
            while (reached < 21 && HomeApi.home(role).clearedMaps.contains(String.valueOf(reached))) {
                reached++;
            }
            int map = 1 + RANDOM.nextInt(reached);
            int monster = (map - 1) * 5 + 1 + RANDOM.nextInt(4);
            List<Object> monsters = new ArrayList<>();
            monsters.add(HomeApi.monster(monster));
            List<Object> maps = new ArrayList<>();
            maps.add(StubServer.obj("id", String.valueOf(map), "name", "神秘之地", "mapFightSuccess", 0,
                    "monsterList", monsters));
            return maps;
        });
        server.route("energy/list", req -> energyList(req.role()));
        server.route("energy/buyEnergy", req -> {
            Role role = req.role();
            FightState state = state(role);
            if (state.energyBuysLeft <= 0) {
                throw new StubServer.Refused("今日购买次数已用完");
            }
            pay(role, ENERGY_PRICE);
            state.energyBuysLeft--;
            role.energy += ADD_ENERGY;
            return StubServer.obj("energy", role.energy);
        });
        server.route("energy/buyFightCount", req -> {
            Role role = req.role();
            FightState state = state(role);
            if (state.fightCountBuysLeft <= 0) {
                throw new StubServer.Refused("今日购买次数已用完");
            }
            pay(role, FIGHT_COUNT_PRICE);
            state.fightCountBuysLeft--;
            role.fightCount += ADD_FIGHT_COUNT;
            return StubServer.obj("fightCount", role.fightCount, "lastBuyFightCount", state.fightCountBuysLeft,
                    "addFightCount", ADD_FIGHT_COUNT, "buyFightCountPrice", FIGHT_COUNT_PRICE,
                    "canBuyFightCount", state.fightCountBuysLeft > 0);
        });
        server.route("energy/repeatFightPre", req -> {
            Role role = req.role();
            int count = req.num("fightCount");
            monster(req.num("monsterMapId"));
            if (count < 1 || count > role.fightCount) {
                throw new StubServer.Refused("战斗次数不足");
            }
            if (role.energy < count * ENERGY_COST) {
                throw new StubServer.Refused("精力值不足");
            }
            return StubServer.obj("fightCount", count, "realFightCount", count, "energy", role.energy);
        });
        server.route("energy/reduceFightCount", req -> {
            Role role = req.role();
            charge(role);
            state(role).prepaid++;
            return StubServer.obj("fightCount", role.fightCount);
        });
        server.route("fight/bossPre", req -> {
            Role role = req.role();
            int id = monster(req.num("monsterMapId"));
            if (id % 5 != 0) {
                throw new StubServer.Refused("只有妖王需要挑战券");
            }
            if (!role.take(TICKET, 1)) {
                throw new StubServer.Refused("挑战券不足");
            }
            state(role).bossPass = id;
            return StubServer.obj();
        });
        server.route("fight/map", req -> {
            Role role = req.role();
            FightState state = state(role);
            int id = monster(req.num("monsterMapId"));
            if (id % 5 == 0) {
                if (state.bossPass != id) {
                    throw new StubServer.Refused("挑战妖王需要消耗挑战券");
                }
                state.bossPass = 0;
            }
            if (role.energy < ENERGY_COST) {
                throw new StubServer.Refused("精力值不足");
            }
            int boss = id % 5 == 0 ? 2 : 1;
            Map<String, Object> fight = Fights.fight(role, "map", String.valueOf(id),
                    String.valueOf(HomeApi.monster(id).get("monsterName")),
                    50 * id * boss, (20 + 8 * id) * (boss + 1) / 2, 3 * id, 5 + 2 * id);
            state.lastFight.put(id, (Integer) fight.get("fightId"));
            return fight;
        });
        server.route("fight/mapGo", req -> {
            Role role = req.role();
            FightState state = state(role);
            Fights.Fight fight = Fights.settle(role, req.num("fightId"));
            List<Object> items = new ArrayList<>();
            long exp = 0;
            if (req.num("result") == 1 && fight.win) {
                int id = Integer.parseInt(fight.target);
                if (state.prepaid > 0) {
                    state.prepaid--;
                } else {
                    charge(role);
                }
                exp = win(role, id, 1, items);
                if (id % 5 == 0) {
                    HomeApi.home(role).clearedMaps.add(String.valueOf(id / 5));
                }
            }
            return fastMap(role, exp, items);
        });
        server.route("fight/mapFast", req -> {
            Role role = req.role();
            int id = monster(req.num("monsterMapId"));
            int count = req.num("fastNum");
            if (id % 5 == 0) {
                throw new StubServer.Refused("妖王不能扫荡");
            }
            if (count < 1 || count > role.fastCount) {
                throw new StubServer.Refused("扫荡次数不足");
            }
            if (role.energy < count * ENERGY_COST) {
                throw new StubServer.Refused("精力值不足");
            }
            // The sweep follows the fight the client asked for just before: only a monster the
            // role beats can be swept.
            Integer fightId = state(role).lastFight.get(id);
            Fights.Fight fight = fightId == null ? null : Fights.FIGHTS.get(fightId);
            if (fight == null || fight.settled || !fight.win) {
                throw new StubServer.Refused("实力不足，无法扫荡");
            }
            fight.settled = true;
            role.fastCount -= count;
            role.energy -= count * ENERGY_COST;
            List<Object> items = new ArrayList<>();
            return fastMap(role, win(role, id, count, items), items);
        });
    }

    static FightState state(Role role) {
        return role.state(FightState.class, FightState::new);
    }

    /** A monster map id the maps hold, else refused. */
    private static int monster(int id) throws StubServer.Refused {
        if (id < 1 || id > MONSTERS) {
            throw new StubServer.Refused("妖兽不存在");
        }
        return id;
    }

    private static void pay(Role role, int jade) throws StubServer.Refused {
        if (role.fairyJade < jade) {
            throw new StubServer.Refused("仙玉不足");
        }
        role.fairyJade -= jade;
    }

    /** One won fight's cost: energy and a fight count. */
    private static void charge(Role role) {
        role.energy = Math.max(0, role.energy - ENERGY_COST);
        role.fightCount = Math.max(0, role.fightCount - 1);
    }

    /** Grants times wins over monster id: experience and drops into the bag; returns the experience. */
    private static long win(Role role, int id, int times, List<Object> items) {
        long exp = 10L * id * (id % 5 == 0 ? 3 : 1) * times;
        HomeApi.gain(role, exp);
        give(role, DEMON_CORE, times, items);
        if (id % 5 == 4) {
            give(role, TICKET, times, items);
        }
        if (id % 5 == 0) {
            give(role, FIRST_BOSS_GEAR + (id / 5 - 1) % 6, times, items);
        }
        return exp;
    }

    private static void give(Role role, int itemId, int quantity, List<Object> items) {
        role.addItem(itemId, quantity);
        items.add(Items.fastItem(itemId, quantity));
    }

    private static Map<String, Object> fastMap(Role role, long exp, List<Object> items) {
        return StubServer.obj("fastCount", role.fastCount, "energy", role.energy, "itemList", items,
                "experience", exp, "fightCount", role.fightCount, "addTowerMoney", 0, "towerMoney", 0,
                "addDemonAchieve", 0, "demonAchieve", 0);
    }

    static Map<String, Object> energyList(Role role) {
        FightState state = state(role);
        return StubServer.obj("lastBuyCount", state.energyBuysLeft, "addEnergy", ADD_ENERGY, "price", ENERGY_PRICE,
                "canBuy", state.energyBuysLeft > 0, "fightCount", role.fightCount,
                "lastBuyFightCount", state.fightCountBuysLeft, "addFightCount", ADD_FIGHT_COUNT,
                "buyFightCountPrice", FIGHT_COUNT_PRICE, "canBuyFightCount", state.fightCountBuysLeft > 0);
    }
}
