package com.sina.weibo.wcfc.common.exttask;

/**
 * A runnable that counts its own retries.
 */
public abstract class CountRunnable implements Runnable {
    private int mCount;

    public int getCount() {
        return mCount;
    }

    public void addCount() {
        mCount++;
    }
}
