// Stand-in for the game server: the home screen's endpoints (role info, cultivation, offline
// profit, maps).
package com.veldetro.stub;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HomeApi {

    /** Seconds per cultivation cycle: each level/getExp after a full cycle adds the speed once per cycle. */
    public static final float CYCLE_TIME = 3f;
    /** Away longer than this (ms) earns offline experience. */
    public static final long OFFLINE_AFTER = 60_000;

    /** Cultivation clock and the maps a role has cleared. */
    public static class HomeState {
        public long lastClaim = System.currentTimeMillis();
        public long lastSeen = System.currentTimeMillis();
        public long pendingOffline;
        public final Set<String> clearedMaps = new HashSet<>();
    }

    static void register(StubServer server) {
        server.route("user/info", req -> userInfo(req.role()));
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
                home.pendingOffline += away / 1000 / (long) CYCLE_TIME * speed(role) / 2;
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
            gain(role, home.pendingOffline);
            home.pendingOffline = 0;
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
    }

    public static HomeState home(Role role) {
        return role.state(HomeState.class, HomeState::new);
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
