/*
 * Static helpers through which screens drive video playback using one AutoPlayFragment per host
 * activity, found by its class name as tag. Calls that start playback (play, autoPlay, xautoPlay)
 * create the fragment when it is missing, through getFullFragment. The scroll callbacks only look
 * it up and do nothing if it is absent. Every entry point that reaches the fragment returns early
 * unless it has a FragmentActivity. The class also decides the auto-play policy from the setting
 * and network state, and resolves the video cache directory.
 */
package com.sina.wbsupergroup.video.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.sdk.video.MediaDataObject;
import com.sina.wbsupergroup.video.VideoPlayManager;
import com.sina.wbsupergroup.video.autoplay.AutoPlayFragment;
import com.sina.wbsupergroup.video.interfaces.IVideoListController;
import com.sina.wbsupergroup.video.interfaces.VideoCardListener;
import com.sina.weibo.wcfc.utils.FileUtils;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.setting.VAutoPlayManager;
import com.sina.weibo.wcff.storage.StorageManager;
import com.sina.weibo.wcff.utils.NetUtils;

import java.io.File;
import java.io.IOException;

/**
 *
 * 此类为使用VideoSDK的客户端提供便利的方法.
 */
@SuppressLint("NewApi")
public class AutoPlayUtils {
    private static final String TAG = "AutoPlayUtils";
    public static final int VIDEO_CACHE_FILE_NUM = 50;
    public static final int VIDEO_CACHE_FILE_SIZE = 200;

    /**
     * 查找全屏或小窗口播放的fragment,有父Activity时在父Activity中查找
     *
     * @param activity
     * @return AutoPlayFragment
     */
    public static AutoPlayFragment findFullFragment(FragmentActivity activity) {
        // Returns null for a null activity or when no fragment with the tag is attached.
        if (activity != null) {
            // When hosted inside a parent activity, the fragment lives in the parent. The cast
            // requires the parent to be a FragmentActivity as well.
            if (activity.getParent() != null) {
                activity = (FragmentActivity) activity.getParent();
            }
            // Lookup is by the fully qualified class name, so a fragment added under any other tag
            // is not found.
            AutoPlayFragment autoPlayFragment = (AutoPlayFragment) activity
                    .getSupportFragmentManager().findFragmentByTag(
                            AutoPlayFragment.class.getName());
            return autoPlayFragment;
        }
        return null;
    }

    /**
     * Requires a non-null activity: a null one passes findFullFragment but fails at
     * activity.getParent() below.
     */
    public static AutoPlayFragment getFullFragment(FragmentActivity activity) {
        AutoPlayFragment fragment = findFullFragment(activity);
        if (fragment == null) {
            // The builder targets the same activity findFullFragment searched, the parent when
            // there is one.
            AutoPlayFragment.Builder builder = new AutoPlayFragment.Builder(activity.getParent() != null
                    ? (FragmentActivity) activity.getParent() : activity);
            return builder.buildAndAdd();
        } else {
            return fragment;
        }

    }

    /**
     * 滑动处理
     *
     * @param activity
     * @param listView
     * @param iVideoListController
     * @param firstVisibleItem
     * @param lastVisibleItem
     * @param isFromTop
     */
    public static void onScroll(Activity activity, RecyclerView listView, IVideoListController iVideoListController,
                                int firstVisibleItem, int lastVisibleItem, boolean isFromTop, boolean needDelay) {

        if ((activity == null) || !(activity instanceof FragmentActivity)) {
            return;
        }
        if (listView == null) {
            return;
        }
        // Scrolling never creates the fragment; with none attached there is no playing item to
        // check.
        AutoPlayFragment fragment = findFullFragment((FragmentActivity) activity);
        if (fragment == null) {
            return;
        }
        fragment.checkDestory(listView, iVideoListController, firstVisibleItem, lastVisibleItem, isFromTop);
    }

    public static void removeCurrentListItemView(Activity activity) {
        VideoPlayManager.getInstance().closeByActivity(activity);
    }

    /* 判断是否需要自动播放gif和video */
    public static boolean needAutoPlayGifAndVideo() {
        boolean playFlag = false;
        int state = VAutoPlayManager.getInstance().getAutoplayState();
        if (state == 1 && NetUtils.isWifi(Utils.getContext())) {
            playFlag = true;
        } else if (state == 0 && NetUtils.isNetworkConnected(Utils.getContext())) {
            playFlag = true;
        }
        return playFlag;
    }

