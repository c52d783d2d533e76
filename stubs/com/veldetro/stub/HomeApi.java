// Stand-in for the game server: the home screen's endpoints (role info, cultivation, offline
// profit, maps, colour, breakthrough, sign-in, daily tasks, VIP, rankings, redeem codes).
package com.veldetro.stub;

import com.google.gson.JsonNull;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.ToLongFunction;

public class HomeApi {

    /** Seconds per cultivation cycle: each level/getExp after a full cycle adds the speed once per cycle. */
    public static final float CYCLE_TIME = 3f;
    /** Away longer than this (ms) earns offline experience. */
    public static final long OFFLINE_AFTER = 60_000;

    /** Cultivation clock, the maps a role has cleared and its pending breakthrough. */
    public static class HomeState {
        public long lastClaim = System.currentTimeMillis();
        public long lastSeen = System.currentTimeMillis();
        public long pendingOffline;
        public final Set<String> clearedMaps = new HashSet<>();
        /** The breakthrough chosen in SelectBreakTypeDialog, waiting for its fight and level/upgrade. */
        public int breakAttributeType;
        public int breakType;
        public int breakMonsterId;
        public int breakFightId;
        public boolean breakWon;
    }

    /** Sign-in days of the current 7-day round and the date of the last sign-in. */
    public static class SignState {
        public int days;
        public LocalDate last;
    }

    /** Today's daily tasks: what was done, what was claimed and the active points. */
    public static class DailyState {
        public LocalDate date = LocalDate.now();
        public boolean loggedIn;
        public boolean offlineClaimed;
        public boolean brokeThrough;
        public int active;
        public final Set<String> claimedTasks = new HashSet<>();
        public final Set<String> claimedChests = new HashSet<>();
    }

    /** VIP points (from redeem codes), claimed VIP rewards and used codes. */
    public static class VipState {
        public long points;
        public final Set<String> claimed = new HashSet<>();
        public final Set<String> usedCodes = new HashSet<>();
    }

    /** Sign-in rewards by day: item (101..107), quantity. */
    private static final int[][] SIGN_REWARDS = {{101, 1}, {102, 1}, {103, 2}, {104, 1}, {105, 2}, {106, 1}, {107, 1}};
    /** Daily tasks: id, name, active points. */
    private static final String[][] TASKS = {{"1", "每日登录", "30"}, {"2", "每日签到", "30"},
            {"3", "领取离线收益", "20"}, {"4", "突破境界", "20"}};
    /** Activity chests: id, active needed, item (108..110). */
    private static final int[][] CHESTS = {{1, 30, 108}, {2, 60, 109}, {3, 100, 110}};
    /** VIP levels 1..5: points needed, reward item (111..115). */
    private static final int[][] VIP_LEVELS = {{100, 111}, {500, 112}, {1000, 113}, {3000, 114}, {10000, 115}};
    /** Redeem codes: code → {fairy jade, VIP points}. Each works once per role. */
    private static final Map<String, long[]> CODES = new LinkedHashMap<>();

    static {
        CODES.put("XIANYU100", new long[]{100, 100});
        CODES.put("XIANYU500", new long[]{500, 500});
        CODES.put("DAOYOU888", new long[]{888, 0});
    }

