/*
 * Finds the first visible list card that is on screen enough to play and tells it to start, either
 * in a RecyclerView laid out by VirtualLayoutManager or in a ListView. Each entry point posts a
 * CountRunnable to the list. If the list is not yet visible, the runnable reposts itself after a
 * short delay. Otherwise it walks the visible items, treats each IVideoAction's video view as an
 * IAutoPlayCard and starts the first one that qualifies. The last RecyclerView used is kept so
 * that onResume can repeat the scan with force.
 */
package com.sina.wbsupergroup.video.mediaplayer;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.sina.wbsupergroup.video.VideoPlayManager;
import com.sina.wbsupergroup.video.interfaces.IAutoPlayCard;
import com.sina.wbsupergroup.video.interfaces.IAutoPlayController;
import com.sina.wbsupergroup.video.interfaces.IVideoAction;
import com.sina.wbsupergroup.video.interfaces.IVideoListController;
import com.sina.wbsupergroup.video.util.AutoPlayUtils;
import com.sina.weibo.wcfc.common.exttask.CountRunnable;
import com.sina.weibo.wcfc.utils.LogUtils;

/**
 * 自动播放逻辑
 *
 */

public class AutoPlayController implements IAutoPlayController {

    /**
     * Used only by onResume, when no RecyclerView has been recorded yet, to resume
     * VideoPlayManager for this activity.
     */
    private Activity mActivity;
    /**
     * Holds the RecyclerView from the latest RecyclerView autoPlay call. onResume repeats
     * auto-play on it.
     */
    public RecyclerView mRecyclerView;
    /**
     * Set by the ListView overload. The posted runnable reads this field rather than the method
     * argument.
     */
    public ListView mListView;

    public AutoPlayController(Activity activity) {
        mActivity = activity;
    }


