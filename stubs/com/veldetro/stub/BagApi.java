// Stand-in for the game server: endpoints of one feature.
// The backpack (BackPackScreen and its dialogs): the bag by tab, the worn equipment, wearing and
// taking off, breaking equipment down, eating 悟道果 and studying 功法 books.
package com.veldetro.stub;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BagApi {

    /** Equipment 1..16 (two sets of the eight wear ports), the fruit, nine books and the material. */
    public static final int FRUIT = 17;
    public static final int FIRST_BOOK = 18;
    public static final int MATERIAL = 27;
    /** Cultivation each fruit gives (the fruit's text in the client says 10000). */
    public static final long FRUIT_EXP = 10000;
    public static final int CAPACITY = 60;

    private static final String[] PORTS = {"剑", "甲", "护腕", "靴", "头盔", "项链", "戒指", "披风"};
    private static final String[] KUNGS = {"神通", "秘技", "元法", "心法", "灵谱", "秘术", "道诀", "真经", "秘典"};

    /** Made on a role's first bag use, which gives the starter bag; learned holds the studied kungTypes. */
    public static class BagState {
        public final Set<Integer> learned = new HashSet<>();
    }

    static void register(StubServer server) {
        for (int port = 1; port <= 8; port++) {
            Items.def(port, "凡铁" + PORTS[port - 1], 1, 0, port, 50 + port * 5);
            Items.def(port + 8, "青锋" + PORTS[port - 1], 1, 0, port, 120 + port * 10);
        }
        Items.def(FRUIT, "悟道果", 2, 17);
        for (int kung = 1; kung <= KUNGS.length; kung++) {
            Items.def(FIRST_BOOK + kung - 1, KUNGS[kung - 1] + "功法书", 3, kung);
        }
        Items.def(MATERIAL, "强化石", 4, 0);

        server.route("user/equipment", req -> {
            Role role = bag(req.role());
            List<Object> worn = new ArrayList<>();
            for (Role.Entry entry : role.worn.values()) {
                worn.add(Items.itemData(entry.itemId, entry.id));
            }
            return worn;
        });
        server.route("user/backpackV2", req -> {
            Role role = bag(req.role());
            List<List<Object>> lists = new ArrayList<>();
            for (int type = 0; type <= 4; type++) {
                lists.add(new ArrayList<>());
            }
            for (Role.Entry entry : role.bag) {
                lists.get(0).add(item(entry));
                int type = Items.type(entry.itemId);
                if (type >= 1 && type <= 4) {
                    lists.get(type).add(item(entry));
                }
            }
            int total = Math.max(CAPACITY, (role.bag.size() + 4) / 5 * 5);
            return StubServer.obj("totalBackpack", total, "usedBackpack", role.bag.size(),
                    "itemList", lists.get(0), "equipmentList", lists.get(1), "propList", lists.get(2),
                    "kungList", lists.get(3), "mateList", lists.get(4));
        });
        server.route("item/eatFruit", req -> {
            Role role = bag(req.role());
            int n = req.num("fruitNum");
            if (n < 1 || fruits(role) < n) {
                throw new StubServer.Refused("悟道果数量不足");
            }
            for (Iterator<Role.Entry> it = role.bag.iterator(); n > 0 && it.hasNext(); ) {
                Role.Entry entry = it.next();
                if (isFruit(entry.itemId)) {
                    int used = Math.min(n, entry.quantity);
                    entry.quantity -= used;
                    n -= used;
                    if (entry.quantity == 0) {
                        it.remove();
                    }
                }
            }
            long exp = FRUIT_EXP * req.num("fruitNum");
            HomeApi.gain(role, exp);
            return StubServer.obj("experience", exp);
        });
        server.route("item/studyCheats", req -> {
            Role role = bag(req.role());
            int kungType = req.num("kungType");
            for (Role.Entry entry : role.bag) {
                if (Items.type(entry.itemId) == 3 && Items.propType(entry.itemId) == kungType) {
                    role.take(entry.itemId, 1);
                    state(role).learned.add(kungType);
                    return null;
                }
            }
            throw new StubServer.Refused("没有这本功法书");
        });
        server.route("backpack/batchBreak", req -> {
            Role role = bag(req.role());
            int gained = 0;
            for (Iterator<Role.Entry> it = role.bag.iterator(); it.hasNext(); ) {
                Role.Entry entry = it.next();
                if (Items.type(entry.itemId) == 1) {
                    gained += material(entry.itemId);
                    it.remove();
                }
            }
            if (gained == 0) {
                throw new StubServer.Refused("没有可分解的装备");
            }
            role.addItem(MATERIAL, gained);
            return Items.item(new Role.Entry(0, MATERIAL, gained));
        });
        server.route("user/breakEquipment", req -> {
            Role role = bag(req.role());
            Role.Entry entry = equipment(role, req.num("backpackId"));
            role.bag.remove(entry);
            int gained = material(entry.itemId);
            role.addItem(MATERIAL, gained);
            return Items.item(new Role.Entry(0, MATERIAL, gained));
        });
        server.route("user/equipmentWear", req -> {
            Role role = bag(req.role());
            Role.Entry entry = equipment(role, req.num("itemId"));
            role.bag.remove(entry);
            Role.Entry old = role.worn.put(Items.wearPort(entry.itemId), entry);
            if (old != null) {
                role.bag.add(old);
            }
            return null;
        });
        server.route("user/equipmentOff", req -> {
            Role role = bag(req.role());
            int id = req.num("itemId");
            for (Map.Entry<Integer, Role.Entry> slot : role.worn.entrySet()) {
                if (slot.getValue().id == id) {
                    role.worn.remove(slot.getKey());
                    role.bag.add(slot.getValue());
                    return null;
                }
            }
            throw new StubServer.Refused("未穿戴该装备");
        });
    }

    public static BagState state(Role role) {
        return role.state(BagState.class, BagState::new);
    }

    /** The role, with its starter bag given on first use: two weapons, some armour, fruit and books. */
    public static Role bag(Role role) {
        role.state(BagState.class, () -> {
            for (int itemId : new int[]{1, 9, 2, 5, 15}) {
                role.addItem(itemId, 1);
            }
            role.addItem(FRUIT, 5);
            role.addItem(FIRST_BOOK, 1);
            role.addItem(FIRST_BOOK + 1, 1);
            return new BagState();
        });
        return role;
    }

    /** A bag entry as the client reads it; the fruit's text names the cultivation it gives. */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> item(Role.Entry entry) {
        Map<String, Object> item = Items.item(entry);
        if (isFruit(entry.itemId)) {
            Map<String, Object> data = (Map<String, Object>) item.get("itemData");
            data.put("title", "使用后可提升" + FRUIT_EXP + "修为");
            data.put("content", "悟道果，由悟道树所结。每颗果实都蕴含着" + FRUIT_EXP + "点修为，是修行者提升实力的重要资源。");
        }
        return item;
    }

    private static boolean isFruit(int itemId) {
        return Items.type(itemId) == 2 && Items.propType(itemId) == 17;
    }

    private static int fruits(Role role) {
        int count = 0;
        for (Role.Entry entry : role.bag) {
            if (isFruit(entry.itemId)) {
                count += entry.quantity;
            }
        }
        return count;
    }

    /** Material one piece breaks down into: more for a better piece. */
    private static int material(int itemId) {
        return 1 + Items.score(itemId) / 50;
    }

    private static Role.Entry equipment(Role role, int entryId) throws StubServer.Refused {
        Role.Entry entry = role.entry(entryId);
        if (entry == null || Items.type(entry.itemId) != 1) {
            throw new StubServer.Refused("背包中没有这件装备");
        }
        return entry;
    }
}