    static void register(StubServer server) {
        String[] names = {"聚气散", "培元丹", "洗髓丹", "凝神丹", "筑基丹", "玄铁精", "天灵果", "青木宝箱", "紫金宝箱",
                "鸿运宝箱", "VIP1礼包", "VIP2礼包", "VIP3礼包", "VIP4礼包", "VIP5礼包"};
        for (int i = 0; i < names.length; i++) {
            Items.def(101 + i, names[i], 4, 0);
        }
        server.route("user/info", req -> {
            daily(req.role()).loggedIn = true;
            return userInfo(req.role());
        });
        server.route("user/levelInfo", req -> levelInfo(req.role()));
        server.route("level/getExp", req -> {
            Role role = req.role();
            HomeState home = home(role);
            long now = System.currentTimeMillis();
            long cycles = (long) ((now - home.lastClaim) / (CYCLE_TIME * 1000));
            if (cycles > 0) {
                gain(role, cycles * speed(role));
                home.lastClaim += (long) (cycles * CYCLE_TIME * 1000);
            }
            home.lastSeen = now;
            return levelInfo(role);
        });
        server.route("level/getOfflineExpPre", req -> {
            Role role = req.role();
            HomeState home = home(role);
            long now = System.currentTimeMillis();
            long away = now - home.lastSeen;
            if (away > OFFLINE_AFTER) {
                home.pendingOffline += away / 1000 / (long) CYCLE_TIME * speed(role);
                home.lastClaim = now;
            }
            home.lastSeen = now;
            long minutes = away / 60_000;
            return StubServer.obj("offlineExp", home.pendingOffline,
                    "offlineTime", minutes / 60 + "小时" + minutes % 60 + "分");
        });
        server.route("level/setOfflineExp", req -> {
            Role role = req.role();
            HomeState home = home(role);
            if (home.pendingOffline <= 0) {
                throw new StubServer.Refused("没有可领取的离线收益");
            }
            // Without the advert ("直接获取") half of the offline experience is granted.
            gain(role, req.num("isWatchAdv") == 1 ? home.pendingOffline : home.pendingOffline / 2);
            home.pendingOffline = 0;
            daily(role).offlineClaimed = true;
            return StubServer.obj("fightCount", role.fightCount);
        });
        server.route("map/list", req -> {
            Role role = req.role();
            List<Object> maps = new ArrayList<>();
            for (int map = 1; map <= 21; map++) {
                List<Object> monsters = new ArrayList<>();
                for (int j = 1; j <= 5; j++) {
                    monsters.add(monster((map - 1) * 5 + j));
                }
                maps.add(StubServer.obj("id", String.valueOf(map), "name", "历练地" + map,
                        "mapFightSuccess", home(role).clearedMaps.contains(String.valueOf(map)) ? 1 : 0,
                        "monsterList", monsters));
            }
            return maps;
        });
        server.route("user/changeColor", req -> {
            int color = req.num("color");
            if (color != 0 && color != 1) {
                throw new StubServer.Refused("颜色不存在");
            }
            req.role().color = color;
            return null;
        });
        registerBreakthrough(server);
        registerDaily(server);
        registerVip(server);
    }

