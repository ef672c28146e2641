/*
 * Entry points that start playback of the first suitable card in a RecyclerView or a ListView,
 * plus a hook that repeats the scan on resume. AutoPlayController implements them.
 */
package com.sina.wbsupergroup.video.interfaces;

import android.widget.AbsListView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 自动播放控制者
 *
 */

public interface IAutoPlayController {

    /**
     * 背后的列表，通过recyclerview自动播放
     *
     * @param recyclerView
     * @param force
     */
    void autoPlay(RecyclerView recyclerView, boolean force);

    void onResume();

    void autoPlay(RecyclerView recyclerView, boolean force, int position, IVideoListController videoListController);

    void autoPlay(AbsListView listView, boolean force);



}
