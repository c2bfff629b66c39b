/*
 * Static lookup tables: emoji drawables with two lists of bracketed text codes, room names with
 * banner drawables, and two SparseArrays that map an integer room key to an activity class. The
 * array references are final and set at class load, and the two maps are filled once in the static
 * block when the class is first used. Each table is read by position or by key, so lists that go
 * together must keep the same length and order, and the two maps must keep the same keys.
 */
package com.evrotia.app.sports.broadcast.data;

import android.util.SparseArray;

import com.evrotia.app.sports.R;
import com.evrotia.app.sports.broadcast.ui.BasketballActivity;
import com.evrotia.app.sports.broadcast.ui.BroadcastBaseActivity;
import com.evrotia.app.sports.broadcast.ui.FOneActivity;
import com.evrotia.app.sports.broadcast.ui.FootballActivity;
import com.evrotia.app.sports.broadcast.ui.GeneralActivity;
import com.evrotia.app.sports.broadcast.ui.NewBasketballActivity;
import com.evrotia.app.sports.broadcast.ui.NewBroadcastBaseActivity;
import com.evrotia.app.sports.broadcast.ui.NewFOneActivity;
import com.evrotia.app.sports.broadcast.ui.NewFootballActivity;
import com.evrotia.app.sports.broadcast.ui.NewGeneralActivity;
import com.evrotia.app.sports.broadcast.ui.NewPointsActivity;
import com.evrotia.app.sports.broadcast.ui.NewSnookerActivity;
import com.evrotia.app.sports.broadcast.ui.NewTennisActivity;
import com.evrotia.app.sports.broadcast.ui.PointsActivity;
import com.evrotia.app.sports.broadcast.ui.SnookerActivity;
import com.evrotia.app.sports.broadcast.ui.TennisActivity;

public class Data {
    /**
     * emoji
     */
    public static final int emojis[] = {R.drawable.emoji_01, R.drawable.emoji_02, R.drawable.emoji_03,
            R.drawable.emoji_04, R.drawable.emoji_05, R.drawable.emoji_06, R.drawable.emoji_07, R.drawable.emoji_08,
            R.drawable.emoji_09, R.drawable.emoji_10, R.drawable.emoji_11, R.drawable.emoji_12, R.drawable.emoji_13,
            R.drawable.emoji_14, R.drawable.emoji_15, R.drawable.emoji_16, R.drawable.emoji_17, R.drawable.emoji_18,
            R.drawable.emoji_19, R.drawable.emoji_20, R.drawable.emoji_21, R.drawable.emoji_22, R.drawable.emoji_23,
            R.drawable.emoji_24, R.drawable.emoji_25, R.drawable.emoji_26, R.drawable.emoji_27, R.drawable.emoji_28};
    /**
     * Holds 28 codes, one for each drawable in emojis and in the same order, so the code at index
     * i names the image at index i; the trailing comma adds no element.
     */
    public static final String emojiPattens[] = {"[呵呵]", "[嘻嘻]", "[坏笑]", "[调皮]", "[流泪]", "[晕]", "[衰]", "[汗]",
            "[怒]", "[睡]", "[生病]", "[害羞]", "[惊讶]", "[色色]", "[飞吻]", "[胜利]", "[强]", "[肌肉]", "[爱心]", "[飞机]",
            "[不屑]", "[嘟嘴]", "[发呆]", "[哭闹]", "[弱]", "[生气]", "[笑喷]", "[龇牙]",};
    /**
     * Holds the same 28 names as emojiPattens in the same order, with a slash after the opening
     * bracket; keeping both lists aligned with emojis lets either form of code point to the same
     * drawable.
     */
    public static final String emojiNewPattens[] = {"[/呵呵]", "[/嘻嘻]", "[/坏笑]", "[/调皮]", "[/流泪]", "[/晕]",
            "[/衰]", "[/汗]", "[/怒]", "[/睡]", "[/生病]", "[/害羞]", "[/惊讶]", "[/色色]", "[/飞吻]", "[/胜利]",
            "[/强]", "[/肌肉]", "[/爱心]", "[/飞机]", "[/不屑]", "[/嘟嘴]", "[/发呆]", "[/哭闹]", "[/弱]", "[/生气]",
            "[/笑喷]", "[/龇牙]",};

