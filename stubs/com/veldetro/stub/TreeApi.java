// Stand-in for the game server: endpoints of one feature (the 悟道树 Bodhi tree).
package com.veldetro.stub;

public class TreeApi {

    public static final int LINGSHUI = 41;
    public static final int LINGYE = 42;
    public static final int FRUIT = 43;
    /** Growth a harvest needs, in ms at the plain rate; watering adds one rate, speeding two. */
    public static final long WAIT = 2 * 3600_000L;
    /** Buff time one 灵水 / one 灵液 adds. */
    public static final long WATER_TIME = 3600_000L;
    public static final long SPEED_TIME = 1800_000L;
    /** One tree year per real hour. */
    public static final long YEAR = 3600_000L;

    /** A role's tree: when it was planted, the buffs' end times and the growth toward the next harvest. */
    public static class TreeState {
        public long planted = System.currentTimeMillis();
        public long waterEnd;
        public long speedEnd;
        /** Growth made up to lastUpdate; a new tree is ripe at once so that it can be tried. */
        public long growth = WAIT;
        public long lastUpdate = planted;

        public TreeState(Role role) {
            role.addItem(LINGSHUI, 5);
            role.addItem(LINGYE, 3);
        }

        /** Growth per ms at time t. */
        int rate(long t) {
            return 1 + (t < waterEnd ? 1 : 0) + (t < speedEnd ? 2 : 0);
        }

        /** Brings the growth up to now, segment by segment between the buffs' ends. */
        void advance(long now) {
            while (lastUpdate < now && growth < WAIT) {
                long end = now;
                for (long bound : new long[]{waterEnd, speedEnd}) {
                    if (bound > lastUpdate && bound < end) {
                        end = bound;
                    }
                }
                growth = Math.min(WAIT, growth + (end - lastUpdate) * rate(lastUpdate));
                lastUpdate = end;
            }
            lastUpdate = now;
        }

        /** Real ms until the growth is full, at the buffs' rates. */
        long remaining(long now) {
            long left = WAIT - growth;
            long t = now;
            while (left > 0) {
                long end = Long.MAX_VALUE;
                for (long bound : new long[]{waterEnd, speedEnd}) {
                    if (bound > t && bound < end) {
                        end = bound;
                    }
                }
                int rate = rate(t);
                if (end == Long.MAX_VALUE || left <= (end - t) * rate) {
                    return t + (left + rate - 1) / rate - now;
                }
                left -= (end - t) * rate;
                t = end;
            }
            return t - now;
        }

        int capacity(long now) {
            return 2 + age(now) / 100;
        }

        int age(long now) {
            return (int) ((now - planted) / YEAR);
        }
    }

    static void register(StubServer server) {
        Items.def(LINGSHUI, "灵水", 2, 0);
        Items.def(LINGYE, "灵液", 2, 0);
        Items.def(FRUIT, "悟道果", 2, 17);
        server.route("tree/info", req -> {
            Role role = req.role();
            TreeState tree = tree(role);
            long now = System.currentTimeMillis();
            tree.advance(now);
            return StubServer.obj("treeAge", tree.age(now), "capacity", tree.capacity(now),
                    "fruit", tree.capacity(now) * tree.growth / WAIT,
                    "lingshuiQuantity", role.count(LINGSHUI), "lingshuiTime", seconds(tree.waterEnd - now),
                    "lingyeQuantity", role.count(LINGYE), "lingyeTime", seconds(tree.speedEnd - now),
                    "lastCollectTime", seconds(tree.remaining(now)));
        });
        server.route("tree/watering", req -> {
            Role role = req.role();
            TreeState tree = tree(role);
            long now = System.currentTimeMillis();
            use(role, LINGSHUI, req.num("lingshui"));
            tree.advance(now);
            tree.waterEnd = Math.max(now, tree.waterEnd) + req.num("lingshui") * WATER_TIME;
            return StubServer.obj("lingshuiEndTime", seconds(tree.waterEnd - now));
        });
        server.route("tree/speed", req -> {
            Role role = req.role();
            TreeState tree = tree(role);
            long now = System.currentTimeMillis();
            use(role, LINGYE, req.num("lingye"));
            tree.advance(now);
            tree.speedEnd = Math.max(now, tree.speedEnd) + req.num("lingye") * SPEED_TIME;
            return StubServer.obj("lingyeEndTime", seconds(tree.speedEnd - now));
        });
        server.route("tree/collect", req -> {
            Role role = req.role();
            TreeState tree = tree(role);
            long now = System.currentTimeMillis();
            tree.advance(now);
            if (tree.remaining(now) > 0) {
                throw new StubServer.Refused("悟道果尚未成熟");
            }
            int fruit = tree.capacity(now);
            role.addItem(FRUIT, fruit);
            tree.growth = 0;
            return StubServer.obj("fruitCount", fruit);
        });
    }

    public static TreeState tree(Role role) {
        return role.state(TreeState.class, () -> new TreeState(role));
    }

    private static void use(Role role, int itemId, int quantity) throws StubServer.Refused {
        if (quantity < 1 || !role.take(itemId, quantity)) {
            throw new StubServer.Refused(Items.name(itemId) + "不足");
        }
    }

    /** Remaining ms as whole seconds, rounded up; 0 when past. */
    private static int seconds(long ms) {
        return ms <= 0 ? 0 : (int) ((ms + 999) / 1000);
    }
}
