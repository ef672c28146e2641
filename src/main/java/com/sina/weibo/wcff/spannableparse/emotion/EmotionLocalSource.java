/*
 * Builds and serves a static catalog of emoticons, looked up by their names with the square
 * brackets removed. install creates a built-in list, indexes each entry under its simplified name
 * and, when present, its traditional name, merges remote packages read from storage whose
 * simplified name is not yet indexed, and registers twenty emoji code points in
 * EmotionHelper.EMOJI_ANALYSE_SOURCE. The list and the index are shared static state guarded by
 * the class lock, and reInstall rebuilds both. getEmotionByName checks a small fixed extra map
 * before the index, so those names take precedence.
 */
package com.sina.weibo.wcff.spannableparse.emotion;

import android.text.TextUtils;

import com.sina.weibo.wcff.R;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.storage.StorageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All members are static, so the catalog is process-wide. It stays in place until reInstall
 * replaces it, and synchronized methods lock on the class object.
 */
public class EmotionLocalSource {

    /**
     * Ordered list of every installed emotion: built-in entries first, then remote additions
     * appended in the order they were read. A null value means nothing is installed yet, and
     * install checks only this field.
     */
    private static ArrayList<Emotion> emotions;

    /**
     * Index from bracket-free names to emotions. Both names of one entry point at the same object,
     * e.g. "可爱" and "可愛" each map to the entry created for 可爱. A later put with an equal key
     * replaces the earlier value.
     */
    private static HashMap<String, Emotion> emotionAnalysis;

    /**
     * Rebuilds the index from scratch out of emotions, so it must run after initEmotion has filled
     * the list. Every entry needs a non-null simplified name. For example, a name "[微笑]" is stored
     * under "微笑".
     */
    private static void addAnalysis() {
        emotionAnalysis = new HashMap<>();
        for (Emotion e : emotions) {
            String key = e.getChsName();
            key = key.replace("[", "");
            key = key.replace("]", "");
            emotionAnalysis.put(key, e);

            // TextUtils.isEmpty is true for both null and zero length, so entries without a
            // traditional form add only their simplified key. Entries whose two names are equal,
            // such as 鼓掌, just put the same key twice.
            if (!TextUtils.isEmpty(e.getChtName())) {
                String chtKey = e.getChtName().replace("[", "");
                chtKey = chtKey.replace("]", "");
                emotionAnalysis.put(chtKey, e);
            }
        }
    }

    /**
     * Returns a freshly built map on every call, keyed by bracket-free names. These entries are
     * not added to emotions or to the index, so getLocalEmotion never returns them. They are
     * reachable only through getEmotionByName.
     */
    private static Map<String, Emotion> extraEmotionList(){
        Map<String, Emotion> extraList = new HashMap<>();
        extraList.put("求饶", new Emotion("求饶", "", "", R.drawable.d_qiurao));
        extraList.put("打call", new Emotion("打call", "", "", R.drawable.d_dacall));
        extraList.put("awsl", new Emotion("awsl", "", "", R.drawable.d_awsl));
        extraList.put("酸", new Emotion("酸", "", "", R.drawable.d_suan));
        extraList.put("可乐", new Emotion("可乐", "", "", R.drawable.d_kele));
        // The three star keys point at rating icon drawables rather than the d_ emoticon drawables
        // used above.
        extraList.put("星星", new Emotion("星星", "", "", R.drawable.composer_rating_small_icon_highlighted));
        extraList.put("半星", new Emotion("半星", "", "", R.drawable.composer_rating_small_icon_half));
        extraList.put("空星", new Emotion("空星", "", "", R.drawable.composer_rating_small_icon));


        return extraList;

    }

