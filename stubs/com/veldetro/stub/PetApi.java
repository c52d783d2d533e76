// Stand-in for the game server: endpoints of one feature (pets: hatching slots, speed items, pets,
// possession, upgrade and evolution).
package com.veldetro.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PetApi {

    public static final int EGG = 66;
    /** speed item of speedLevel 1, 2, 3 */
    public static final int[] SPEED_ITEMS = {67, 68, 69};
    /** seconds taken off a hatch by speedLevel 1, 2 (3 finishes it) */
    private static final long[] SPEED_SECONDS = {30 * 60, 60 * 60};
    public static final long HATCH_SECONDS = 2 * 60 * 60;
    /** price in jade of locked slots 5..8 */
    private static final int[] SLOT_PRICES = {100, 200, 500, 1000};
    private static final String[] QUALITY_NAMES = {"凡兽", "灵兽", "仙兽", "神兽"};
    private static final String[] QUALITY_COLORS = {"#5B6B7B", "#02CC60", "#00AEFF", "#B44CFF"};
    /** quality of the n-th collected pet, in turn */
    private static final int[] QUALITY_TURN = {3, 1, 2, 3, 1, 4, 2, 1};
    /** attribute type 1..4: the stat it favours and its tab */
    private static final String[] ATTR_NAMES = {"攻", "防", "敏", "体"};
    private static final String[] PET_NAMES = {"灵狐", "火鸦", "玄龟", "青鸾", "白虎", "雪貂", "赤蛇", "金蟾"};

    /** One hatching slot. */
    public static class Slot {
        public final int order;
        public int status;
        public long endTime;
        public boolean open;
        public final int price;

        Slot(int order, boolean open, int price) {
            this.order = order;
            this.open = open;
            this.price = price;
        }
    }

    /** One pet. */
    public static class Pet {
        public final String id;
        public final int petId;
        public final String name;
        public final int quality;
        public final int attrType;
        public int level = 1;
        public int status;
        public int evolutionTimes;
        /** strength, constitution, endurance, agility */
        public final int[] stats = new int[4];

        Pet(String id, int petId, int quality, int attrType) {
            this.id = id;
            this.petId = petId;
            this.name = PET_NAMES[(petId - 1) % PET_NAMES.length];
            this.quality = quality;
            this.attrType = attrType;
        }

        public int total() {
            return stats[0] + stats[1] + stats[2] + stats[3];
        }

        int totalEvolution() {
            return quality >= 3 ? quality : 0;
        }

        int attack() {
            return stats[0] * 3 + level * 6;
        }

        int hp() {
            return stats[1] * 20 + level * 40;
        }

        int def() {
            return stats[2] * 2 + level * 3;
        }

        public int combatPower() {
            return hp() + attack() * 5 + def() * 3 + stats[3] * 2;
        }

        /** 修为 the next level costs. */
        long upgradeCost() {
            return 10L * level;
        }
    }

    /** A role's slots and pets; a new role gets a few eggs and speed items to try them. */
    public static class PetState {
        public final List<Slot> slots = new ArrayList<>();
        public final List<Pet> pets = new ArrayList<>();
        public int collected;
        private int nextPetId = 1;

        PetState(Role role) {
            for (int order = 1; order <= 8; order++) {
                slots.add(new Slot(order, order <= 4, order <= 4 ? 0 : SLOT_PRICES[order - 5]));
            }
            role.addItem(EGG, 6);
            for (int itemId : SPEED_ITEMS) {
                role.addItem(itemId, 4);
            }
        }

        Slot slot(int order) throws StubServer.Refused {
            if (order < 1 || order > slots.size()) {
                throw new StubServer.Refused("孵化位不存在");
            }
            Slot slot = slots.get(order - 1);
            tick(slot);
            return slot;
        }

        Pet pet(String id) throws StubServer.Refused {
            for (Pet pet : pets) {
                if (pet.id.equals(id)) {
                    return pet;
                }
            }
            throw new StubServer.Refused("宠物不存在");
        }

        /** A hatching slot whose time is up is ready. */
        void tick(Slot slot) {
            if (slot.status == 1 && System.currentTimeMillis() >= slot.endTime) {
                slot.status = 2;
            }
        }

        /** The pet an egg hatches into: quality and attribute in turn, an image id in 1..40. */
        public Pet hatch() {
            int n = collected++;
            int quality = QUALITY_TURN[n % QUALITY_TURN.length];
            int attrType = n % 4 + 1;
            Pet pet = new Pet(String.valueOf(nextPetId++), (n * 7) % Items.MAX_PET + 1, quality, attrType);
            for (int i = 0; i < 4; i++) {
                pet.stats[i] = 10 * quality + (n + i) % 5;
            }
            pet.stats[statOf(attrType)] += 8 * quality;
            pets.add(pet);
            return pet;
        }
    }

    static void register(StubServer server) {
        Items.def(EGG, "灵兽蛋", 2, 0);
        Items.def(SPEED_ITEMS[0], "初级孵化符", 2, 0);
        Items.def(SPEED_ITEMS[1], "中级孵化符", 2, 0);
        Items.def(SPEED_ITEMS[2], "高级孵化符", 2, 0);

        server.route("pet/hatchList", req -> hatchList(req.role()));
        server.route("pet/hatch", req -> {
            Role role = req.role();
            Slot slot = state(role).slot(req.num("order"));
            if (!slot.open || slot.status != 0) {
                throw new StubServer.Refused("该孵化位不可放入");
            }
            if (!role.take(EGG, 1)) {
                throw new StubServer.Refused("宠物蛋不足");
            }
            startHatch(slot);
            return hatchList(role);
        });
        server.route("pet/batchHatch", req -> {
            Role role = req.role();
            PetState state = state(role);
            int placed = 0;
            for (Slot slot : state.slots) {
                state.tick(slot);
                if (slot.open && slot.status == 0) {
                    if (!role.take(EGG, 1)) {
                        break;
                    }
                    startHatch(slot);
                    placed++;
                }
            }
            if (placed == 0) {
                throw new StubServer.Refused(role.count(EGG) == 0 ? "宠物蛋不足" : "已达到最大孵化数量");
            }
            return hatchList(role);
        });
        server.route("pet/buyHatch", req -> {
            Role role = req.role();
            Slot slot = state(role).slot(req.num("order"));
            if (slot.open) {
                throw new StubServer.Refused("该孵化位已开启");
            }
            if (role.fairyJade < slot.price) {
                throw new StubServer.Refused("仙玉不足");
            }
            role.fairyJade -= slot.price;
            slot.open = true;
            return hatchList(role);
        });
        server.route("pet/collect", req -> {
            Role role = req.role();
            PetState state = state(role);
            Slot slot = state.slot(req.num("order"));
            if (slot.status != 2) {
                throw new StubServer.Refused("宠物尚未孵化完成");
            }
            slot.status = 0;
            return petBean(state.hatch());
        });
        server.route("pet/batchCollect", req -> {
            PetState state = state(req.role());
            List<Object> pets = new ArrayList<>();
            for (Slot slot : state.slots) {
                state.tick(slot);
                if (slot.status == 2) {
                    slot.status = 0;
                    pets.add(petBean(state.hatch()));
                }
            }
            if (pets.isEmpty()) {
                throw new StubServer.Refused("无可收取宠物");
            }
            return pets;
        });
        server.route("pet/speed", req -> speed(req, false));
        server.route("pet/batchSpeed", req -> speed(req, true));
        server.route("pet/upgrade", req -> {
            Role role = req.role();
            Pet pet = state(role).pet(req.str("petId"));
            if (role.experience < pet.upgradeCost()) {
                throw new StubServer.Refused("修为不足");
            }
            role.experience -= pet.upgradeCost();
            pet.level++;
            return petBean(pet);
        });
        server.route("pet/possessed", req -> {
            PetState state = state(req.role());
            Pet pet = state.pet(req.str("petId"));
            for (Pet other : state.pets) {
                other.status = 0;
            }
            pet.status = 1;
            return null;
        });
        server.route("pet/remove", req -> {
            Pet pet = state(req.role()).pet(req.str("petId"));
            if (pet.status != 1) {
                throw new StubServer.Refused("该宠物未附体");
            }
            pet.status = 0;
            return null;
        });
        server.route("pet/vicePetList", req -> {
            PetState state = state(req.role());
            Pet main = state.pet(req.str("mainPetId"));
            List<Object> list = new ArrayList<>();
            for (Pet pet : state.pets) {
                if (canFeed(main, pet)) {
                    list.add(petBean(pet));
                }
            }
            return list;
        });
        server.route("pet/evolution", req -> {
            PetState state = state(req.role());
            Pet main = state.pet(req.str("mainPetId"));
            Pet vice = state.pet(req.str("vicePetId"));
            if (main.status == 1) {
                throw new StubServer.Refused("附体中不可进化");
            }
            if (main.evolutionTimes >= main.totalEvolution()) {
                throw new StubServer.Refused(main.totalEvolution() == 0 ? "仙兽以上可进化" : "进化次数已满");
            }
            if (!canFeed(main, vice)) {
                throw new StubServer.Refused("该副宠不可用于进化");
            }
            state.pets.remove(vice);
            for (int i = 0; i < 4; i++) {
                main.stats[i] += 2 + vice.quality;
            }
            main.evolutionTimes++;
            return petBean(main);
        });
    }

    public static PetState state(Role role) {
        return role.state(PetState.class, () -> new PetState(role));
    }

    private static void startHatch(Slot slot) {
        slot.status = 1;
        slot.endTime = System.currentTimeMillis() + HATCH_SECONDS * 1000;
    }

    /** speedLevel's item taken once for each hatching slot named (order -1: all of them). */
    private static Object speed(Req req, boolean all) throws StubServer.Refused {
        Role role = req.role();
        PetState state = state(role);
        int level = req.num("speedLevel");
        if (level < 1 || level > SPEED_ITEMS.length) {
            throw new StubServer.Refused("加速道具不存在");
        }
        List<Slot> hatching = new ArrayList<>();
        if (all) {
            for (Slot slot : state.slots) {
                state.tick(slot);
                if (slot.status == 1) {
                    hatching.add(slot);
                }
            }
        } else if (state.slot(req.num("order")).status == 1) {
            hatching.add(state.slot(req.num("order")));
        }
        if (hatching.isEmpty()) {
            throw new StubServer.Refused("无孵化中的宠物");
        }
        if (!role.take(SPEED_ITEMS[level - 1], hatching.size())) {
            throw new StubServer.Refused("加速道具不足");
        }
        for (Slot slot : hatching) {
            slot.endTime = level == 3 ? 0 : slot.endTime - SPEED_SECONDS[level - 1] * 1000;
            state.tick(slot);
        }
        return null;
    }

    /** A vice pet: another pet, not possessed, of no higher quality than the main one. */
    private static boolean canFeed(Pet main, Pet pet) {
        return pet != main && pet.status == 0 && pet.quality <= main.quality;
    }

    private static int statOf(int attrType) {
        // 攻 strength, 防 endurance, 敏 agility, 体 constitution
        return new int[]{0, 2, 3, 1}[attrType - 1];
    }

    static Map<String, Object> hatchList(Role role) {
        PetState state = state(role);
        long now = System.currentTimeMillis();
        List<Object> hatchList = new ArrayList<>();
        for (Slot slot : state.slots) {
            state.tick(slot);
            hatchList.add(StubServer.obj("order", slot.order, "status", slot.status,
                    "hatchEndTime", slot.status == 1 ? (slot.endTime - now + 999) / 1000 : 0,
                    "canUse", slot.open ? 1 : 0, "limitType", slot.open ? 0 : 1,
                    "levelStr", slot.open ? "可孵化" : "未开启",
                    "xianyuStr", slot.open ? "" : slot.price + "仙玉"));
        }
        List<Object> speedList = new ArrayList<>();
        for (int i = 0; i < SPEED_ITEMS.length; i++) {
            speedList.add(StubServer.obj("itemId", SPEED_ITEMS[i], "quantity", String.valueOf(role.count(SPEED_ITEMS[i])),
                    "name", Items.name(SPEED_ITEMS[i]), "speedLevel", i + 1));
        }
        List<Object> all = new ArrayList<>();
        List<List<Object>> byAttr = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            byAttr.add(new ArrayList<>());
        }
        for (Pet pet : state.pets) {
            Map<String, Object> bean = petBean(pet);
            all.add(bean);
            byAttr.get(pet.attrType - 1).add(bean);
        }
        return StubServer.obj("speedList", speedList, "hatchList", hatchList,
                "petList", StubServer.obj("all", all, "strengthList", byAttr.get(0), "endurance", byAttr.get(1),
                        "agility", byAttr.get(2), "constitution", byAttr.get(3)));
    }

    static Map<String, Object> petBean(Pet pet) {
        int total = pet.total();
        return StubServer.obj("petId", pet.petId, "id", pet.id, "name", pet.name,
                "color", QUALITY_COLORS[pet.quality - 1], "attributeTypeStr", ATTR_NAMES[pet.attrType - 1],
                "petStatus", pet.status, "petStatusStr", pet.status == 1 ? "附体" : "",
                "level", pet.level, "upgradeExperience", String.valueOf(pet.upgradeCost()),
                "combatPower", String.valueOf(pet.combatPower()), "type", pet.quality,
                "typeStr", QUALITY_NAMES[pet.quality - 1],
                "canEvolution", pet.evolutionTimes < pet.totalEvolution() ? 1 : 0,
                "attack", String.valueOf(pet.attack()), "hp", String.valueOf(pet.hp()), "def", String.valueOf(pet.def()),
                "bloodRate", pet.stats[1] / 10 + "%", "hitRate", (90 + pet.stats[3] / 20) + "%",
                "evasion", pet.stats[3] / 5 + "%",
                "attributePoint", String.valueOf(total), "strength", String.valueOf(pet.stats[0]),
                "constitution", String.valueOf(pet.stats[1]), "endurance", String.valueOf(pet.stats[2]),
                "agility", String.valueOf(pet.stats[3]),
                "strengthColor", "#333333", "constitutionColor", "#333333", "enduranceColor", "#333333",
                "agilityColor", "#333333", "attributePointScaleStr", total + "/" + (60 * pet.quality),
                "evolutionTimes", pet.evolutionTimes, "totalEvolutionTimes", pet.totalEvolution());
    }
}
