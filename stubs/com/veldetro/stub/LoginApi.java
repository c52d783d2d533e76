// Stand-in for the game server: endpoints of one feature.
// Login: server list, accounts (pre-registration, registration, login, real-name check) and role
// creation from the talent, attribute and bloodline rolls the account last asked for.
package com.veldetro.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class LoginApi {

    /** serverId → name, in the groups the server list shows. */
    static final Map<String, String> SERVERS = new LinkedHashMap<>();
    public static final String[][] GROUPS = {{"1", "推荐", "1", "2"}, {"2", "青云", "1", "2", "3"}};

    static {
        SERVERS.put("1", "青云一区");
        SERVERS.put("2", "青云二区");
        SERVERS.put("3", "青云三区");
    }

    static final String[] TALENTS = {"剑心", "丹心", "灵根", "慧眼", "天眼"};
    static final String[] TALENT_ADDITIONS = {"攻击", "炼丹", "修炼速度", "暴击", "闪避"};
    static final String[] BLOODS = {"凡血", "灵血", "龙血", "凤血", "神血"};
    static final int ROLL_SECONDS = 600;

    /** One pending roll: its id, expiry (epoch seconds), star and values. */
    static class Roll {
        final String id;
        final long expiredAt;
        final int star;
        final int kind;
        final int scale;
        final int[] attrs;

        Roll(String id, long expiredAt, int star, int kind, int scale, int[] attrs) {
            this.id = id;
            this.expiredAt = expiredAt;
            this.star = star;
            this.kind = kind;
            this.scale = scale;
            this.attrs = attrs;
        }
    }

    /** The rolls an account has pending, by kind: talent, attribute, blood. */
    static class Pending {
        Roll talent;
        Roll attribute;
        Roll blood;
    }

    static void register(StubServer server) {
        Random random = new Random();
        Map<String, Pending> pending = new HashMap<>();
        Set<String> offered = new HashSet<>();
        int[] counters = {1};

        server.route("server/list", req -> {
            List<Object> groups = new ArrayList<>();
            for (String[] group : GROUPS) {
                List<Object> servers = new ArrayList<>();
                for (int i = 2; i < group.length; i++) {
                    servers.add(StubServer.obj("id", group[i], "name", SERVERS.get(group[i]), "launchTime", 0));
                }
                groups.add(StubServer.obj("id", group[0], "name", group[1], "serverList", servers));
            }
            return groups;
        });

        server.route("preRegister", req -> {
            String username;
            do {
                username = "dy" + (100000 + random.nextInt(900000));
            } while (server.store.accounts.containsKey(username) || offered.contains(username));
            offered.add(username);
            StringBuilder password = new StringBuilder();
            String chars = "abcdefghijkmnpqrstuvwxyz23456789";
            for (int i = 0; i < 8; i++) {
                password.append(chars.charAt(random.nextInt(chars.length())));
            }
            return StubServer.obj("username", username, "password", password.toString());
        });

        server.route("register", req -> {
            String username = req.str("username").trim();
            String password = req.str("password");
            if (username.isEmpty()) {
                throw new StubServer.Refused("请输入账号");
            }
            if (!password.matches("[0-9A-Za-z]{6,36}")) {
                throw new StubServer.Refused("密码由6-36位数字或字母组成");
            }
            if (server.store.accounts.containsKey(username)) {
                throw new StubServer.Refused("该账号已被注册");
            }
            server.store.newAccount(username, password);
            return StubServer.obj("username", username, "password", password);
        });

        server.route("login", req -> {
            Store.Account account = server.store.accounts.get(req.str("username").trim());
            if (account == null || !account.password.equals(req.str("password"))) {
                throw new StubServer.Refused("账号或密码错误");
            }
            // A new login ends the account's earlier sessions.
            server.store.tokens.values().removeIf(a -> a == account);
            String token = server.store.newToken(account);
            return StubServer.obj("accessToken", token, "expiredAt", now() + 7 * 86400,
                    "hasRealName", account.hasRealName);
        });

        server.route("user/changeIdCard", req -> {
            Store.Account account = req.account();
            String realName = req.str("realname").trim();
            String idCard = req.str("idCard").trim();
            if (realName.isEmpty()) {
                throw new StubServer.Refused("请输入姓名");
            }
            if (!idCard.matches("\\d{17}[\\dXx]")) {
                throw new StubServer.Refused("请输入正确身份证号");
            }
            account.realName = realName;
            account.idCard = idCard;
            account.hasRealName = 1;
            return null;
        });

        server.route("user/getUserServer", req -> {
            Store.Account account = req.account();
            List<Object> list = new ArrayList<>();
            for (Map.Entry<String, String> e : account.roles.entrySet()) {
                Role role = server.store.roles.get(e.getValue());
                list.add(StubServer.obj("userId", role.userId, "userName", role.name,
                        "serverName", SERVERS.getOrDefault(e.getKey(), e.getKey()), "serverId", e.getKey()));
            }
            return list;
        });

        server.route("user/getRandomTalent", req -> {
            Pending p = pending.computeIfAbsent(req.account().username, k -> new Pending());
            p.talent = roll(random, "t" + counters[0]++, p.talent, 0);
            int kind = p.talent.kind;
            return StubServer.obj("randTalentId", p.talent.id, "expiredAt", p.talent.expiredAt,
                    "name", TALENTS[kind], "color", color(p.talent.star), "star", p.talent.star,
                    "scale", p.talent.scale, "addition", TALENT_ADDITIONS[kind]);
        });

        server.route("user/getRandomAttribute", req -> {
            Pending p = pending.computeIfAbsent(req.account().username, k -> new Pending());
            p.attribute = roll(random, "a" + counters[0]++, p.attribute, 5);
            int[] a = p.attribute.attrs;
            return StubServer.obj("randAttributeId", p.attribute.id, "expiredAt", p.attribute.expiredAt,
                    "strength", a[0], "constitution", a[1], "endurance", a[2], "magic", a[3], "agility", a[4]);
        });

        server.route("user/getRandomBloodVessel", req -> {
            Pending p = pending.computeIfAbsent(req.account().username, k -> new Pending());
            p.blood = roll(random, "b" + counters[0]++, p.blood, 0);
            return StubServer.obj("randBloodId", p.blood.id, "expiredAt", p.blood.expiredAt,
                    "name", BLOODS[p.blood.kind], "color", color(p.blood.star), "star", p.blood.star,
                    "scale", p.blood.scale, "addition", "气血");
        });

        server.route("user/createTaoistFriend", req -> {
            Store.Account account = req.account();
            Pending p = pending.get(account.username);
            String name = req.str("name").trim();
            String serverId = req.str("serverId");
            if (p == null || !current(p.talent, req.str("randTalentId")) || !current(p.attribute, req.str("randAttributeId"))
                    || !current(p.blood, req.str("randBloodId"))) {
                throw new StubServer.Refused("资质已过期，请重新随机");
            }
            if (name.isEmpty()) {
                throw new StubServer.Refused("道友，请输入你的道号");
            }
            if (name.length() > 12) {
                throw new StubServer.Refused("道号最多12个字");
            }
            if (!SERVERS.containsKey(serverId)) {
                throw new StubServer.Refused("区服不存在");
            }
            if (account.roles.containsKey(serverId)) {
                throw new StubServer.Refused("该区已有角色");
            }
            if (server.store.findRoleByName(name) != null) {
                throw new StubServer.Refused("道号已被占用");
            }
            Role role = server.store.newRole(account, serverId, name, req.num("sex") == 1 ? 1 : 0);
            System.arraycopy(p.attribute.attrs, 0, role.attrs, 0, role.attrs.length);
            role.talentName = TALENTS[p.talent.kind];
            role.talentScale = p.talent.scale;
            role.bloodName = BLOODS[p.blood.kind];
            role.bloodScale = p.blood.star * 5;
            pending.remove(account.username);
            return StubServer.obj("userId", role.userId);
        });
    }

    /** A new roll whose star, scale and attributes all differ from the one it replaces. */
    static Roll roll(Random random, String id, Roll previous, int attrCount) {
        while (true) {
            int star = 1 + random.nextInt(5);
            int kind = random.nextInt(TALENTS.length);
            int scale = star * 2 + random.nextInt(5);
            int[] attrs = new int[attrCount];
            for (int i = 0; i < attrCount; i++) {
                attrs[i] = 5 + random.nextInt(26);
            }
            Roll roll = new Roll(id, now() + ROLL_SECONDS, star, kind, scale, attrs);
            if (previous == null || previous.star != star && previous.scale != scale
                    && (attrCount == 0 || !Arrays.equals(previous.attrs, attrs))) {
                return roll;
            }
        }
    }

    static boolean current(Roll roll, String id) {
        return roll != null && roll.id.equals(id) && roll.expiredAt > now();
    }

    static String color(int star) {
        return new String[]{"#B5C1C1", "#02CC60", "#00AEFF", "#BA00FF", "#FFA600"}[star - 1];
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }
}
