/*
 * Holds a SparseArray of ExtendedAsyncTask keyed by int index, with constants for a network feed
 * slot and a local feed slot.
 */
package com.sina.wbsupergroup.feed.newfeed.manager;

import android.util.SparseArray;

import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;

public class TaskManager {

    private static final int INDEX_FETCH_NET_FEED = 1;
    private static final int INDEX_FETCH_LOCAL_FEED = 2;

    private SparseArray<ExtendedAsyncTask> tasks = new SparseArray<>();

    public void referenceTask(ExtendedAsyncTask task) {
    }

}
