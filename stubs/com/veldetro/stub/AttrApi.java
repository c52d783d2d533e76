// Stand-in for the game server: endpoints of one feature (attribute points, talent and bloodline).
package com.veldetro.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AttrApi {

    /** First stone of each line; the five grades 下品..完美 follow. */
    public static final int TALENT_STONE = 31;
    public static final int BLOOD_STONE = 36;
    public static final int MAX_LEVEL = 10;
    /** Experience one stone of each grade gives. */
    static final int[] STONE_EXP = {10, 30, 60, 100, 200};
    static final String[] GRADES = {"下品", "中品", "上品", "极品", "完美"};
    static final String[] BONUS = {"攻击", "生命", "防御", "法力", "速度"};

    /** One talent or bloodline line: its level and experience toward the next. */
    public static class Line {
        public int level = 1;
        public int exp;
    }

    /** A role's talent and bloodline; made the first time, it gives the role a few stones to try. */
    public static class AttrState {
        public final Line talent = new Line();
        public final Line blood = new Line();

        public AttrState(Role role) {
            for (int first : new int[]{TALENT_STONE, BLOOD_STONE}) {
                role.addItem(first, 5);
                role.addItem(first + 1, 3);
                role.addItem(first + 2, 1);
            }
        }
    }

    static void register(StubServer server) {
        for (int grade = 0; grade < 5; grade++) {
            Items.def(TALENT_STONE + grade, GRADES[grade] + "启明珠", 2, TALENT_STONE + grade);
            Items.def(BLOOD_STONE + grade, GRADES[grade] + "觉醒石", 2, BLOOD_STONE + grade);
        }
        server.route("user/addBit", req -> {
            Role role = req.role();
            String[] keys = {"strength", "constitution", "endurance", "magic", "agility"};
            int sum = 0;
            for (String key : keys) {
                if (req.num(key) < 0) {
                    throw new StubServer.Refused("属性点无效");
                }
                sum += req.num(key);
            }
            if (sum == 0 || sum > role.attributePoint) {
                throw new StubServer.Refused("可用属性点不足");
            }
            role.attributePoint -= sum;
            for (int i = 0; i < 5; i++) {
                role.attrs[i] += req.num(keys[i]);
            }
            return StubServer.obj("fightCount", role.fightCount);
        });
        server.route("user/attributePointLevel", req -> {
            Role role = req.role();
            String[] keys = {"strength", "constitution", "endurance", "magic", "agility"};
            String[] nextKeys = {"nextStrength", "nextConstitution", "nextEndurance", "nextMagic", "nextAgility"};
            Map<String, Object> reached = StubServer.obj();
            Map<String, Object> next = StubServer.obj();
            for (int i = 0; i < 5; i++) {
                List<Object> list = new ArrayList<>();
                int step = 1;
                for (; threshold(step) <= role.attrs[i]; step++) {
                    list.add(bonus(i, step));
                }
                reached.put(keys[i], list);
                next.put(keys[i], new ArrayList<>());
                next.put(nextKeys[i], bonus(i, step));
            }
            return StubServer.obj("attributePointLevel", reached, "nextAttributePointLevel", next);
        });
        server.route("level/talentBlood", req -> talentBlood(req.role()));
        server.route("level/upgradeTalent", req -> upgrade(req, true));
        server.route("level/upgradeBlood", req -> upgrade(req, false));
    }

    /** The attribute total at which bonus step (1, 2, ...) is reached: 15, 20, 25, ... */
    static int threshold(int step) {
        return 10 + 5 * step;
    }

    static Map<String, Object> bonus(int attr, int step) {
        return StubServer.obj("point", threshold(step), "value", BONUS[attr] + 2 * step + "%");
    }

    public static AttrState state(Role role) {
        return role.state(AttrState.class, () -> new AttrState(role));
    }

    static long upgradeExp(int level) {
        return 50L * level;
    }

    static Map<String, Object> talentBlood(Role role) {
        AttrState state = state(role);
        return StubServer.obj("talent", line(role, state.talent, role.talentName, TALENT_STONE),
                "blood", line(role, state.blood, role.bloodName, BLOOD_STONE));
    }

    private static Map<String, Object> line(Role role, Line line, String name, int firstStone) {
        List<Object> items = new ArrayList<>();
        for (int id = firstStone; id < firstStone + 5; id++) {
            items.add(StubServer.obj("name", Items.name(id), "quantity", role.count(id),
                    "propType", String.valueOf(Items.propType(id))));
        }
        return StubServer.obj("name", name, "level", line.level, "experience", line.exp,
                "upgradeExp", upgradeExp(line.level), "isMax", line.level >= MAX_LEVEL ? 1 : 0, "itemList", items);
    }

    /** Uses one stone of the propType sent: its experience raises the line, levelling up at each threshold. */
    private static Object upgrade(Req req, boolean talent) throws StubServer.Refused {
        Role role = req.role();
        AttrState state = state(role);
        Line line = talent ? state.talent : state.blood;
        int first = talent ? TALENT_STONE : BLOOD_STONE;
        int stone = -1;
        for (int id = first; id < first + 5; id++) {
            if (String.valueOf(Items.propType(id)).equals(req.str("propType"))) {
                stone = id;
            }
        }
        if (stone < 0) {
            throw new StubServer.Refused("道具无效");
        }
        if (line.level >= MAX_LEVEL) {
            throw new StubServer.Refused("等级已满");
        }
        if (!role.take(stone, 1)) {
            throw new StubServer.Refused(Items.name(stone) + "数量不足");
        }
        line.exp += STONE_EXP[stone - first];
        while (line.level < MAX_LEVEL && line.exp >= upgradeExp(line.level)) {
            line.exp -= upgradeExp(line.level);
            line.level++;
            if (talent) {
                role.talentScale++;
            } else {
                role.bloodScale++;
            }
        }
        if (line.level >= MAX_LEVEL) {
            line.exp = 0;
        }
        return talentBlood(role);
    }
}