    /**
     * room
     */
    public static final String roomTypes[] = {"G品名人坊", "NBA烽火台", "兵工厂", "大事件", "当事人", "锋潮评测室", "股市直播",
            "回家吃饭", "会客厅", "教育观察", "美妆教室", "气象小姐", "去旅行吧", "时尚秀", "手机导购", "手机最前线", "双色球开奖", "娱乐大人物",
            "娱乐夜话", "娱乐直击", "掌上车谈", "针锋相对", "真心话大冒险", "综合赛事",};

    /**
     * Holds 24 banners in the same order as the 24 names in roomTypes, so a room name and its
     * banner share an index; a new room needs an entry in both arrays at the same position.
     */
    public static final int roomBanners[] = {R.drawable.banner_g_pin_ming_ren_fang, R.drawable.banner_nab_feng_huo_tai,
            R.drawable.banner_bing_gong_chang, R.drawable.banner_da_shi_jian, R.drawable.banner_dang_shi_ren,
            R.drawable.banner_feng_chao_ce_ping_shi, R.drawable.banner_gu_shi_zhi_bo, R.drawable.banner_hui_jia_chi_fan,
            R.drawable.banner_hui_ke_ting, R.drawable.banner_jiao_yu_guan_cha_shi,
            R.drawable.banner_mei_zhuang_jiao_shi, R.drawable.banner_qi_xiang_xiao_jie, R.drawable.banner_qu_lv_you_ba,
            R.drawable.banner_shi_shang_xiu, R.drawable.banner_shou_ji_dao_hang,
            R.drawable.banner_shou_ji_zui_qian_xian, R.drawable.banner_shuang_se_qiu_kai_jiang,
            R.drawable.banner_yu_le_da_ren_wu, R.drawable.banner_yu_le_ye_hua, R.drawable.banner_yu_le_zhi_ji,
            R.drawable.banner_zhang_shang_che_tan, R.drawable.banner_zhen_feng_xiang_dui,
            R.drawable.banner_zhen_xin_hua_da_mao_xian, R.drawable.banner_zong_he_sai_shi,};

    /**
     * SparseArray.get returns null for a key that was never put, so lookups give null for any key
     * other than 0, 1, 2, 3, 4, 23 or 24.
     */
    public static SparseArray<Class<? extends NewBroadcastBaseActivity>> newRooms;
    /**
     * Uses the same seven keys as newRooms, so each key names a pair: key 24 gives
     * NewTennisActivity from newRooms and TennisActivity from this map.
     */
    public static SparseArray<Class<? extends BroadcastBaseActivity>> oldRooms;

    static {
        // The order of the puts does not matter because SparseArray keeps its keys sorted; putting
        // the same key twice would replace the earlier class.
        newRooms = new SparseArray<Class<? extends NewBroadcastBaseActivity>>();
        newRooms.put(1, NewBasketballActivity.class);
        newRooms.put(2, NewFootballActivity.class);
        newRooms.put(3, NewFOneActivity.class);
        newRooms.put(24, NewTennisActivity.class);
        newRooms.put(23, NewSnookerActivity.class);
        newRooms.put(4, NewPointsActivity.class);
        newRooms.put(0, NewGeneralActivity.class);
        oldRooms = new SparseArray<Class<? extends BroadcastBaseActivity>>();
        oldRooms.put(1, BasketballActivity.class);
        oldRooms.put(2, FootballActivity.class);
        oldRooms.put(3, FOneActivity.class);
        oldRooms.put(24, TennisActivity.class);
        oldRooms.put(23, SnookerActivity.class);
        oldRooms.put(4, PointsActivity.class);
        oldRooms.put(0, GeneralActivity.class);
    }
}
