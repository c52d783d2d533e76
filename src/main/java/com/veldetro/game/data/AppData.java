/*
 * Keeps shared game state in public static fields that any code may read or reassign, with no
 * locking. It also builds local image paths by joining a directory prefix, a fixed file prefix and
 * a numeric id.
 */
package com.veldetro.game.data;

import com.veldetro.game.bean.ActiveAttrBean;
import com.veldetro.game.bean.MonsterBean;
import com.veldetro.game.bean.UserPropertyBean;

import java.util.ArrayList;
import java.util.List;

// 暂存数据
public class AppData {

    // 本地物品路径
    public static String itemPath = "unzipped/item/";

    // 本地怪物路径
    public static String monsterPath = "unzipped/monster/";

    // 本地宠物路径
    public static String petPath = "unzipped/pet/";

    // 用户属性
    public static UserPropertyBean userProperty = new UserPropertyBean();

    // 激活的属性
    public static ActiveAttrBean activeAttrBean = new ActiveAttrBean();

    // 怪物Bean集合
    public static List<MonsterBean> monsterBeanList = new ArrayList<>();

    // 当前战斗的地图
    public static int currentMap = 0;

    // 是否是已经通关战斗了
    public static boolean isTopFightSuccess = false;

    // 突破冲关是否成功了
    public static boolean isBreakSuccess = false;

    // 选择突破是否进行刷新次数
    public static boolean refreshCount = false;

    // 最后选定属性类型
    public static int attributeType = -1;

    // 突破时判定的类型
    public static int breakType = -1;

    // 是否是华为手机
    public static boolean isHuaWeiPhone = false;

    /**
     * The prefix field is read on each call, so reassigning itemPath changes later results. An
     * itemId of 7 gives unzipped/item/item_7.png, and a negative id keeps its minus sign.
     */
    public static String getLocalItemPath(int itemId) {
        return itemPath + "item_" + itemId + ".png";
    }

    public static String getLocalMonsterPath(int monsterId) {
        return monsterPath + "monster_" + monsterId + ".png";
    }

    /**
     * Follows the same pattern as the item path: a petId of 3 gives unzipped/pet/pet_3.png.
     */
    public static String getLocalPetPath(int petId) {
        return petPath + "pet_" + petId + ".png";
    }
}