    /**
     * A card may play only if at least four fifths of its measured height is visible. Integer
     * division runs first, so for a height of 503 the threshold is 503 / 5 * 4 = 100 * 4 = 400,
     * not 402.4.
     */
    public static boolean fitAutoPlay(ViewGroup autoPlayContainer) {
        if (autoPlayContainer == null) {
            return false;
        }
        Rect rect = new Rect();
        autoPlayContainer.getLocalVisibleRect(rect);
        int height = autoPlayContainer.getMeasuredHeight();
        int visiableHeight = rect.bottom - rect.top;
        // A zero visible height or a zero measured height means the card is off screen or not yet
        // measured, so it cannot play.
        if (visiableHeight == 0 || height == 0) {
            return false;
        }
        if (rect.bottom < 0) {
            return false;
        }
        if (rect.bottom - rect.top >= height / 5 * 4) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * At most one card starts per call, because the loop stops at the first visible card that
     * passes fitAutoPlay.
     */
    @Override
    public void autoPlay(final RecyclerView recyclerView, final boolean force) {
        if (recyclerView == null) {
            return;
        }
        mRecyclerView = recyclerView;
        // CountRunnable's getCount and addCount keep their value across reposts of this same
        // runnable object, and the retry cap depends on that.
        mRecyclerView.post(new CountRunnable() {
            @Override
            public void run() {
                // 列表尚不可见时延迟重试
                if (!mRecyclerView.getLocalVisibleRect(new Rect())) {
                    // 最多重试10次
                    if (mRecyclerView.getChildCount() > 0 && getCount() < 10) {
                        addCount();
                        mRecyclerView.postDelayed(this, 20);
                    }
                    return;
                }
                // force skips the global auto-play setting, but the card must still pass
                // fitAutoPlay below.
                if (!AutoPlayUtils.needAutoPlayGifAndVideo() && !force) {
                    return;
                }
                RecyclerView.LayoutManager myLayoutManager = recyclerView.getLayoutManager();
                // Only VirtualLayoutManager lists are scanned. Any other layout manager makes this
                // call do nothing.
                if (!(myLayoutManager instanceof VirtualLayoutManager)) {
                    return;
                }
                VirtualLayoutManager layoutManager = (VirtualLayoutManager) myLayoutManager;
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                for (int i = firstPosition; i <= lastPosition; i++) {
                    // getChildAt takes an index relative to the first visible item. For example,
                    // position 7 with first visible position 5 reads child 2.
                    View child = layoutManager.getChildAt(i - firstPosition);
                    if (child == null) {
                        continue;
                    }
                    RecyclerView.ViewHolder viewHolder = layoutManager.getChildViewHolder(child);
                    if (viewHolder == null) {
                        continue;
                    }
                    View itemView = viewHolder.itemView;
                    if(itemView instanceof IVideoAction) {
                        // getVideoView must return an IAutoPlayCard here, because the result is
                        // cast without a check.
                        IAutoPlayCard autoPlayView = (IAutoPlayCard) ((IVideoAction) itemView).getVideoView();
                        if (autoPlayView != null && autoPlayView.fitAutoPlay()) {
                            autoPlayView.autoPlay(true, false, VideoPlayManager.PlayType.AUTO);
                            break;
                        }

                    }

                }
            }
        });
    }

    /**
     * Without a recorded RecyclerView, the activity is resumed through VideoPlayManager. Otherwise
     * the scan is repeated with force, but only when the list has children and the auto-play
     * setting is on.
     */
    @Override
    public void onResume() {
        if (mRecyclerView == null) {
            VideoPlayManager.getInstance().resume(mActivity);
            return;
        }
        // 重新进行自动播放
        if (mRecyclerView.getChildCount() > 0 && AutoPlayUtils.needAutoPlayGifAndVideo()) {
            autoPlay(mRecyclerView, true);
        }
    }

    //设置第几个position去播放，当position为-1时不限定位置
    @Override
    public void autoPlay(final RecyclerView recyclerView,final boolean isForce,final int position,final IVideoListController videoListController) {
        if (recyclerView == null) {
            return;
        }
        mRecyclerView = recyclerView;
        mRecyclerView.post(new CountRunnable() {
            @Override
            public void run() {
                // 列表尚不可见时延迟重试
                if (!mRecyclerView.getLocalVisibleRect(new Rect())) {
                    // 最多重试10次
                    if (mRecyclerView.getChildCount() > 0 && getCount() < 10) {
                        addCount();
                        mRecyclerView.postDelayed(this, 20);
                    }
                    return;
                }
                RecyclerView.LayoutManager myLayoutManager = recyclerView.getLayoutManager();
                if (!(myLayoutManager instanceof VirtualLayoutManager)) {
                    return;
                }
                VirtualLayoutManager layoutManager = (VirtualLayoutManager) myLayoutManager;
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                int lastPosition = layoutManager.findLastVisibleItemPosition();
                for (int i = firstPosition; i <= lastPosition; i++) {
                    View child = layoutManager.getChildAt(i - firstPosition);
                    if (child == null) {
                        continue;
                    }
                    RecyclerView.ViewHolder viewHolder = layoutManager.getChildViewHolder(child);
                    if (viewHolder == null) {
                        continue;
                    }
                    View itemView = viewHolder.itemView;
                    if(itemView instanceof IVideoAction) {
                        IAutoPlayCard autoPlayView = (IAutoPlayCard) ((IVideoAction) itemView).getVideoView();
                        if (autoPlayView != null ) {
                            int positionView = viewHolder.getLayoutPosition();
                            if(position != -1) {
                                if(positionView != position){
                                    continue;
                                }
                            }
                            // 如果满足自动播放，或者强制播放就播放
                            if((autoPlayView.fitAutoPlay()|| isForce)) {
                                // videoListController must be non-null once a card is chosen,
                                // since it is called here without a check.
                                videoListController.scrollToPosition(positionView);
                                boolean autoPlay = AutoPlayUtils.needAutoPlayGifAndVideo();
                                if (!autoPlay && ! isForce) {
                                    LogUtils.d("zbhzbh","AUTOPLAY : autoplay : "+autoPlay+"  froce: "+isForce +"  isForce : "+ isForce);
                                    return;
                                }
                                LogUtils.d("zbhzbh","AUTOPLAY : position : "+positionView);
                                autoPlayView.autoPlay(true, false, VideoPlayManager.PlayType.AUTO,videoListController);
                                return;
                            }

                        }

                    }

                }
            }
        });
    }

    /**
     * Follows the same retry and selection rules as the RecyclerView version, but uses the
     * ListView's own visible positions. AbsListView subclasses other than ListView, such as
     * GridView, are ignored.
     */
    @Override
    public void autoPlay(AbsListView view ,boolean force) {
        if(view == null) {
            return;
        }
        if(view instanceof ListView) {
            mListView = (ListView)view;
            mListView.post(new CountRunnable() {
                @Override
                public void run() {
                    if(!mListView.getLocalVisibleRect(new Rect())) {
                        if(mListView.getChildCount() > 0 && getCount() < 10) {
                            addCount();
                            mListView.postDelayed(this, 20);
                        }
                        return;
                    }
                    if(!AutoPlayUtils.needAutoPlayGifAndVideo() && !force) {
                        return;
                    }
                    int firstPosition = mListView.getFirstVisiblePosition();
                    int lastPosition = mListView.getLastVisiblePosition();
                    for(int i = firstPosition; i <= lastPosition; i++) {
                        View itemView = mListView.getChildAt(i - firstPosition);
                        if(itemView != null && itemView instanceof IVideoAction) {
                            IAutoPlayCard autoPlayView = (IAutoPlayCard) ((IVideoAction) itemView).getVideoView();
                            if (autoPlayView != null && autoPlayView.fitAutoPlay()) {
                                autoPlayView.autoPlay(true, false, VideoPlayManager.PlayType.AUTO);
                                break;
                            }
                        }
                    }
                }
            });
        }
    }

}