    /**
     * Asks StorageManager for the "video" / "cache/" path under the LIMIT strategy, ensures its
     * parent exists and creates the directory if absent. The path is returned even when mkdir
     * fails, which is only logged.
     */
    public static String getVideoCacheDir() {
        String result = "";
        StorageManager storageManager = AppCore.getInstance().getAppManager(StorageManager.class);
        try {
            File file = storageManager.getPath("video", "cache" + File.separator, StorageManager.STRATEGY.LIMIT);
            // Set before the calls that can throw, so an IOException after this point still
            // returns the path; only a failure in getPath returns "".
            result = file.toString();
            FileUtils.makesureParentExist(result);
            if (file.exists()) {
                return file.toString();
            } else {
                // mkdir creates just the last path component, which is why the parent is ensured
                // first.
                boolean created = file.mkdir();
                LogUtils.d("video", "filePath:" + file.toString());
                LogUtils.d("video", "result:" + created);
            }
            return file.toString();
        } catch (IOException e) {
            LogUtils.e(e);
        }
        return result;
    }

    public static void autoPlay(RecyclerView listView, int scrollState, boolean needDelay,
                                int delayTime, IVideoListController listController, Activity activity) {
        if (listView == null) {
            return;
        }
        // Non-FragmentActivity activities are ignored. Otherwise the fragment is created if missing and then
        // asked to auto-play.
        if (activity != null && activity instanceof FragmentActivity) {
            getFullFragment((FragmentActivity) activity)
                    .autoPlay(activity, listView, scrollState, needDelay, delayTime, listController);
        }
    }

    /**
     * Performs the same checks and makes the same fragment call as the RecyclerView autoPlay.
     */
    public static void xautoPlay(RecyclerView listView, int scrollState, boolean needDelay,
                                 int delayTime, IVideoListController listController, Activity activity) {
        if (listView == null) {
            return;
        }
        if (activity != null && activity instanceof FragmentActivity) {
            getFullFragment((FragmentActivity) activity)
                    .autoPlay(activity, listView, scrollState, needDelay, delayTime, listController);
        }
    }


    /**
     * The AbsListView overload has no delay time and calls the fragment's matching autoPlay
     * overload.
     */
    public static void autoPlay(AbsListView listView, int scrollState, boolean needDelay,
                                IVideoListController listController, Activity activity) {
        if (listView == null) {
            return;
        }
        if (activity != null && activity instanceof FragmentActivity) {
            getFullFragment((FragmentActivity) activity)
                    .autoPlay(activity, listView, scrollState, needDelay, listController);
        }
    }

    /**
     * Same as the RecyclerView onScroll but without a list view, and it calls the fragment's
     * shorter checkDestory overload.
     */
    public static void onScroll(Activity activity, IVideoListController iVideoListController,
                                int firstVisibleItem, int lastVisibleItem, boolean isFromTop, boolean needDelay) {

        if ((activity == null) || !(activity instanceof FragmentActivity)) {
            return;
        }
        AutoPlayFragment fragment = findFullFragment((FragmentActivity) activity);
        if (fragment == null) {
            return;
        }
        fragment.checkDestory(iVideoListController, firstVisibleItem, lastVisibleItem, isFromTop);
    }


    /**
     * Applies to the shared VideoPlayManager singleton, not to one player.
     */
    public static void setLooping(boolean loop) {
        VideoPlayManager.getInstance().setLooping(loop);
    }

    public static boolean play(MediaDataObject mediaDataObject, ViewGroup viewGroup,
                               VideoCardListener videoCardListener, boolean isAutoplay, VideoPlayManager.PlayType playType, IVideoListController videoListController, WeiboContext weiboContext) {
        // Returns false without playing when either argument is null or the activity is not a FragmentActivity.
        // true only means playback was handed to the fragment.
        if (weiboContext == null || viewGroup == null) {
            return  false;
        }
        Activity activity = weiboContext.getActivity();
        if (activity == null || !(activity instanceof FragmentActivity)) {
            return false;
        }
        getFullFragment((FragmentActivity) activity).
                play(weiboContext,mediaDataObject, viewGroup, videoCardListener, isAutoplay, playType,videoListController);

        // Runs only after the fragment was asked to play, recording on the media object whether
        // the play was automatic.
        MediaLogHelper.Companion.putAutoInMediaObject(isAutoplay,mediaDataObject);
        return true;
    }
}