    /**
     * Returns null for a null or empty name, and also for any name found in neither map. The first
     * lookup may trigger install under the same class lock. Example: "[doge]" is stripped to
     * "doge", is not in the extra map, and so resolves to the built-in entry from the index.
     */
    public static synchronized Emotion getEmotionByName(String name){
        if (TextUtils.isEmpty(name)){
            return null;
        }
        // install does work only while emotions is null. After reInstall, both fields are null
        // together, so this path rebuilds both of them.
        if (null == emotionAnalysis){
            install();
        }
        // lookup keys are stored without the surrounding brackets
        name = name.replace("[", "");
        // Every bracket is removed, not only an outer pair. So "[a]b]" becomes "ab", the same
        // stripping that was applied when the keys were stored.
        name = name.replace("]", "");
        Map<String, Emotion> extraList = extraEmotionList();
        // The extra map is consulted first, so if the index ever holds an equal key, the extra
        // entry is the one returned.
        if (extraList.containsKey(name)){
            return extraList.get(name);
        }else if (emotionAnalysis == null){
            return null;
        }else {
            return emotionAnalysis.get(name);
        }


    }

    /**
     * Builds a new list on every call, with the same twenty code points in the same order as the
     * emoji tail of initEmotion and the puts in initEmotionSource. It reads no shared state, so it
     * needs no install and no lock. Character.toChars returns two chars for code points above
     * 0xFFFF, so most keys are two chars long.
     */
    public static List<String> getEmotionUSCKey() {
        List<String> emotionStrings = new ArrayList<>();

        String key = String.valueOf(Character.toChars(128579));
        emotionStrings.add(key);

        key = String.valueOf(Character.toChars(129299));
        emotionStrings.add(key);

        key = String.valueOf(Character.toChars(129303));
        emotionStrings.add(key);

        key = String.valueOf(Character.toChars(128561));
        emotionStrings.add(key);

        key = String.valueOf(Character.toChars(128127));
        emotionStrings.add(key);

        key = String.valueOf(Character.toChars(128123));
        emotionStrings.add(key);

        key = String.valueOf(Character.toChars(128169));
        emotionStrings.add(key);

        key = String.valueOf(Character.toChars(128584));
        emotionStrings.add(key);
        key = String.valueOf(Character.toChars(128585));
        emotionStrings.add(key);
        key = String.valueOf(Character.toChars(128586));
        emotionStrings.add(key);

        key = String.valueOf(Character.toChars(128581));
        emotionStrings.add(key);
        key = String.valueOf(Character.toChars(128587));
        emotionStrings.add(key);
        key = String.valueOf(Character.toChars(128079));
        emotionStrings.add(key);
        key = String.valueOf(Character.toChars(128591));
        emotionStrings.add(key);
        key = String.valueOf(Character.toChars(127876));
        emotionStrings.add(key);

        // 9889 is below 0x10000, so this key is a single char, unlike its neighbours.
        key = String.valueOf(Character.toChars(9889));
        emotionStrings.add(key);
        key = String.valueOf(Character.toChars(127817));
        emotionStrings.add(key);
        key = String.valueOf(Character.toChars(127831));
        emotionStrings.add(key);
        key = String.valueOf(Character.toChars(128138));
        emotionStrings.add(key);
        key = String.valueOf(Character.toChars(128163));
        emotionStrings.add(key);

        return emotionStrings;
    }

    public static synchronized ArrayList<Emotion> getLocalEmotion() {
        if (emotions == null) {
            // This runs the full install, so the list and lookup map also hold the remote packages
            // and EMOJI_ANALYSE_SOURCE is filled.
            install();
        }
        // The caller receives the shared list itself, not a copy. Changes made through it are seen
        // by every later caller until reInstall assigns a new list.
        return emotions;
    }

