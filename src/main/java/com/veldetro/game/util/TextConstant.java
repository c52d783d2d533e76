/*
 * Holds fixed display strings (stone grade names, network and offline-earnings prompts,
 * breakthrough choices, an item description) and builds the rows of a character-stats view. The
 * strings are plain static constants. getAttrList reads AppData.userProperty at call time and
 * turns each stat into a label/value AttrItemBean.
 */
package com.veldetro.game.util;

import com.veldetro.game.bean.AttrItemBean;
import com.veldetro.game.bean.UserPropertyBean;
import com.veldetro.game.data.AppData;

import java.util.ArrayList;
import java.util.List;

public class TextConstant {

    /**
     * Both stone arrays hold five names with the same five grade prefixes in the same order, so
     * one index from 0 to 4 picks the matching grade in each.
     */
    public static final String[] ATTR_TALENT_STONE_ARRAY = {"下品启明珠", "中品启明珠", "上品启明珠", "极品启明珠", "完美启明珠"};

    public static final String[] ATTR_BLOODLINE_STONE_ARRAY = {"下品觉醒石", "中品觉醒石", "上品觉醒石", "极品觉醒石", "完美觉醒石"};

    public static final String HALF_PROFITS = "收益减半";
    public static final String GET_ALL_PROFITS = "获取全部收益";
    public static final String NO_NET_HINT = "当前网络不稳定，请重新连接网络";
    public static final String RECONNECT = "重新连接";
    public static final String OFFLINE_TIME = "离线时长:";
    public static final String TOTAL_PROFITS = "累计修为:";
    public static final String DIRECT_GET_PROFITS = "直接获取";

    public static final String SELECT_BREAK_TYPE_HINT = "选择突破方式后将不可逆,请慎重选择!";
    /**
     * Each breakthrough text ends with the experience multiple it describes (1, 2, 3 and 10 times
     * the level-up experience); these figures are only text here.
     */
    public static final String BREAK_TYPE1 = "最基础的突破方式。易造成根基不稳,虽不至于断绝成仙的希望，但未来的修仙之路将会困难重重，希望渺茫。破境成功后，将获得基础奖励。(突破所需经验：升级经验*1)";
    public static final String BREAK_TYPE2 = "更高级的突破方式。突破后修炼基础更为坚实，未来成仙之路也将更加宽广。破境成功后，将获得更多的奖励。(突破所需经验：升级经验*2)";
    public static final String BREAK_TYPE3 = "完美的突破方式。已触及此境顶点，打下了无懈可击的根基，成仙之路将一片坦途，仙道可期。破境成功后，将获得巨量的奖励。(突破所需经验：升级经验*3)";
    public static final String BREAK_TYPE4 = "开古之先河，悟定世之法。此法破境，为天道所不容，非旷世妖孽不可为。突破此境桎梏，将进一步升华，得无上荣耀与力量。破境成功后，将获得海量的奖励。(突破所需经验：升级经验*10)";

    public static final String BACKPACK_PRO_TYPE17_TITLE = "使用后可提升10000修为";
    public static final String BACKPACK_PRO_TYPE17_CONTENT = "悟道果，由悟道树所结。每颗果实都蕴含着10000点修为，是修行者提升实力的重要资源。";


    /**
     * Builds a new list on every call, so the result is a snapshot of AppData.userProperty at that
     * moment and later stat changes need another call. If AppData.userProperty is null, the first
     * getter throws NullPointerException. The list always holds 22 rows, and their order matches
     * the order of the add calls, in blocks of four, six, four, four and four.
     */
    public static List<AttrItemBean> getAttrList() {
        UserPropertyBean userProperty = AppData.userProperty;

        List<AttrItemBean> attrList = new ArrayList<>();

        // Numeric getters are wrapped in String.valueOf, while the rate-style values below are
        // passed exactly as their getters return them, with no formatting here.
        attrList.add(new AttrItemBean("生命:", String.valueOf(userProperty.getHp())));
        attrList.add(new AttrItemBean("攻速:", String.valueOf(userProperty.getAtkSpd())));
        attrList.add(new AttrItemBean("法力:", String.valueOf(userProperty.getSuperX())));
        attrList.add(new AttrItemBean("护甲穿透:", String.valueOf(userProperty.getArmorPenetration())));

        attrList.add(new AttrItemBean("攻击:", String.valueOf(userProperty.getAttack())));
        attrList.add(new AttrItemBean("吸血:", String.valueOf(userProperty.getLeech())));
        attrList.add(new AttrItemBean("防御:", String.valueOf(userProperty.getDef())));
        attrList.add(new AttrItemBean("抗暴:", String.valueOf(userProperty.getOpposeViolence())));
        attrList.add(new AttrItemBean("出手速度:", String.valueOf(userProperty.getSpeed())));
        attrList.add(new AttrItemBean("免伤值:", String.valueOf(userProperty.getDamageImmunity())));

        attrList.add(new AttrItemBean("回血速度:", userProperty.getBloodRate()));
        attrList.add(new AttrItemBean("免伤百分比:", userProperty.getDamageRate()));
        attrList.add(new AttrItemBean("回蓝速度:", userProperty.getBlueRate()));
        attrList.add(new AttrItemBean("格挡值:", userProperty.getBlock()));

        attrList.add(new AttrItemBean("命中:", userProperty.getHitRate()));
        attrList.add(new AttrItemBean("技能冷却:", userProperty.getSkillCooldown()));
        attrList.add(new AttrItemBean("闪避:", userProperty.getEvasion()));
        attrList.add(new AttrItemBean("真实伤害:", String.valueOf(userProperty.getRealInjury())));

        attrList.add(new AttrItemBean("暴击率:", userProperty.getCriticalRate()));
        attrList.add(new AttrItemBean("伤害加成:", userProperty.getFinalDamageBonus()));
        attrList.add(new AttrItemBean("暴击伤害:", userProperty.getCriticalDamage()));
        attrList.add(new AttrItemBean("反弹伤害:", String.valueOf(userProperty.getReboundInjury())));

        return attrList;
    }


}
