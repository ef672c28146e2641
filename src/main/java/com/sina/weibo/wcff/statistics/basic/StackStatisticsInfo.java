/*
 * Keeps a stack of per-page StatisticsInfo objects and flattens it into parameter maps. The top
 * entry supplies the current page's values, and the entry just below it supplies source-page
 * "luicode"/"lfid" values taken from its "uicode" and "fid". Each call builds a new map, so
 * callers can change the result without touching the stacked entries.
 */
package com.sina.weibo.wcff.statistics.basic;

import android.text.TextUtils;

import com.sina.weibo.wcff.statistics.StatisticsInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class StackStatisticsInfo implements Serializable {

    protected Stack<StatisticsInfo> mInfoStack;

    public StackStatisticsInfo() {
        mInfoStack = new Stack<StatisticsInfo>();
    }

    /**
     * Returns an empty map for a null entry but null when the entry's info map is null. For
     * example, {uicode=10, fid=abc} becomes {luicode=10, lfid=abc}, and empty values are left out.
     */
    private Map<String, String> createLaseStatisticsInfo(StatisticsInfo statisticsInfo) {
        Map<String, String> map = new HashMap<String, String>();
        if (statisticsInfo == null) {
            return map;
        }
        Map<String, String> srcMap = statisticsInfo.getInfo();
        if (srcMap == null) {
            return null;
        }
        String uiCode = srcMap.get("uicode");
        String fid = srcMap.get("fid");
        if (!TextUtils.isEmpty(uiCode)) {
            map.put("luicode", uiCode);
        }
        if (!TextUtils.isEmpty(fid)) {
            map.put("lfid", fid);
        }
        return map;
    }

    public StatisticsInfo getCurrentStatisticsInfo() {
        int size = mInfoStack.size();
        if (size > 0) {
            return mInfoStack.get(size - 1);
        } else {
            return null;
        }
    }

    /**
     * Both branches read only the top entry's extras, so lower entries never contribute extras.
     */
    public Map<String, String> getExtras() {
        Map<String, String> map = new HashMap<String, String>();
        int size = mInfoStack.size();
        if (size == 1) {
            // 目前只获取当前页面的扩展参数
            Map<String, String> extras = mInfoStack.get(size - 1).getExtras();
            if (extras != null) {
                map.putAll(extras);
            }
        } else if (size > 1) {
            Map<String, String> extras = mInfoStack.get(size - 1).getExtras();
            if (extras != null) {
                map.putAll(extras);
            }
        }
        return map;
    }

    public Map<String, String> getInfo() {
        Map<String, String> map = new HashMap<String, String>();
        int size = mInfoStack.size();
        if (size == 1) {
            // 只有一个数据
            Map<String, String> info = mInfoStack.get(size - 1).getInfo();
            if (info != null) {
                map.putAll(info);
            }
        } else if (size > 1) {
            // 有两个以上的数据，取次栈顶数据作为来源页参数，再取栈顶数据作为当前页参数
            Map<String, String> info = createLaseStatisticsInfo(mInfoStack.get(size - 2));
            if (info != null) {
                map.putAll(info);
            }
            info = mInfoStack.get(size - 1).getInfo();
            if (info != null) {
                map.putAll(info);
            }
        }
        return map;
    }

    /**
     * Unlike getCurrentStatisticsInfo, peek and pop throw EmptyStackException on an empty stack.
     */
    public StatisticsInfo peek() {
        return mInfoStack.peek();
    }

    public StatisticsInfo pop() {
        return mInfoStack.pop();
    }

    public void push(StatisticsInfo statisticsInfo) {
        mInfoStack.push(statisticsInfo);
    }

    /**
     * Appends the other stack's entries above the current ones in their original order, so its top
     * becomes this stack's top. The entry objects are shared, not copied.
     */
    public void push(StackStatisticsInfo stackStatisticsInfo) {
        if (stackStatisticsInfo == null) {
            return;
        }
        Stack<StatisticsInfo> stack = stackStatisticsInfo.mInfoStack;
        mInfoStack.addAll(stack);
    }
}
