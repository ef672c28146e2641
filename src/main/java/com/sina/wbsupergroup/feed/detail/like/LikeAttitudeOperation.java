/*
 * Tracks whether the current user likes an item and, when attitudes are enabled, the previous and
 * pending attitude types. like() and unLike() pass the stored types to the subclass's doLike and
 * then notify Observable observers. With attitudes disabled, observers get a Boolean; with
 * attitudes enabled, they get a Pair of old and new types. Callers set the pending type through
 * updateLikeAttitudeType before calling like(). notifyLike then moves the pending type into the
 * old slot and clears it, ready for the next operation.
 */
package com.sina.wbsupergroup.feed.detail.like;

import android.content.Context;
import android.util.Pair;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.weibo.wcfc.utils.ToastUtils;

import java.util.Observable;

public abstract class LikeAttitudeOperation extends Observable {

    private boolean mIsLike;
    private int mOldLikeAttitudeType;
    private int mNewLikeAttitudeType;
    private boolean mIsClickOperation;
    private Context context;
    private boolean mLikeAttitudeEnable;

    public LikeAttitudeOperation(Context context, boolean isLike) {
        this(context, isLike, 0);
    }

    public LikeAttitudeOperation(Context context, boolean isLike, int oldLikeAttitudeType) {
        this.context = context;
        this.mIsLike = isLike;
        this.mOldLikeAttitudeType = oldLikeAttitudeType;
    }

    public boolean isClickOperation() {
        return mIsClickOperation;
    }

    public boolean isLike() {
        // When attitudes are enabled and the pending type came from a non-click update, a positive
        // pending type makes this report false whatever mIsLike holds. Once notifyLike resets the
        // pending type to 0, mIsLike is returned again.
        if(mLikeAttitudeEnable && !mIsClickOperation) {
            if(mNewLikeAttitudeType > 0) {
                return false;
            }
        }
        return mIsLike;
    }

    public void setLike(boolean like) {
        mIsLike = like;
    }

    public void setLikeAttitudeEnable(boolean likeAttitudeEnable) {
        this.mLikeAttitudeEnable = likeAttitudeEnable;
    }

    public void setOldLikeAttitudeType(int oldLikeAttitudeType) {
        mOldLikeAttitudeType = oldLikeAttitudeType;
    }

    private void notifyLike(boolean isLike) {
        mIsLike = isLike;
        setChanged();
        if(mLikeAttitudeEnable) {
            // observers receive -1 in place of a zero attitude type
            int oldType = mOldLikeAttitudeType == 0 ? -1 : mOldLikeAttitudeType;
            int newType = mNewLikeAttitudeType == 0 ? -1 : mNewLikeAttitudeType;
            notifyObservers(new Pair<>(oldType, newType));
        }else {
            notifyObservers(isLike);
        }
        // The type just sent becomes the previous type for the next operation, and the pending
        // type is cleared to 0.
        mOldLikeAttitudeType = mNewLikeAttitudeType;
        mNewLikeAttitudeType = 0;
    }

    public void like() {
        // A repeated like is refused only in plain mode. With attitudes enabled, liking again is
        // allowed so that a different attitude type can replace the old one.
        if(!mLikeAttitudeEnable && mIsLike) {
            ToastUtils.showShortToast(R.string.page_like_repeat);
            return;
        }
        doLike(true, mOldLikeAttitudeType, mNewLikeAttitudeType);
        notifyLike(true);
    }

    public void unLike() {
        doLike(false, mOldLikeAttitudeType, 0);
        notifyLike(false);
    }

    public abstract void doLike(boolean like, int oldLikeAttitudeType, int newLikeAttitudeType);

    public void updateLikeAttitudeType(int newLikeAttitudeType) {
        // A negative value marks a click toggle. A liked item gets pending type 0; an unliked item
        // gets 1. For example, with mIsLike false, passing -1 sets the pending type to 1 and the
        // click flag to true.
        if(newLikeAttitudeType < 0) {
            mNewLikeAttitudeType = mIsLike ? 0 : 1;
            mIsClickOperation = true;
        }else {
            mIsClickOperation = false;
            mNewLikeAttitudeType = newLikeAttitudeType;
        }
    }
}
