// Stand-in for the game server: skills (cheats), the 珍宝阁 treasure pool and 灵宝 endpoints.
package com.veldetro.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MoreApi {

    static final String[] SKILL_TABS = {"shentong", "miji", "yuanfa", "xinfa", "lingpu", "mishu", "daojue", "zhenjing", "midian"};
    static final String[] SKILL_NAMES = {"神通", "秘技", "元法", "心法", "灵谱", "秘术", "道诀", "真经", "秘典"};
    static final int SKILL_MAX_LEVEL = 5;
    static final int CRYSTAL = 90;
    static final int LINGBAO_ESSENCE = 99;
    /** The twelve prizes of the pool. */
    static final int[] PRIZES = {88, 89, 91, 92, 93, 94, 95, 96, 97, 98, 99, 100};
    /** baochiItemId → itemId, price in points, 1 when it can be exchanged more than once. */
    static final int[][] EXCHANGES = {{1, 91, 5, 1}, {2, 99, 8, 1}, {3, 100, 20, 0}, {4, 89, 3, 1}};
    static final List<Map<String, Object>> RECORDS = new ArrayList<>();

    /** A role's skills, points, exchanges and treasures. */
    static class MoreState {
        final int[] skillLevels = new int[SKILL_TABS.length * 2];
        int integral;
        final List<Integer> exchanged = new ArrayList<>();
        final List<int[]> lingbao = new ArrayList<>();
        final Random random;

        MoreState(Role role) {
            random = new Random(role.userId.hashCode());
            role.addItem(CRYSTAL, 20);
            role.addItem(LINGBAO_ESSENCE, 4);
            // backpackId, lingbaoType (1 先天, 2 后天), level, image item id
            lingbao.add(new int[]{1, 1, 1, 96});
            lingbao.add(new int[]{2, 1, 1, 97});
            lingbao.add(new int[]{3, 2, 1, 98});
        }
    }

    static void register(StubServer server) {
        String[] skillIcons = {"灵剑诀", "破军印", "玄元功", "清心诀", "灵犀谱", "遁地术", "太清诀"};
        for (int i = 0; i < skillIcons.length; i++) {
            Items.def(81 + i, skillIcons[i], 3, 0);
        }
        String[] prizes = {"悟性丹", "洗髓丹", "灵草", "玄铁", "妖丹", "灵石袋", "仙露", "先天灵宝·云纹剑", "先天灵宝·玄龟盾",
                "后天灵宝·青莲灯", "灵宝精华", "仙玉礼包"};
        for (int i = 0; i < PRIZES.length; i++) {
            Items.def(PRIZES[i], prizes[i], 4, 0);
        }
        Items.def(CRYSTAL, "混沌结晶", 4, 0);
        server.route("cheats/list", req -> {
            Role role = req.role();
            MoreState more = state(role);
            Map<String, Object> lists = StubServer.obj();
            for (int tab = 0; tab < SKILL_TABS.length; tab++) {
                List<Object> skills = new ArrayList<>();
                for (int k = 0; k < 2; k++) {
                    skills.add(skill(more, tab * 2 + k));
                }
                lists.put(SKILL_TABS[tab], skills);
            }
            return lists;
        });
        server.route("cheats/study", req -> {
            Role role = req.role();
            MoreState more = state(role);
            int id = req.num("userCheatsId");
            if (id < 1 || id > more.skillLevels.length) {
                throw new StubServer.Refused("功法不存在");
            }
            int level = more.skillLevels[id - 1];
            if (level >= SKILL_MAX_LEVEL) {
                throw new StubServer.Refused("已满级");
            }
            if (role.spiritStone < lingshi(level)) {
                throw new StubServer.Refused("灵石不足");
            }
            if (role.experience < experience(level)) {
                throw new StubServer.Refused("修为不足");
            }
            role.spiritStone -= lingshi(level);
            role.experience -= experience(level);
            more.skillLevels[id - 1]++;
            return null;
        });
        server.route("lingbaochi/list", req -> {
            Role role = req.role();
            MoreState more = state(role);
            List<Object> items = new ArrayList<>();
            for (int itemId : PRIZES) {
                items.add(itemBean(0, itemId, 0, 1, 1));
            }
            return StubServer.obj("hundunjiejing", role.count(CRYSTAL), "once", "1混沌结晶", "ten", "10混沌结晶",
                    "integral", more.integral, "itemList", items, "recordList", RECORDS);
        });
        server.route("lingbaochi/lottery", req -> {
            Role role = req.role();
            MoreState more = state(role);
            int count = req.num("count") == 10 ? 10 : 1;
            if (!role.take(CRYSTAL, count)) {
                throw new StubServer.Refused("混沌结晶不足");
            }
            List<Object> won = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                int itemId = PRIZES[more.random.nextInt(PRIZES.length)];
                role.addItem(itemId, 1);
                won.add(StubServer.obj("itemId", itemId, "name", Items.name(itemId), "quantity", 1));
                RECORDS.add(0, StubServer.obj("userId", Integer.parseInt(role.userId), "userName", role.name,
                        "itemId", itemId, "itemName", Items.name(itemId), "color", "#B8860B"));
            }
            while (RECORDS.size() > 10) {
                RECORDS.remove(RECORDS.size() - 1);
            }
            more.integral += count;
            return StubServer.obj("itemList", won, "hundunjiejing", role.count(CRYSTAL), "integral", more.integral,
                    "recordList", RECORDS);
        });
        server.route("lingbaochi/exchangeList", req -> {
            MoreState more = state(req.role());
            List<Object> items = new ArrayList<>();
            for (int[] exchange : EXCHANGES) {
                boolean done = exchange[3] == 0 && more.exchanged.contains(exchange[0]);
                items.add(itemBean(exchange[0], exchange[1], exchange[2], done ? 0 : 1, exchange[3]));
            }
            return StubServer.obj("integral", more.integral, "itemList", items);
        });
        server.route("lingbaochi/exchange", req -> {
            Role role = req.role();
            MoreState more = state(role);
            for (int[] exchange : EXCHANGES) {
                if (exchange[0] == req.num("baochiItemId")) {
                    if (exchange[3] == 0 && more.exchanged.contains(exchange[0])) {
                        throw new StubServer.Refused("该物品只能兑换一次");
                    }
                    if (more.integral < exchange[2]) {
                        throw new StubServer.Refused("混沌积分不足");
                    }
                    more.integral -= exchange[2];
                    more.exchanged.add(exchange[0]);
                    role.addItem(exchange[1], 1);
                    return StubServer.obj("integral", more.integral);
                }
            }
            throw new StubServer.Refused("兑换物品不存在");
        });
        server.route("lingbao/myList", req -> {
            Role role = req.role();
            MoreState more = state(role);
            List<Object> all = new ArrayList<>();
            List<Object> pre = new ArrayList<>();
            List<Object> last = new ArrayList<>();
            for (int[] lingbao : more.lingbao) {
                Map<String, Object> bean = lingbao(role, lingbao);
                all.add(bean);
                (lingbao[1] == 1 ? pre : last).add(bean);
            }
            return StubServer.obj("all", all, "pre", pre, "last", last, "suipianList", new ArrayList<>());
        });
        server.route("lingbao/upgrade", req -> {
            Role role = req.role();
            for (int[] lingbao : state(role).lingbao) {
                if (lingbao[0] == req.num("backpackId")) {
                    if (lingbao[2] >= SKILL_MAX_LEVEL) {
                        throw new StubServer.Refused("灵宝已满级");
                    }
                    if (!role.take(LINGBAO_ESSENCE, essence(lingbao[2]))) {
                        throw new StubServer.Refused("灵宝精华不足");
                    }
                    lingbao[2]++;
                    return null;
                }
            }
            throw new StubServer.Refused("灵宝不存在");
        });
    }

    static MoreState state(Role role) {
        return role.state(MoreState.class, () -> new MoreState(role));
    }

    static long lingshi(int level) {
        return 500L * (level + 1);
    }

    static long experience(int level) {
        return 50L * (level + 1);
    }

    static int essence(int level) {
        return 2 * level;
    }

    private static Map<String, Object> skill(MoreState more, int index) {
        int level = more.skillLevels[index];
        String tab = SKILL_NAMES[index / 2];
        return StubServer.obj("cheatsName", tab + "·" + (index % 2 == 0 ? "上篇" : "下篇"),
                "currentName", level == 0 ? "未参悟" : level + "重", "nextName", (level + 1) + "重",
                "isMaxLevel", level >= SKILL_MAX_LEVEL ? 1 : 0, "lingshi", lingshi(level), "experience", experience(level),
                "upgradeStr", "参悟," + "修为:" + experience(level) + ",灵石:" + lingshi(level),
                "attribute", "攻击+" + level * 10, "userCheatsId", index + 1, "itemId", 81 + index % 7);
    }

    private static Map<String, Object> itemBean(int baochiItemId, int itemId, int integral, int canExchange, int canManyTimes) {
        return StubServer.obj("baochiItemId", baochiItemId, "itemId", itemId, "name", Items.name(itemId), "type", 4,
                "title", Items.name(itemId), "content", Items.name(itemId), "propType", 0, "attributeList", new ArrayList<>(),
                "attributeStr", "", "integral", integral, "equipmentType", 0, "canExchange", canExchange,
                "canManyTimes", canManyTimes);
    }

    private static Map<String, Object> lingbao(Role role, int[] lingbao) {
        int level = lingbao[2];
        boolean max = level >= SKILL_MAX_LEVEL;
        return StubServer.obj("backpackId", lingbao[0], "type", 5, "equipmentType", 0, "lingbaoType", lingbao[1],
                "lingbaoTypeStr", lingbao[1] == 1 ? "先天灵宝" : "后天灵宝", "lingbaoLevel", level,
                "isMaxLevel", max ? 1 : 0, "lingbaoLevelStr", level + "阶", "color", "#B8860B", "quantity", 1,
                "itemData", Items.itemData(lingbao[3], lingbao[0]),
                "upgradeData", max ? null : StubServer.obj("upgradeItemCategoryId", LINGBAO_ESSENCE,
                        "quantity", essence(level), "name", Items.name(LINGBAO_ESSENCE), "has", role.count(LINGBAO_ESSENCE)),
                "attributeStr", "攻击+" + level * 20);
    }
}
