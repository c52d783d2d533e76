// Stand-in for the game server: its item catalogue. Every id handed out has an image in the
// resource zip (BootApi). Each feature defines its items in its own id range.
package com.veldetro.stub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Items {

    /** name, type (1 equipment, 2 prop, 3 kung, 4 material), propType, wearPort, score */
    private static final class Def {
        final String name;
        final int type;
        final int propType;
        final int wearPort;
        final int score;

        Def(String name, int type, int propType, int wearPort, int score) {
            this.name = name;
            this.type = type;
            this.propType = propType;
            this.wearPort = wearPort;
            this.score = score;
        }
    }

    /** Ids 1..MAX_ITEM have an image in the zip. */
    public static final int MAX_ITEM = 120;
    public static final int MAX_MONSTER = 60;
    public static final int MAX_PET = 40;
    private static final Map<Integer, Def> DEFS = new HashMap<>();

    public static synchronized void def(int id, String name, int type, int propType, int wearPort, int score) {
        DEFS.put(id, new Def(name, type, propType, wearPort, score));
    }

    public static void def(int id, String name, int type, int propType) {
        def(id, name, type, propType, 0, 0);
    }

    private static Def get(int id) {
        Def def = DEFS.get(id);
        return def == null ? new Def("物品" + id, 4, 0, 0, 0) : def;
    }

    public static String name(int id) {
        return get(id).name;
    }

    public static int type(int id) {
        return get(id).type;
    }

    public static int propType(int id) {
        return get(id).propType;
    }

    public static int wearPort(int id) {
        return get(id).wearPort;
    }

    public static int score(int id) {
        return get(id).score;
    }

    /** ItemData of an item; instanceId is the bag entry's id for equipment. */
    public static Map<String, Object> itemData(int itemId, int instanceId) {
        Def def = get(itemId);
        List<Object> attributes = new ArrayList<>();
        if (def.type == 1) {
            attributes.add(StubServer.obj("id", 1, "maxScale", def.score, "scale", def.score, "name", "生命",
                    "additionType", 1, "attributeStr", "生命+" + def.score, "integral", 0));
        }
        return StubServer.obj("itemId", itemId, "id", instanceId, "type", def.type, "propType", def.propType,
                "wearPort", def.wearPort, "name", def.name, "imageUrl", "", "star", 1, "score", def.score,
                "levelGroup", "炼气", "attribute", attributes, "kungType", def.propType, "equipmentType", def.wearPort,
                "lingbaoType", 0, "equipmentLevel", 1, "title", def.name, "content", def.name + "。",
                "attributeStr", def.type == 1 ? "生命+" + def.score : "");
    }

    /** An Item (bag entry) as the client reads it. */
    public static Map<String, Object> item(Role.Entry entry) {
        return StubServer.obj("id", entry.id, "type", type(entry.itemId), "quantity", entry.quantity,
                "itemData", itemData(entry.itemId, entry.id));
    }

    /** A FastItemBean: one item granted by a fight, sweep or reward. */
    public static Map<String, Object> fastItem(int itemId, int quantity) {
        return StubServer.obj("id", itemId, "quantity", quantity, "name", name(itemId), "type", type(itemId),
                "star", 1, "equipmentScore", score(itemId));
    }
}