    /**
     * Replaces emotions with a new list. The order of the adds is the order getLocalEmotion
     * exposes. Each constructor call passes the simplified name, the traditional name (empty when
     * none is given), an empty third argument and a drawable id. A traditional name equal to the
     * simplified one adds no extra lookup key.
     */
    private static void initEmotion() {
        emotions = new ArrayList<Emotion>();
        emotions.add(new Emotion("微笑", "微笑", "", R.drawable.d_hehe));
        emotions.add(new Emotion("可爱", "可愛", "", R.drawable.d_keai));
        emotions.add(new Emotion("太开心", "太開心", "", R.drawable.d_taikaixin));
        emotions.add(new Emotion("鼓掌", "鼓掌", "", R.drawable.d_guzhang));
        emotions.add(new Emotion("嘻嘻", "", "", R.drawable.d_xixi));
        emotions.add(new Emotion("哈哈", "", "", R.drawable.d_haha));
        emotions.add(new Emotion("笑cry", "", "", R.drawable.d_xiaoku));
        emotions.add(new Emotion("挤眼", "擠眼", "", R.drawable.d_jiyan));
        emotions.add(new Emotion("馋嘴", "饞嘴", "", R.drawable.d_chanzui));
        emotions.add(new Emotion("黑线", "黑線", "", R.drawable.d_heixian));
        emotions.add(new Emotion("汗", "", "", R.drawable.d_han));
        emotions.add(new Emotion("挖鼻", "", "", R.drawable.d_wabishi));
        emotions.add(new Emotion("哼", "", "", R.drawable.d_heng));
        emotions.add(new Emotion("怒", "", "", R.drawable.d_nu));
        emotions.add(new Emotion("委屈", "", "", R.drawable.d_weiqu));
        emotions.add(new Emotion("可怜", "可憐", "", R.drawable.d_kelian));
        emotions.add(new Emotion("失望", "", "", R.drawable.d_shiwang));
        emotions.add(new Emotion("悲伤", "悲傷", "", R.drawable.d_beishang));
        emotions.add(new Emotion("泪", "淚", "", R.drawable.d_lei));
        emotions.add(new Emotion("允悲", "", "", R.drawable.d_yunbei));
        emotions.add(new Emotion("害羞", "", "", R.drawable.d_haixiu));
        emotions.add(new Emotion("污", "", "", R.drawable.d_wu));
        emotions.add(new Emotion("爱你", "愛你", "", R.drawable.d_aini));
        emotions.add(new Emotion("亲亲", "親親", "", R.drawable.d_qinqin));
        emotions.add(new Emotion("色", "", "", R.drawable.d_huaxin));
        emotions.add(new Emotion("舔屏", "", "", R.drawable.d_tian));
        emotions.add(new Emotion("憧憬", "憧憬", "", R.drawable.d_xingxingyan));
        emotions.add(new Emotion("doge", "", "", R.drawable.d_doge));
        emotions.add(new Emotion("喵喵", "", "", R.drawable.d_miao));
        emotions.add(new Emotion("二哈", "", "", R.drawable.d_erha));
        emotions.add(new Emotion("坏笑", "壞笑", "", R.drawable.d_huaixiao));
        emotions.add(new Emotion("阴险", "", "", R.drawable.d_yinxian));
        emotions.add(new Emotion("笑而不语", "笑而不語", "", R.drawable.d_heiheihei));
        emotions.add(new Emotion("偷笑", "", "", R.drawable.d_touxiao));
        emotions.add(new Emotion("酷", "", "", R.drawable.d_ku));
        emotions.add(new Emotion("并不简单", "並不簡單", "", R.drawable.d_bingbujiandan));
        emotions.add(new Emotion("思考", "", "", R.drawable.d_sikao));
        emotions.add(new Emotion("疑问", "疑問", "", R.drawable.d_yiwen));
        emotions.add(new Emotion("费解", "費解", "", R.drawable.d_feijie));
        emotions.add(new Emotion("晕", "暈", "", R.drawable.d_yun));
        emotions.add(new Emotion("衰", "", "", R.drawable.d_shuai));
        emotions.add(new Emotion("骷髅", "骷髏", "", R.drawable.d_kulou));
        emotions.add(new Emotion("嘘", "噓", "", R.drawable.d_xu));
        emotions.add(new Emotion("闭嘴", "閉嘴", "", R.drawable.d_bizui));
        emotions.add(new Emotion("傻眼", "", "", R.drawable.d_shayan));
        emotions.add(new Emotion("吃惊", "吃驚", "", R.drawable.d_chijing));
        emotions.add(new Emotion("吐", "", "", R.drawable.d_tu));
        emotions.add(new Emotion("感冒", "", "", R.drawable.d_ganmao));
        emotions.add(new Emotion("生病", "", "", R.drawable.d_shengbing));
        emotions.add(new Emotion("拜拜", "", "", R.drawable.d_baibai));
        emotions.add(new Emotion("鄙视", "鄙視", "", R.drawable.d_bishi));
        emotions.add(new Emotion("白眼", "白眼", "", R.drawable.d_landelini));
        emotions.add(new Emotion("左哼哼", "", "", R.drawable.d_zuohengheng));
        emotions.add(new Emotion("右哼哼", "", "", R.drawable.d_youhengheng));
        emotions.add(new Emotion("抓狂", "", "", R.drawable.d_zhuakuang));
        emotions.add(new Emotion("怒骂", "怒罵", "", R.drawable.d_numa));
        emotions.add(new Emotion("打脸", "打臉", "", R.drawable.d_dalian));
        emotions.add(new Emotion("顶", "頂", "", R.drawable.d_ding));
        emotions.add(new Emotion("互粉", "", "", R.drawable.f_hufen));
        emotions.add(new Emotion("钱", "錢", "", R.drawable.d_qian));
        emotions.add(new Emotion("哈欠", "哈欠", "", R.drawable.d_dahaqi));
        emotions.add(new Emotion("困", "", "", R.drawable.d_kun));
        emotions.add(new Emotion("睡", "睡", "", R.drawable.d_shuijiao));
        emotions.add(new Emotion("吃瓜", "吃瓜", "", R.drawable.d_chigua));
        emotions.add(new Emotion("抱抱", "", "", R.drawable.d_baobao));
        emotions.add(new Emotion("摊手", "攤手", "", R.drawable.d_tanshou));
        emotions.add(new Emotion("跪了", "跪了", "", R.drawable.d_guile));
        emotions.add(new Emotion("心", "", "", R.drawable.l_xin));
        emotions.add(new Emotion("伤心", "傷心", "", R.drawable.l_shangxin));
        emotions.add(new Emotion("鲜花", "鮮花", "", R.drawable.w_xianhua));
        emotions.add(new Emotion("男孩儿", "", "", R.drawable.d_nanhaier));
        emotions.add(new Emotion("女孩儿", "", "", R.drawable.d_nvhaier));
        emotions.add(new Emotion("握手", "", "", R.drawable.h_woshou));
        emotions.add(new Emotion("作揖", "作揖", "", R.drawable.h_zuoyi));
        emotions.add(new Emotion("赞", "贊", "", R.drawable.h_zan));
        emotions.add(new Emotion("耶", "", "", R.drawable.h_ye));
        emotions.add(new Emotion("good", "", "", R.drawable.h_good));
        emotions.add(new Emotion("弱", "", "", R.drawable.h_ruo));
        emotions.add(new Emotion("NO", "NO", "", R.drawable.h_buyao));
        emotions.add(new Emotion("ok", "", "", R.drawable.h_ok));
        emotions.add(new Emotion("haha", "", "", R.drawable.h_haha));
        emotions.add(new Emotion("来", "來", "", R.drawable.h_lai));
        emotions.add(new Emotion("拳头", "拳頭", "", R.drawable.h_quantou));
        emotions.add(new Emotion("加油", "", "", R.drawable.h_jiayou));
        emotions.add(new Emotion("熊猫", "熊貓", "", R.drawable.d_xiongmao));
        emotions.add(new Emotion("兔子", "兔子", "", R.drawable.d_tuzi));
        emotions.add(new Emotion("猪头", "豬頭", "", R.drawable.d_zhutou));
        emotions.add(new Emotion("草泥马", "草泥馬", "", R.drawable.d_shenshou));
        emotions.add(new Emotion("奥特曼", "奧特曼", "", R.drawable.d_aoteman));
        emotions.add(new Emotion("太阳", "太陽", "", R.drawable.w_taiyang));
        emotions.add(new Emotion("月亮", "", "", R.drawable.w_yueliang));
        emotions.add(new Emotion("浮云", "浮雲", "", R.drawable.w_fuyun));
        emotions.add(new Emotion("下雨", "", "", R.drawable.w_xiayu));
        emotions.add(new Emotion("沙尘暴", "沙塵暴", "", R.drawable.w_shachenbao));
        emotions.add(new Emotion("微风", "微風", "", R.drawable.w_weifeng));
        emotions.add(new Emotion("围观", "圍觀", "", R.drawable.o_weiguan));
        emotions.add(new Emotion("飞机", "飛機", "", R.drawable.o_feiji));
        emotions.add(new Emotion("照相机", "", "", R.drawable.o_zhaoxiangji));
        emotions.add(new Emotion("话筒", "話筒", "", R.drawable.o_huatong));
        emotions.add(new Emotion("音乐", "音樂", "", R.drawable.o_yinyue));
        emotions.add(new Emotion("蜡烛", "蠟燭", "", R.drawable.o_lazhu));
        emotions.add(new Emotion("喜", "", "", R.drawable.f_xi));
        emotions.add(new Emotion("给力", "給力", "", R.drawable.f_geili));
        emotions.add(new Emotion("威武", "", "", R.drawable.f_v5));
        emotions.add(new Emotion("干杯", "乾杯", "", R.drawable.o_ganbei));
        emotions.add(new Emotion("蛋糕", "", "", R.drawable.o_dangao));
        emotions.add(new Emotion("礼物", "禮物", "", R.drawable.o_liwu));
        emotions.add(new Emotion("钟", "鐘", "", R.drawable.o_zhong));
        emotions.add(new Emotion("肥皂", "", "", R.drawable.d_feizao));
        emotions.add(new Emotion("绿丝带", "綠絲帶", "", R.drawable.o_lvsidai));
        emotions.add(new Emotion("围脖", "圍脖", "", R.drawable.o_weibo));
        emotions.add(new Emotion("浪", "", "", R.drawable.d_lang));
        emotions.add(new Emotion("最右", "", "", R.drawable.d_zuiyou));
        emotions.add(new Emotion("羞嗒嗒", "", "", R.drawable.lxh_xiudada));
        emotions.add(new Emotion("好爱哦", "好愛哦", "", R.drawable.lxh_haoaio));
        emotions.add(new Emotion("偷乐", "偷樂", "", R.drawable.lxh_toule));
        emotions.add(new Emotion("赞啊", "贊啊", "", R.drawable.lxh_zana));
        emotions.add(new Emotion("笑哈哈", "", "", R.drawable.lxh_xiaohaha));
        emotions.add(new Emotion("好喜欢", "好喜歡", "", R.drawable.lxh_haoxihuan));
        emotions.add(new Emotion("求关注", "求關注", "", R.drawable.lxh_qiuguanzhu));
        // From here on, each name is the string of a code point. Such names contain no brackets,
        // so their index keys equal the names unchanged.
        emotions.add(new Emotion(String.valueOf(Character.toChars(128579)), "", "", R.drawable.emoji_0x1f643));

        emotions.add(new Emotion(String.valueOf(Character.toChars(129299)), "", "", R.drawable.emoji_0x1f913));

        emotions.add(new Emotion(String.valueOf(Character.toChars(129303)), "", "", R.drawable.emoji_0x1f917));

        emotions.add(new Emotion(String.valueOf(Character.toChars(128561)), "", "", R.drawable.emoji_0x1f631));
        emotions.add(new Emotion(String.valueOf(Character.toChars(128127)), "", "", R.drawable.emoji_0x1f47f));
        emotions.add(new Emotion(String.valueOf(Character.toChars(128123)), "", "", R.drawable.emoji_0x1f47b));
        emotions.add(new Emotion(String.valueOf(Character.toChars(128169)), "", "", R.drawable.emoji_0x1f4a9));

        emotions.add(new Emotion(String.valueOf(Character.toChars(128584)), "", "", R.drawable.emoji_0x1f648));
        emotions.add(new Emotion(String.valueOf(Character.toChars(128585)), "", "", R.drawable.emoji_0x1f649));
        emotions.add(new Emotion(String.valueOf(Character.toChars(128586)), "", "", R.drawable.emoji_0x1f64a));
        emotions.add(new Emotion(String.valueOf(Character.toChars(128581)), "", "", R.drawable.emoji_0x1f645));
        emotions.add(new Emotion(String.valueOf(Character.toChars(128587)), "", "", R.drawable.emoji_0x1f64b));
        emotions.add(new Emotion(String.valueOf(Character.toChars(128079)), "", "", R.drawable.emoji_0x1f44f));
        emotions.add(new Emotion(String.valueOf(Character.toChars(128591)), "", "", R.drawable.emoji_0x1f64f));

        emotions.add(new Emotion(String.valueOf(Character.toChars(127876)), "", "", R.drawable.emoji_0x1f384));

        emotions.add(new Emotion(String.valueOf(Character.toChars(9889)), "", "", R.drawable.emoji_0x26a1));

        emotions.add(new Emotion(String.valueOf(Character.toChars(127817)), "", "", R.drawable.emoji_0x1f349));
        emotions.add(new Emotion(String.valueOf(Character.toChars(127831)), "", "", R.drawable.emoji_0x1f357));
        emotions.add(new Emotion(String.valueOf(Character.toChars(128138)), "", "", R.drawable.emoji_0x1f48a));
        emotions.add(new Emotion(String.valueOf(Character.toChars(128163)), "", "", R.drawable.emoji_0x1f4a3));
    }

