// Stand-in for the game server: one player's role, its currencies, attributes and bag.
package com.veldetro.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public class Role {

    /** One bag entry; equipment is one entry per piece. */
    public static class Entry {
        public final int id;
        public final int itemId;
        public int quantity;

        Entry(int id, int itemId, int quantity) {
            this.id = id;
            this.itemId = itemId;
            this.quantity = quantity;
        }
    }

    private static final String[] REALMS = {"炼气", "筑基", "金丹", "元婴", "化神", "炼虚", "合体", "大乘", "渡劫"};
    private static final String[] STAGES = {"一重", "二重", "三重", "四重", "五重", "六重", "七重", "八重", "九重"};

    public final String userId;
    public final String account;
    public final String serverId;
    public String name;
    public int sex;
    public int color;
    public String sectName = "散修";
    public int vipLevel;
    public String talentName = "凡品灵根";
    public int talentScale = 5;
    public String bloodName = "凡人血脉";
    public int bloodScale = 5;
    public long spiritStone = 10000;
    public long fairyJade = 1000;
    public long experience;
    public long experienceAll;
    public int soulLevel = 1;
    public int bodyLevel = 1;
    public int attributePoint = 10;
    /** strength, constitution, endurance, magic, agility */
    public final int[] attrs = {10, 10, 10, 10, 10};
    public int energy = 100;
    public int fightCount = 10;
    public int fastCount = 3;
    public final List<Entry> bag = new ArrayList<>();
    /** wearPort → worn piece */
    public final Map<Integer, Entry> worn = new HashMap<>();
    private final Map<Class<?>, Object> states = new HashMap<>();
    private int nextEntryId = 1;

    Role(String userId, String account, String serverId, String name, int sex) {
        this.userId = userId;
        this.account = account;
        this.serverId = serverId;
        this.name = name;
        this.sex = sex;
    }

    /** A feature's own state for this role, made on first use. */
    @SuppressWarnings("unchecked")
    public <T> T state(Class<T> type, Supplier<T> make) {
        return (T) states.computeIfAbsent(type, k -> make.get());
    }

    public void addItem(int itemId, int quantity) {
        if (Items.type(itemId) == 1) {
            for (int i = 0; i < quantity; i++) {
                bag.add(new Entry(nextEntryId++, itemId, 1));
            }
            return;
        }
        for (Entry entry : bag) {
            if (entry.itemId == itemId) {
                entry.quantity += quantity;
                return;
            }
        }
        bag.add(new Entry(nextEntryId++, itemId, quantity));
    }

    public int count(int itemId) {
        int count = 0;
        for (Entry entry : bag) {
            if (entry.itemId == itemId) {
                count += entry.quantity;
            }
        }
        return count;
    }

    /** Takes quantity of an item from the bag; false, and nothing taken, when short. */
    public boolean take(int itemId, int quantity) {
        if (count(itemId) < quantity) {
            return false;
        }
        Iterator<Entry> it = bag.iterator();
        while (quantity > 0 && it.hasNext()) {
            Entry entry = it.next();
            if (entry.itemId == itemId) {
                int used = Math.min(quantity, entry.quantity);
                entry.quantity -= used;
                quantity -= used;
                if (entry.quantity == 0) {
                    it.remove();
                }
            }
        }
        return true;
    }

    public Entry entry(int entryId) {
        for (Entry entry : bag) {
            if (entry.id == entryId) {
                return entry;
            }
        }
        return null;
    }

    public static String levelName(int level) {
        int index = Math.min(level - 1, REALMS.length * STAGES.length - 1);
        return REALMS[index / STAGES.length] + STAGES[index % STAGES.length];
    }

    /** Experience a level needs before its breakthrough. */
    public static long upgradeExp(int level) {
        return 100L * level * level;
    }

    private int wornBonus() {
        int bonus = 0;
        for (Entry entry : worn.values()) {
            bonus += Items.score(entry.itemId);
        }
        return bonus;
    }

    public int hp() {
        return 200 + attrs[1] * 20 + attrs[2] * 10 + bodyLevel * 60 + wornBonus();
    }

    public int attack() {
        return 20 + attrs[0] * 3 + attrs[3] * 2 + soulLevel * 8 + wornBonus() / 4;
    }

    public int defense() {
        return 5 + attrs[2] * 2 + bodyLevel * 3;
    }

    public int speed() {
        return 10 + attrs[4] * 2;
    }

    public long combatPower() {
        return hp() + attack() * 5L + defense() * 3L + speed() * 2L;
    }
}
