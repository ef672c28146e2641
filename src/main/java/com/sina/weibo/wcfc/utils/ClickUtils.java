/*
 * Debounces taps and back presses by comparing the current wall-clock time with the last accepted
 * time. The two no-argument checks share the single lastClickTime field, so a back-press check and
 * a click check refresh each other's window. The keyed variant stores a per-key time in an LRU
 * cache of four entries. A fifth key evicts the least recently used one, which is then treated as
 * never clicked.
 */
package com.sina.weibo.wcfc.utils;

import java.util.Calendar;

import androidx.collection.LruCache;

/**
 * 点击工具类
 */
public class ClickUtils {
    /**
     * 延迟时间
     */
    public static final int MIN_CLICK_DELAY_TIME = 600;
    /**
     * Window in milliseconds within which a second back press counts as a double press.
     */
    public static final int MIN_BACK_DELAY_TIME = 2000;
	/**
	 * Time in milliseconds of the last accepted event, shared by isDoubelBack and isDoubleClick.
	 */
	private static long lastClickTime;
    private static LruCache<String,Long> mapTime = new LruCache<String,Long>(4);
	public static boolean isDoubelBack() 
	{
        boolean flag = false;
        long curClickTime = Calendar.getInstance().getTimeInMillis();
        long timeD = curClickTime - lastClickTime;
        // Example: an accepted press at 10000 ms and a call at 11500 ms differ by 1500 ≤ 2000, so
        // this returns true and keeps 10000, which means the window is measured from the accepted
        // press and not from the repeated one.
        if (timeD <= MIN_BACK_DELAY_TIME) 
        {
            flag = true;
        } 
        else 
        {
            lastClickTime = curClickTime;
        }
        return flag;
    }

    public static boolean isDoubleClick() 
	{
        boolean flag = false;
        long curClickTime = Calendar.getInstance().getTimeInMillis();
        long timeD = curClickTime - lastClickTime;
        if (timeD <= MIN_CLICK_DELAY_TIME) 
        {
            flag = true;
        } 
        else 
        {
            lastClickTime = curClickTime;
        }
        return flag;
    }    

    public static boolean isDoubleClick(String value) 
    {
        boolean flag = false;
        long curClickTime = Calendar.getInstance().getTimeInMillis();
        Long lastClickTimeLong=mapTime.get(value);
        // A key with no stored time compares against 0, so its difference is the full epoch
        // milliseconds and the click is accepted.
        long lastClickTime=lastClickTimeLong == null ? 0 : lastClickTimeLong.longValue();
        long timeD = curClickTime - lastClickTime;
        LogUtils.i("currentTime:"+curClickTime+" lastTime:"+lastClickTime);
        if (timeD <= MIN_CLICK_DELAY_TIME) 
        {
            flag = true;
            LogUtils.i("in delay");
        } 
        else 
        {
            LogUtils.i("out delay");
            // Only accepted clicks store a new time; rejected clicks leave the earlier time in
            // place, so rapid repeated taps cannot push the window forward.
            mapTime.put(value, curClickTime);
        }
        return flag;
    }
}