    /**
     * Keys each entry by the int code point, the same value passed to Character.toChars for its
     * name. These Emotion objects are separate instances from the ones in emotions, so the two
     * collections never share an object for the same emoji.
     */
    private static void initEmotionSource() {
        EmotionHelper.EMOJI_ANALYSE_SOURCE.put(128579, new Emotion(String.valueOf(Character.toChars(128579)), "", "", R.drawable.emoji_0x1f643));
        EmotionHelper.EMOJI_ANALYSE_SOURCE.put(129299, new Emotion(String.valueOf(Character.toChars(129299)), "", "", R.drawable.emoji_0x1f913));
        EmotionHelper.EMOJI_ANALYSE_SOURCE.put(129303, new Emotion(String.valueOf(Character.toChars(129303)), "", "", R.drawable.emoji_0x1f917));

        EmotionHelper.EMOJI_ANALYSE_SOURCE.put(128561, new Emotion(String.valueOf(Character.toChars(128561)), "", "", R.drawable.emoji_0x1f631));

        EmotionHelper.EMOJI_ANALYSE_SOURCE.put(128127, new Emotion(String.valueOf(Character.toChars(128127)), "", "", R.drawable.emoji_0x1f47f));
        EmotionHelper.EMOJI_ANALYSE_SOURCE.put(128123, new Emotion(String.valueOf(Character.toChars(128123)), "", "", R.drawable.emoji_0x1f47b));
        EmotionHelper.EMOJI_ANALYSE_SOURCE.put(128169, new Emotion(String.valueOf(Character.toChars(128169)), "", "", R.drawable.emoji_0x1f4a9));


        EmotionHelper.EMOJI_ANALYSE_SOURCE.put(128584, new Emotion(String.valueOf(Character.toChars(128584)), "", "", R.drawable.emoji_0x1f648));
        EmotionHelper.EMOJI_ANALYSE_SOURCE.put(128585, new Emotion(String.valueOf(Character.toChars(128585)), "", "", R.drawable.emoji_0x1f649));
        EmotionHelper.EMOJI_ANALYSE_SOURCE.put(128586, new Emotion(String.valueOf(Character.toChars(128586)), "", "", R.drawable.emoji_0x1f64a));

        EmotionHelper.EMOJI_ANALYSE_SOURCE.put(128581, new Emotion(String.valueOf(Character.toChars(128581)), "", "", R.drawable.emoji_0x1f645));
        EmotionHelper.EMOJI_ANALYSE_SOURCE.put(128587, new Emotion(String.valueOf(Character.toChars(128587)), "", "", R.drawable.emoji_0x1f64b));
        EmotionHelper.EMOJI_ANALYSE_SOURCE.put(128079, new Emotion(String.valueOf(Character.toChars(128079)), "", "", R.drawable.emoji_0x1f44f));
        EmotionHelper.EMOJI_ANALYSE_SOURCE.put(128591, new Emotion(String.valueOf(Character.toChars(128591)), "", "", R.drawable.emoji_0x1f64f));

        EmotionHelper.EMOJI_ANALYSE_SOURCE.put(127876, new Emotion(String.valueOf(Character.toChars(127876)), "", "", R.drawable.emoji_0x1f384));

        EmotionHelper.EMOJI_ANALYSE_SOURCE.put(9889, new Emotion(String.valueOf(Character.toChars(9889)), "", "", R.drawable.emoji_0x26a1));

        EmotionHelper.EMOJI_ANALYSE_SOURCE.put(127817, new Emotion(String.valueOf(Character.toChars(127817)), "", "", R.drawable.emoji_0x1f349));
        EmotionHelper.EMOJI_ANALYSE_SOURCE.put(127831, new Emotion(String.valueOf(Character.toChars(127831)), "", "", R.drawable.emoji_0x1f357));
        EmotionHelper.EMOJI_ANALYSE_SOURCE.put(128138, new Emotion(String.valueOf(Character.toChars(128138)), "", "", R.drawable.emoji_0x1f48a));
        EmotionHelper.EMOJI_ANALYSE_SOURCE.put(128163, new Emotion(String.valueOf(Character.toChars(128163)), "", "", R.drawable.emoji_0x1f4a3));
    }

