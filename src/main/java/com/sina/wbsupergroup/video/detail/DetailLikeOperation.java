/*
 * Connects the shared like-attitude logic to a single status. The constructor seeds the base class
 * with the status's liked flag and its like type. On each like or unlike, doLike reports the new
 * state and count to the callback at once, then sends the change in the background with
 * ExpressLikeTask.
 */
package com.sina.wbsupergroup.video.detail;

import android.content.Context;

import com.sina.wbsupergroup.feed.detail.like.LikeAttitudeOperation;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.video.detail.task.ExpressLikeTask;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;

public class DetailLikeOperation extends LikeAttitudeOperation {

    private Context mContext;
    private Status mMblog;
    private Callback mCallback;

    public DetailLikeOperation(Context context, Status mblog, Callback callback) {
        // The status counts as liked when attitudes_status equals 1; mblog is read here, so it
        // must be non-null.
        super(context, mblog.getAttitudes_status() == 1, mblog.getLikeAttitudeType());
        this.mContext = context;
        this.mMblog = mblog;
        this.mCallback = callback;
    }

    @Override
    public void doLike(boolean like, int count, int type) {
        if (mMblog == null) {
            return;
        }
        int attitudesCount = mMblog.getAttitudes_count();
        if (like) {
            attitudesCount++;
        } else {
            attitudesCount--;
        }
        if (mCallback != null) {
            mCallback.updateLikeState(like, attitudesCount, isClickOperation(), type);
        }
        ExpressLikeTask expressLikeTask = new ExpressLikeTask(mContext, like, mMblog);
        ConcurrentManager.getInsance().execute(expressLikeTask);
    }

    public interface Callback {
        /**
         * @param like             Whether the status is now liked.
         * @param attitudeCount    Attitudes count to display.
         * @param isClickOperation Whether is a click event.
         * @param likeType         Like attitude type.
         */
        void updateLikeState(boolean like, int attitudeCount, boolean isClickOperation, int likeType);
    }

}