    /** 元神 (soul, attributeType 1) breakthroughs face a 心魔 fight; 肉身 (body, 2) ones level up at once. */
    private static void registerBreakthrough(StubServer server) {
        server.route("level/upgradeFirst", req -> {
            Role role = req.role();
            int type = attributeType(req);
            if (role.experience < Role.upgradeExp(level(role, type))) {
                throw new StubServer.Refused("修为不足");
            }
            return StubServer.obj("hasFight", type == 1 ? 1 : 0, "monsterId", type == 1 ? breakMonster(role) : 0);
        });
        server.route("level/upgradePre", req -> {
            Role role = req.role();
            int type = attributeType(req);
            int breakType = breakType(req);
            if (role.experience < Role.upgradeExp(level(role, type)) * breakType) {
                throw new StubServer.Refused("修为不足，无法以此方式突破");
            }
            HomeState home = home(role);
            home.breakAttributeType = type;
            home.breakType = breakType;
            home.breakMonsterId = type == 1 ? breakMonster(role) : 0;
            home.breakFightId = 0;
            home.breakWon = false;
            return StubServer.obj("hasFight", type == 1 ? 1 : 0, "monsterId", home.breakMonsterId);
        });
        server.route("fight/monster", req -> {
            Role role = req.role();
            HomeState home = home(role);
            if (home.breakMonsterId == 0 || home.breakMonsterId != req.num("monsterId")) {
                throw new StubServer.Refused("没有待突破的境界");
            }
            int level = role.soulLevel;
            Map<String, Object> fight = Fights.fight(role, "break", String.valueOf(home.breakMonsterId),
                    "心魔·" + Role.levelName(level), 300 * level, 60 + 20 * level, 10 * level, 25 + 5 * level);
            home.breakFightId = (Integer) fight.get("fightId");
            home.breakWon = false;
            return fight;
        });
        server.route("fight/monsterGo", req -> {
            Role role = req.role();
            Fights.Fight fight = Fights.settle(role, req.num("fightId"));
            HomeState home = home(role);
            if (fight.id == home.breakFightId) {
                // An escape (result 2) loses the fight.
                home.breakWon = fight.win && req.num("result") != 2;
            }
            // data null: the client toasts the outcome and goes back.
            return JsonNull.INSTANCE;
        });
        server.route("level/upgrade", req -> {
            Role role = req.role();
            HomeState home = home(role);
            int type = attributeType(req);
            int breakType = breakType(req);
            if (type == 1) {
                boolean fought = home.breakAttributeType == 1 && home.breakFightId != 0;
                boolean won = fought && home.breakWon;
                home.breakAttributeType = 0;
                home.breakMonsterId = 0;
                home.breakFightId = 0;
                home.breakWon = false;
                if (!won) {
                    if (fought) {
                        return StubServer.obj("upgradeSuccess", 0, "message", "突破失败");
                    }
                    throw new StubServer.Refused("请先战胜心魔");
                }
                breakType = home.breakType;
            } else if (breakType != 1) {
                throw new StubServer.Refused("突破方式不存在");
            }
            long cost = Role.upgradeExp(level(role, type)) * breakType;
            if (role.experience < cost) {
                throw new StubServer.Refused("修为不足");
            }
            role.experience -= cost;
            if (type == 1) {
                role.soulLevel++;
            } else {
                role.bodyLevel++;
            }
            role.attributePoint += breakType;
            daily(role).brokeThrough = true;
            return StubServer.obj("upgradeSuccess", 1, "message", "突破成功");
        });
    }

    /** Sign-in, daily tasks and activity chests. */
    private static void registerDaily(StubServer server) {
        server.route("sign/list", req -> {
            SignState sign = sign(req.role());
            List<Object> days = new ArrayList<>();
            for (int i = 0; i < SIGN_REWARDS.length; i++) {
                int itemId = SIGN_REWARDS[i][0];
                days.add(StubServer.obj("signId", i + 1, "signStatus", i < sign.days ? 1 : 0, "order", i + 1,
                        "orderStr", "第" + (i + 1) + "天", "quantity", SIGN_REWARDS[i][1], "itemId", itemId,
                        "name", Items.name(itemId), "title", Items.name(itemId), "content", Items.name(itemId) + "。"));
            }
            return days;
        });
        server.route("sign/in", req -> {
            Role role = req.role();
            SignState sign = sign(role);
            LocalDate today = LocalDate.now();
            if (today.equals(sign.last)) {
                throw new StubServer.Refused("今日已签到");
            }
            if (sign.days >= SIGN_REWARDS.length) {
                sign.days = 0;
            }
            role.addItem(SIGN_REWARDS[sign.days][0], SIGN_REWARDS[sign.days][1]);
            sign.days++;
            sign.last = today;
            return null;
        });
        server.route("dailyTasks/list", req -> {
            Role role = req.role();
            DailyState daily = daily(role);
            List<Object> tasks = new ArrayList<>();
            for (String[] task : TASKS) {
                tasks.add(taskBean(task[0], task[1], "活跃+" + task[2], taskStatus(role, daily, task[0]), 0, "", "0"));
            }
            List<Object> chests = new ArrayList<>();
            for (int[] chest : CHESTS) {
                String id = String.valueOf(chest[0]);
                int status = daily.claimedChests.contains(id) ? 2 : daily.active >= chest[1] ? 1 : 0;
                chests.add(taskBean(id, String.valueOf(chest[1]), "", status, chest[2], Items.name(chest[2]), "1"));
            }
            return StubServer.obj("activeList", chests, "tasksList", tasks,
                    "userActiveInfo", StubServer.obj("active", String.valueOf(daily.active)));
        });
        server.route("dailyTasks/receiveTask", req -> {
            Role role = req.role();
            DailyState daily = daily(role);
            String id = req.str("taskId");
            for (String[] task : TASKS) {
                if (task[0].equals(id)) {
                    int status = taskStatus(role, daily, id);
                    if (status == 0) {
                        throw new StubServer.Refused("任务未完成");
                    }
                    if (status == 2) {
                        throw new StubServer.Refused("奖励已领取");
                    }
                    daily.claimedTasks.add(id);
                    daily.active += Integer.parseInt(task[2]);
                    return StubServer.obj("fightCount", role.fightCount);
                }
            }
            throw new StubServer.Refused("任务不存在");
        });
        server.route("dailyTasks/receiveAward", req -> {
            Role role = req.role();
            DailyState daily = daily(role);
            String id = req.str("activeId");
            for (int[] chest : CHESTS) {
                if (String.valueOf(chest[0]).equals(id)) {
                    if (daily.claimedChests.contains(id)) {
                        throw new StubServer.Refused("奖励已领取");
                    }
                    if (daily.active < chest[1]) {
                        throw new StubServer.Refused("活跃度不足");
                    }
                    daily.claimedChests.add(id);
                    role.addItem(chest[2], 1);
                    return StubServer.obj("fightCount", role.fightCount);
                }
            }
            throw new StubServer.Refused("宝箱不存在");
        });
    }