    /**
     * Merges emotions from remote packages kept in storage under WCFFEMOTION and REMOTEKEY. It
     * relies on the index already built by addAnalysis, because it tests each simplified key
     * against it. Null or empty package lists, null packages, packages without emotions and
     * entries with an empty simplified name are skipped. Any exception stops the merge, but
     * entries added before it stay installed.
     */
    private static void initRemoteEmotion() {
        StorageManager storageMager = AppCore.getInstance().getAppManager(StorageManager.class);

        try {
            ArrayList<EmotionPackage> packages = null;
            // The stored value is cast to ArrayList<EmotionPackage>. A value of another type
            // throws here and is absorbed by the catch below, leaving only the built-in set.
            packages = (ArrayList<EmotionPackage>) storageMager.getObject(WCFFEMOTION, REMOTEKEY, StorageManager.STRATEGY.KEEP, EmotionPackage.class.getClassLoader());

            if (null != packages && packages.size() > 0) {
                for (EmotionPackage pac:packages) {
                    if (null != pac && null != pac.getEmotions() && pac.getEmotions().size() > 0) {
                        for (Emotion e:pac.getEmotions()) {
                            if (!TextUtils.isEmpty(e.getChsName())) {
                                // only add remote emotions whose name is not known yet
                                String chsKey = e.getChsName().replace("[", "").replace("]", "");
                                // Because each accepted entry is indexed at once, a later remote
                                // entry with the same simplified key is skipped. The first one
                                // read wins. Example: a remote "[微笑]" strips to "微笑", which is
                                // already present, so it is dropped.
                                if (!emotionAnalysis.containsKey(chsKey)) {
                                    emotions.add(e);
                                    // Indexes both names. The traditional key is not checked
                                    // first, so it can replace an existing index entry that has
                                    // the same traditional key.
                                    addAnalysis(e);
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Storage namespace and key for the remote packages. Packages written elsewhere are read here
     * only if they use this same pair.
     */
    private static final String WCFFEMOTION = "wcffemotion";
    private static final String REMOTEKEY = "remoteEmotion";

    /**
     * 安装表情
     */
    public static synchronized void install() {
        // The order is required: initEmotion creates the list, addAnalysis indexes it, and
        // initRemoteEmotion needs that index to drop duplicate names. The emoji source is filled
        // last and depends on neither. The guard checks emotions only, so a second call does
        // nothing.
        if (null == emotions) {
            initEmotion();
            addAnalysis();
            initRemoteEmotion();
            initEmotionSource();
        }
    }

    /**
     * reinstall emotion set
     */
    public static synchronized void reInstall(){
        // Both fields are cleared so that install's guard passes and the index is rebuilt rather
        // than reused, picking up whatever remote packages storage now holds. Other synchronized
        // lookups wait on the class lock and never see the cleared state.
        emotions = null;
        emotionAnalysis = null;
        install();
    }

    /**
     * Adds one emotion to the index incrementally, creating the map if it is null. It uses the
     * same bracket stripping as the bulk version. It also requires a non-null simplified name,
     * which initRemoteEmotion has already checked with isEmpty.
     */
    private static void addAnalysis(Emotion e) {
        if (emotionAnalysis == null) {
            emotionAnalysis = new HashMap<>();
        }

        String key = e.getChsName().replace("[", "").replace("]", "");
        emotionAnalysis.put(key, e);

        if (!TextUtils.isEmpty(e.getChtName())) {
            key = e.getChtName().replace("[", "").replace("]", "");
            emotionAnalysis.put(key, e);
        }
    }
}
