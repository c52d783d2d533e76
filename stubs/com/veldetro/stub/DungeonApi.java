// Stand-in for the game server: the dungeons (void tower, demon, spirit-stone and pet dungeons) and
// the 洞府 / 登天台 seats, with the challenge tickets that add attempts to both.
package com.veldetro.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DungeonApi {

    /** Challenge ticket (bag item): adds dungeon attempts and seat challenges. */
    public static final int TICKET = 56;
    /** Spirit stones won in the spirit-stone dungeon (shown in the reward list, paid as currency). */
    public static final int STONE = 57;
    /** Beast soul dropped by the pet dungeon. */
    public static final int BEAST_SOUL = 58;
    public static final int START_TICKETS = 3;
    public static final int START_COUNT = 3;
    public static final int TOWER_ENERGY = 5;
    public static final long DEMON_HP = 100_000;
    public static final int DEMON_MONSTER = 60;
    /** Blows in one round against the demon (both sides). */
    public static final int DEMON_BLOWS = 6;
    public static final int LINGSHI_MONSTER = 41;
    public static final int PET_MONSTER = 42;
    /** Seats per row of the 洞府: first (the top seat), second, third, four. */
    static final int[] ROWS = {1, 2, 3, 3};
    static final String[] ROW_NAMES = {"洞天福地", "灵山洞府", "清幽洞府", "山野洞府"};
    static final int[] ROW_SPEED = {50, 30, 20, 10};
    static final String[] ROW_COLORS = {"#FFC400", "#C77DFF", "#4DA3FF", "#7ED957"};

    /** One role's dungeon progress and counts. */
    public static class DungeonState {
        public int towerFloor = 1;
        public long towerMoney;
        public int demonFightCount = START_COUNT;
        public long demonAchieve;
        public int lingshiFightCount = START_COUNT;
        public int petFightCount = START_COUNT;
        public int topNum = START_COUNT;
        /** fightId → the difficulty (lingshi/pet) or the damage dealt (demon), until the result call. */
        public final Map<Integer, Integer> pending = new HashMap<>();
    }

    /** A seat holder who is not a player: a generated cultivator of a row's strength. */
    public static class Npc {
        public final int id;
        public final String name;
        public final int hp;
        public final int attack;
        public final int defense;
        public final int speed;

        Npc(int id, String name, int hp, int attack, int defense, int speed) {
            this.id = id;
            this.name = name;
            this.hp = hp;
            this.attack = attack;
            this.defense = defense;
            this.speed = speed;
        }
    }

    /** State shared by every role of one server: the tower record, the demon and the seats. */
    public static class World {
        public int maxFloor;
        public String maxFloorUser = "";
        public long demonHp = DEMON_HP;
        public long maxAttackHp;
        public String maxAttackUser = "";
        /** seat order (1..9) → holder: a role's userId, or "npc:<id>"; absent when empty. */
        public final Map<Integer, String> seats = new HashMap<>();
        public final Map<Integer, Npc> npcs = new HashMap<>();
    }

    static void register(StubServer server) {
        Items.def(TICKET, "挑战券", 2, 0);
        Items.def(STONE, "灵石", 4, 0);
        Items.def(BEAST_SOUL, "兽魂", 4, 0);
        World world = new World();
        // NPC holders: the top seat and one seat of each lower row; the rest stand empty.
        seatNpc(world, 1, new Npc(1, "玄天真人", 20000, 600, 120, 80));
        seatNpc(world, 2, new Npc(2, "青云子", 1500, 160, 40, 40));
        seatNpc(world, 4, new Npc(3, "白石道人", 300, 60, 10, 20));
        seatNpc(world, 7, new Npc(4, "山中散人", 150, 40, 5, 10));

        server.route("duplicate/list", req -> duplicateList(world, req.role()));
        server.route("duplicate/towerFightPre", req -> {
            Role role = req.role();
            DungeonState state = state(role);
            if (role.energy < TOWER_ENERGY) {
                throw new StubServer.Refused("精力值不足");
            }
            return StubServer.obj("monsterId", towerMonster(state.towerFloor));
        });
        server.route("duplicate/towerFight", req -> {
            Role role = req.role();
            DungeonState state = state(role);
            if (role.energy < TOWER_ENERGY) {
                throw new StubServer.Refused("精力值不足");
            }
            role.energy -= TOWER_ENERGY;
            int f = state.towerFloor;
            return Fights.fight(role, "tower", String.valueOf(f), "虚空塔第" + f + "层守卫",
                    40 + 40 * f, 20 + 12 * f, 3 * f, 10 + 3 * f);
        });
        server.route("duplicate/towerFightResult", req -> {
            Role role = req.role();
            DungeonState state = state(role);
            Fights.Fight fight = Fights.settle(role, req.num("fightId"));
            int add = 0;
            List<Object> items = new ArrayList<>();
            if (fight.win && req.num("result") == 1) {
                int floor = state.towerFloor;
                add = 10 * floor;
                state.towerMoney += add;
                if (floor % 3 == 0) {
                    role.addItem(TICKET, 1);
                    items.add(Items.fastItem(TICKET, 1));
                }
                state.towerFloor++;
                if (floor > world.maxFloor) {
                    world.maxFloor = floor;
                    world.maxFloorUser = role.name;
                }
            }
            return fastMap(role, 0, items, "addTowerMoney", add, "towerMoney", state.towerMoney);
        });
        server.route("duplicate/demonFightPre", req -> {
            Role role = req.role();
            if (state(role).demonFightCount <= 0) {
                throw new StubServer.Refused("次数不足");
            }
            return StubServer.obj("monsterId", DEMON_MONSTER);
        });
        server.route("duplicate/demonFight", req -> {
            Role role = req.role();
            DungeonState state = state(role);
            if (state.demonFightCount <= 0) {
                throw new StubServer.Refused("次数不足");
            }
            state.demonFightCount--;
            // One round against the demon: three blows each; the demon hits hard but the role
            // stands the round, and the round counts as done (won) with the damage dealt.
            Map<String, Object> battle = Fights.fight(role, "demon", "demon", "天外邪魔",
                    (int) Math.min(Integer.MAX_VALUE, world.demonHp), role.hp() / 4 + role.defense(), 0, 1);
            List<?> logs = (List<?>) battle.get("logs");
            logs = new ArrayList<>(logs.subList(0, Math.min(DEMON_BLOWS, logs.size())));
            int damage = 0;
            for (Object log : logs) {
                Map<?, ?> entry = (Map<?, ?>) log;
                if ((Integer) entry.get("type") == 1) {
                    damage += (Integer) entry.get("damage");
                }
            }
            state.pending.put((Integer) battle.get("fightId"), damage);
            battle.put("logs", logs);
            battle.put("fightSuccess", 1);
            return battle;
        });
        server.route("duplicate/demonFightResult", req -> {
            Role role = req.role();
            DungeonState state = state(role);
            Fights.Fight fight = Fights.settle(role, req.num("fightId"));
            Integer damage = state.pending.remove(fight.id);
            int add = 0;
            if (damage != null && req.num("result") != 2) {
                world.demonHp -= damage;
                if (damage > world.maxAttackHp) {
                    world.maxAttackHp = damage;
                    world.maxAttackUser = role.name;
                }
                if (world.demonHp <= 0) {
                    world.demonHp = DEMON_HP;
                }
                add = damage / 10;
                state.demonAchieve += add;
            }
            return fastMap(role, 0, new ArrayList<>(), "addDemonAchieve", add, "demonAchieve", state.demonAchieve);
        });
        server.route("duplicate/lingshiFight", req -> {
            Role role = req.role();
            DungeonState state = state(role);
            if (state.lingshiFightCount <= 0) {
                throw new StubServer.Refused("次数不足");
            }
            state.lingshiFightCount--;
            return difficultyFight(role, state, "lingshi", "灵石守卫", difficulty(req));
        });
        server.route("duplicate/lingshiFightResult", req -> {
            Role role = req.role();
            DungeonState state = state(role);
            Fights.Fight fight = Fights.settle(role, req.num("fightId"));
            Integer d = state.pending.remove(fight.id);
            List<Object> items = new ArrayList<>();
            long exp = 0;
            if (fight.win && d != null && req.num("result") == 1) {
                role.spiritStone += 500L * d;
                items.add(Items.fastItem(STONE, 500 * d));
                exp = 20L * d;
                HomeApi.gain(role, exp);
            }
            return fastMap(role, exp, items);
        });
        server.route("duplicate/petFight", req -> {
            Role role = req.role();
            DungeonState state = state(role);
            if (state.petFightCount <= 0) {
                throw new StubServer.Refused("次数不足");
            }
            state.petFightCount--;
            return difficultyFight(role, state, "pet", "妖兽", difficulty(req));
        });
        server.route("duplicate/petFightResult", req -> {
            Role role = req.role();
            DungeonState state = state(role);
            Fights.Fight fight = Fights.settle(role, req.num("fightId"));
            Integer d = state.pending.remove(fight.id);
            List<Object> items = new ArrayList<>();
            long exp = 0;
            if (fight.win && d != null && req.num("result") == 1) {
                role.addItem(BEAST_SOUL, d);
                items.add(Items.fastItem(BEAST_SOUL, d));
                exp = 20L * d;
                HomeApi.gain(role, exp);
            }
            return fastMap(role, exp, items);
        });
        server.route("duplicate/addDemonCount", req -> {
            DungeonState state = state(req.role());
            state.demonFightCount += useTickets(req);
            return null;
        });
        server.route("duplicate/addLingshiCount", req -> {
            DungeonState state = state(req.role());
            state.lingshiFightCount += useTickets(req);
            return null;
        });
        server.route("duplicate/addPetCount", req -> {
            DungeonState state = state(req.role());
            state.petFightCount += useTickets(req);
            return null;
        });

        server.route("top/list", req -> topList(server, world, req.role()));
        server.route("top/place", req -> {
            Role role = req.role();
            DungeonState state = state(role);
            int order = req.num("topId");
            if (order < 1 || order > seatCount()) {
                throw new StubServer.Refused("洞府不存在");
            }
            String holder = world.seats.get(order);
            if (role.userId.equals(holder)) {
                throw new StubServer.Refused("你已在此洞府");
            }
            if (holder != null) {
                if (state.topNum <= 0) {
                    throw new StubServer.Refused("挑战次数不足");
                }
                // Occupied: the client fights its holder.
                throw new StubServer.Refused(-20001, "洞府已被占领", StubServer.obj());
            }
            world.seats.values().remove(role.userId);
            world.seats.put(order, role.userId);
            return null;
        });
        server.route("top/fight", req -> {
            Role role = req.role();
            DungeonState state = state(role);
            String other = String.valueOf(req.num("otherUserId"));
            Integer seat = null;
            for (Map.Entry<Integer, String> entry : world.seats.entrySet()) {
                if (entry.getValue().equals(other) || entry.getValue().equals("npc:" + other)) {
                    seat = entry.getKey();
                }
            }
            if (seat == null || world.seats.get(seat).equals(role.userId)) {
                throw new StubServer.Refused("对手已不在洞府");
            }
            if (state.topNum <= 0) {
                throw new StubServer.Refused("挑战次数不足");
            }
            state.topNum--;
            String holder = world.seats.get(seat);
            Map<String, Object> battle;
            if (holder.startsWith("npc:")) {
                Npc npc = world.npcs.get(Integer.parseInt(holder.substring(4)));
                battle = Fights.fight(role, "top", other, npc.name, npc.hp, npc.attack, npc.defense, npc.speed);
                battle.put("targetSex", npc.id % 2);
            } else {
                battle = duel(role, server.store.roles.get(holder));
            }
            if ((Integer) battle.get("fightSuccess") == 1) {
                // A win takes the seat; the loser moves to the winner's old seat, if any.
                Integer mine = null;
                for (Map.Entry<Integer, String> entry : world.seats.entrySet()) {
                    if (entry.getValue().equals(role.userId)) {
                        mine = entry.getKey();
                    }
                }
                if (mine != null) {
                    world.seats.put(mine, holder);
                }
                world.seats.put(seat, role.userId);
            }
            return battle;
        });
        server.route("top/addTimes", req -> {
            DungeonState state = state(req.role());
            state.topNum += useTickets(req);
            return null;
        });
    }

    /** A role's dungeon state; a role new to the dungeons gets its first challenge tickets. */
    public static DungeonState state(Role role) {
        return role.state(DungeonState.class, () -> {
            role.addItem(TICKET, START_TICKETS);
            return new DungeonState();
        });
    }

    /** A duel with another role: the enemy's numbers come from that role's own stats. */
    static Map<String, Object> duel(Role role, Role other) {
        Map<String, Object> battle = Fights.fight(role, "top", other.userId, other.name,
                other.hp(), other.attack(), other.defense(), other.speed());
        battle.put("targetSex", other.sex);
        battle.put("targetColor", other.color);
        return battle;
    }

    private static void seatNpc(World world, int order, Npc npc) {
        world.npcs.put(npc.id, npc);
        world.seats.put(order, "npc:" + npc.id);
    }

    private static int seatCount() {
        int count = 0;
        for (int row : ROWS) {
            count += row;
        }
        return count;
    }

    private static int difficulty(Req req) throws StubServer.Refused {
        int d = req.num("difficulty");
        if (d < 1 || d > 4) {
            throw new StubServer.Refused("难度不存在");
        }
        return d;
    }

    /** The lingshi and pet guardians grow with the difficulty (1 普通 .. 4 地狱). */
    private static Map<String, Object> difficultyFight(Role role, DungeonState state, String kind, String name, int d) {
        Map<String, Object> battle = Fights.fight(role, kind, String.valueOf(d), name,
                80 * d * d, 10 + 35 * d, 10 * (d - 1), 10 + 10 * d);
        state.pending.put((Integer) battle.get("fightId"), d);
        return battle;
    }

    private static int useTickets(Req req) throws StubServer.Refused {
        Role role = req.role();
        state(role);
        int n = req.num("challengeTicketNum");
        if (n <= 0 || !role.take(TICKET, n)) {
            throw new StubServer.Refused("挑战券不足");
        }
        return n;
    }

    private static int towerMonster(int floor) {
        return (floor - 1) % Items.MAX_MONSTER + 1;
    }

    /** A FastMapBean: the gained experience, the role's energy and sweeps, the drops, and extras. */
    private static Map<String, Object> fastMap(Role role, long exp, List<Object> items, Object... extra) {
        Map<String, Object> map = StubServer.obj("fastCount", role.fastCount, "energy", role.energy,
                "itemList", items, "experience", exp, "fightCount", role.fightCount,
                "addTowerMoney", 0, "towerMoney", 0, "addDemonAchieve", 0, "demonAchieve", 0);
        map.putAll(StubServer.obj(extra));
        return map;
    }

    private static Map<String, Object> duplicateList(World world, Role role) {
        DungeonState state = state(role);
        int tickets = role.count(TICKET);
        return StubServer.obj(
                "voidTowerData", StubServer.obj("maxVoidTowerName", world.maxFloor == 0 ? "无" : "第" + world.maxFloor + "层",
                        "maxVoidTowerUserName", world.maxFloorUser, "voidTowerName", "第" + state.towerFloor + "层",
                        "energy", role.energy),
                "demonData", StubServer.obj("demonFightCount", state.demonFightCount, "demonAchieve", state.demonAchieve,
                        "lastHp", world.demonHp, "maxAttackHp", world.maxAttackHp, "maxAttackUserName", world.maxAttackUser,
                        "challengeTicket", tickets),
                "lingshiData", StubServer.obj("lingshiFightCount", state.lingshiFightCount, "monsterId", LINGSHI_MONSTER),
                "petData", StubServer.obj("petFightCount", state.petFightCount, "monsterId", PET_MONSTER),
                "challengeTicketNum", tickets);
    }

    private static Map<String, Object> topList(StubServer server, World world, Role role) {
        DungeonState state = state(role);
        List<List<Object>> rows = new ArrayList<>();
        int order = 1;
        for (int row = 0; row < ROWS.length; row++) {
            List<Object> seats = new ArrayList<>();
            for (int i = 0; i < ROWS[row]; i++, order++) {
                seats.add(StubServer.obj("order", order, "name", ROW_NAMES[row], "speedScale", ROW_SPEED[row],
                        "speedScaleStr", "修炼速度+" + ROW_SPEED[row] + "%", "color", ROW_COLORS[row],
                        "userData", holder(server, world, world.seats.get(order), role)));
            }
            rows.add(seats);
        }
        return StubServer.obj("first", rows.get(0), "second", rows.get(1), "third", rows.get(2), "four", rows.get(3),
                "myselfData", StubServer.obj("topNum", state.topNum, "challengeTicketNum", role.count(TICKET)));
    }

    private static Map<String, Object> holder(StubServer server, World world, String holder, Role me) {
        if (holder == null) {
            return null;
        }
        if (holder.startsWith("npc:")) {
            Npc npc = world.npcs.get(Integer.parseInt(holder.substring(4)));
            return StubServer.obj("id", npc.id, "name", npc.name, "isMyself", false, "sex", npc.id % 2, "color", 0);
        }
        Role role = server.store.roles.get(holder);
        return StubServer.obj("id", Integer.parseInt(role.userId), "name", role.name,
                "isMyself", role.userId.equals(me.userId), "sex", role.sex, "color", role.color);
    }
}