    /** VIP rewards, redeem codes and rankings. */
    private static void registerVip(StubServer server) {
        server.route("vip/list", req -> {
            VipState vip = vip(req.role());
            List<Object> levels = new ArrayList<>();
            for (int i = 0; i < VIP_LEVELS.length; i++) {
                String id = String.valueOf(i + 1);
                int status = vip.claimed.contains(id) ? 2 : vip.points >= VIP_LEVELS[i][0] ? 1 : 0;
                Map<String, Object> bean = taskBean(id, "VIP" + id, "", status, VIP_LEVELS[i][1],
                        Items.name(VIP_LEVELS[i][1]), "1");
                bean.put("vipId", id);
                bean.put("xianyu", String.valueOf(VIP_LEVELS[i][0]));
                bean.put("rechargeXianyu", String.valueOf(vip.points));
                levels.add(bean);
            }
            return levels;
        });
        server.route("vip/receive", req -> {
            Role role = req.role();
            VipState vip = vip(role);
            String id = req.str("vipId");
            int index = id.matches("[1-9]") ? Integer.parseInt(id) - 1 : -1;
            if (index < 0 || index >= VIP_LEVELS.length) {
                throw new StubServer.Refused("VIP等级不存在");
            }
            if (vip.claimed.contains(id)) {
                throw new StubServer.Refused("奖励已领取");
            }
            if (vip.points < VIP_LEVELS[index][0]) {
                throw new StubServer.Refused("VIP等级未达成");
            }
            vip.claimed.add(id);
            role.addItem(VIP_LEVELS[index][1], 1);
            return StubServer.obj("fightCount", role.fightCount);
        });
        server.route("redeemCode/exchange", req -> {
            Role role = req.role();
            VipState vip = vip(role);
            String code = req.str("code").trim().toUpperCase();
            long[] gift = CODES.get(code);
            if (gift == null) {
                throw new StubServer.Refused("兑换码不存在");
            }
            if (!vip.usedCodes.add(code)) {
                throw new StubServer.Refused("兑换码已使用");
            }
            role.fairyJade += gift[0];
            vip.points += gift[1];
            role.vipLevel = 0;
            for (int[] level : VIP_LEVELS) {
                if (vip.points >= level[0]) {
                    role.vipLevel++;
                }
            }
            return StubServer.obj("fairyJade", String.valueOf(role.fairyJade), "vipLevel", "VIP " + role.vipLevel);
        });
        server.route("rank/list", req -> {
            Role me = req.role();
            List<Role> roles = new ArrayList<>();
            for (Role role : req.server.store.roles.values()) {
                if (role.serverId.equals(me.serverId)) {
                    roles.add(role);
                }
            }
            return StubServer.obj(
                    "levelRank", rank(roles, r -> r.soulLevel * 1_000_000_000L + r.experienceAll),
                    "combatPowerRank", rank(roles, Role::combatPower),
                    "potentialRank", rank(roles, HomeApi::potential),
                    "userData", rankBean(me));
        });
    }

    public static HomeState home(Role role) {
        return role.state(HomeState.class, HomeState::new);
    }

    public static SignState sign(Role role) {
        return role.state(SignState.class, SignState::new);
    }

    public static VipState vip(Role role) {
        return role.state(VipState.class, VipState::new);
    }

    /** Today's daily state, started afresh on a new day. */
    public static DailyState daily(Role role) {
        DailyState daily = role.state(DailyState.class, DailyState::new);
        if (!daily.date.equals(LocalDate.now())) {
            daily.date = LocalDate.now();
            daily.loggedIn = false;
            daily.offlineClaimed = false;
            daily.brokeThrough = false;
            daily.active = 0;
            daily.claimedTasks.clear();
            daily.claimedChests.clear();
        }
        return daily;
    }

    public static long speed(Role role) {
        return 10L * role.soulLevel;
    }

    public static void gain(Role role, long exp) {
        role.experience += exp;
        role.experienceAll += exp;
    }

    /** A map monster by its id on the maps (1..105): map (id-1)/5+1, the fifth of each map a boss. */
    public static Map<String, Object> monster(int id) {
        return StubServer.obj("id", String.valueOf(id), "monsterId", String.valueOf((id - 1) % Items.MAX_MONSTER + 1),
                "isBoss", id % 5 == 0 ? 1 : 0, "monsterName", (id % 5 == 0 ? "妖王" : "妖兽") + id, "fightType", 0,
                "fightId", 0, "thingNum", 1, "thingName", "妖丹", "fightSuccess", 0, "avatarUrl", "");
    }

    /** 0 not done, 1 done and claimable, 2 claimed. */
    private static int taskStatus(Role role, DailyState daily, String id) {
        if (daily.claimedTasks.contains(id)) {
            return 2;
        }
        boolean done;
        switch (id) {
            case "1":
                done = daily.loggedIn;
                break;
            case "2":
                done = LocalDate.now().equals(sign(role).last);
                break;
            case "3":
                done = daily.offlineClaimed;
                break;
            default:
                done = daily.brokeThrough;
                break;
        }
        return done ? 1 : 0;
    }

    private static Map<String, Object> taskBean(String id, String name, String reward, int status, int itemId,
                                                String itemName, String quantity) {
        return StubServer.obj("id", id, "name", name, "status", status, "reward", reward, "itemId", itemId,
                "itemName", itemName, "quantity", quantity, "vipId", "", "xianyu", "0", "rechargeXianyu", "0");
    }

    private static int attributeType(Req req) throws StubServer.Refused {
        int type = req.num("attributeType");
        if (type != 1 && type != 2) {
            throw new StubServer.Refused("突破类型不存在");
        }
        return type;
    }

    private static int breakType(Req req) throws StubServer.Refused {
        int breakType = req.num("breakType");
        if (breakType != 1 && breakType != 2 && breakType != 3 && breakType != 10) {
            throw new StubServer.Refused("突破方式不存在");
        }
        return breakType;
    }

    private static int level(Role role, int attributeType) {
        return attributeType == 1 ? role.soulLevel : role.bodyLevel;
    }

    /** The 心魔 of the role's soul level (a monster image id). */
    private static int breakMonster(Role role) {
        return (role.soulLevel - 1) % Items.MAX_MONSTER + 1;
    }

    private static long potential(Role role) {
        long sum = role.talentScale + role.bloodScale;
        for (int attr : role.attrs) {
            sum += attr;
        }
        return sum;
    }

    /** The first 20 roles by the key, highest first. */
    private static List<Object> rank(List<Role> roles, ToLongFunction<Role> key) {
        List<Role> sorted = new ArrayList<>(roles);
        sorted.sort(Comparator.comparingLong(key).reversed().thenComparing(r -> r.userId));
        List<Object> list = new ArrayList<>();
        for (Role role : sorted.subList(0, Math.min(20, sorted.size()))) {
            list.add(rankBean(role));
        }
        return list;
    }

    private static Map<String, Object> rankBean(Role role) {
        return StubServer.obj("userId", role.userId, "name", role.name, "levelName", Role.levelName(role.soulLevel),
                "combatPower", String.valueOf(role.combatPower()), "potential", String.valueOf(potential(role)));
    }

    static Map<String, Object> userInfo(Role role) {
        return StubServer.obj("name", role.name, "sectName", role.sectName, "sex", role.sex,
                "vipLevel", "VIP " + role.vipLevel, "combatPower", String.valueOf(role.combatPower()),
                "spiritStone", String.valueOf(role.spiritStone), "fairyJade", String.valueOf(role.fairyJade),
                "experience", role.experience, "experienceAll", role.experienceAll,
                "attributePoint", role.attributePoint,
                "strengthAll", role.attrs[0], "constitutionAll", role.attrs[1], "enduranceAll", role.attrs[2],
                "magicAll", role.attrs[3], "agilityAll", role.attrs[4],
                "hp", role.hp(), "atkSpd", role.speed(), "super", 0, "superX", 0, "armorPenetration", 0,
                "attack", role.attack(), "leech", 0, "def", role.defense(), "opposeViolence", 0,
                "speed", role.speed(), "damageImmunity", 0, "realInjury", 0, "reboundInjury", 0,
                "bloodRate", "0%", "damageRate", "0%", "blueRate", "0%", "block", "0%", "hitRate", "100%",
                "skillCooldown", "0%", "evasion", "5%", "criticalRate", "5%", "finalDamageBonus", "0%",
                "criticalDamage", "150%",
                "talentData", StubServer.obj("name", role.talentName, "scale", role.talentScale, "additionName", "修炼速度"),
                "bloodData", StubServer.obj("name", role.bloodName, "scale", role.bloodScale, "additionName", "生命"),
                "fightData", StubServer.obj("energy", role.energy, "energyPayCount", 0, "watchTvCount", 0,
                        "watchTvAddEnergy", 0, "buyAddEnergy", 20, "fightCount", role.fightCount,
                        "fastCount", role.fastCount));
    }

    static Map<String, Object> levelInfo(Role role) {
        return StubServer.obj("userId", role.userId, "experience", role.experience,
                "experienceAll", role.experienceAll, "attributePoint", role.attributePoint,
                "combatPower", String.valueOf(role.combatPower()), "spiritStone", String.valueOf(role.spiritStone),
                "fairyJade", String.valueOf(role.fairyJade), "speed", String.valueOf(speed(role)),
                "cycleTime", CYCLE_TIME,
                "levelData", levelData(role, role.soulLevel, 1), "levelBodyData", levelData(role, role.bodyLevel, 2));
    }

    private static Map<String, Object> levelData(Role role, int level, int type) {
        long need = Role.upgradeExp(level);
        double percent = Math.min(100.0, role.experience * 100.0 / need);
        long seconds = Math.max(0, need - role.experience) / speed(role) * (long) CYCLE_TIME;
        return StubServer.obj("name", Role.levelName(level), "type", type, "upgradeExp", need,
                "upgradeTime", seconds / 86400 + "天(" + seconds % 86400 / 3600 + "小时" + seconds % 3600 / 60 + "分钟)",
                "expCurrentScale", String.format("%.1f%%", percent));
    }
}
