/*
 * Tracks whether the current user likes one item and, when attitude types are enabled, which type
 * was chosen before and after, publishing each change to java.util.Observable observers. Callers
 * set the pending type with updateLikeAttitudeType, then call like or unLike. These run the
 * subclass's doLike with the current types before notifyLike broadcasts and rolls the new type
 * into the old one. Observers receive a Pair of old and new types when attitudes are enabled,
 * otherwise a Boolean.
 */
package com.sina.wbsupergroup.sdk.utils;

import android.content.Context;
import android.util.Pair;

import com.sina.wbsupergroup.foundation.R;
import com.sina.weibo.wcfc.utils.ToastUtils;

import java.util.Observable;

public abstract class LikeAttitudeOperation extends Observable {

    /**
     * 老的互动类别，表示当前用户是否进行过赞操作
     * {@link #mNewLikeAttitudeType}值更新后，{@link #isClickOperation()}
     * =false情况下，{@link #isLike()}此时才受到{@link #mNewLikeAttitudeType}影响
     */
    private boolean mIsLike;

    /**
     *  互动类别是否启用
     */
    private boolean mLikeAttitudeEnable;

    /**
     * 旧的互动类别
     */
    private int mOldLikeAttitudeType;

    /**
     * 新的互动类别
     */
    private int mNewLikeAttitudeType;

    /**
     * 当前“赞”按钮操作是否标识是　cloick -> 不赞 操作，还是　click -> 赞　　的操作
     * updateLikeAttitudeType(int id) -> id < 0时，为ture，并由　{@link #mIsLike}状态确定
     */
    private boolean mIsClickOperation;

    private Context context;

    public LikeAttitudeOperation(Context context, boolean isLike) {
        this(context, isLike, 0);
    }

    public LikeAttitudeOperation(Context context, boolean isLike, int oldLikeAttitudeType) {
        this.context = context;
        mIsLike = isLike;
        mOldLikeAttitudeType = oldLikeAttitudeType;
    }

    /**
     * A 0 is sent as -1 in the Pair: old 0 and new 3 publish (-1, 3), after which old becomes 3
     * and new resets to 0 for the next operation.
     */
    private void notifyLike(boolean isLike) {
        mIsLike = isLike;
        setChanged();
        if (mLikeAttitudeEnable) {
            int oldAttitude = mOldLikeAttitudeType;
            int newAttitude = mNewLikeAttitudeType;

            if (oldAttitude == 0) {
                oldAttitude = -1;
            }
            if (newAttitude == 0) {
                newAttitude = -1;
            }

            notifyObservers(new Pair<>(oldAttitude, newAttitude));
        } else {
            notifyObservers(isLike);
        }
        mOldLikeAttitudeType = mNewLikeAttitudeType;
        mNewLikeAttitudeType = 0;
    }

    /**
     * 互动类别是否启用，并且不是click操作，则需要根据{@link #mNewLikeAttitudeType}来确认状态
     */
    public boolean isLike(){
        // For example, with attitudes enabled and a pending non-click type of 3, this reports not
        // liked even while mIsLike is true.
        if (mLikeAttitudeEnable && !mIsClickOperation && mNewLikeAttitudeType > 0) {
            return false;
        }
        return mIsLike;
    }

    public abstract void doLike(boolean isLike, int oldLikeAttitudeType, int newLikeAttitudeType);

    public void like() {
        // With attitudes off, liking an already-liked item only shows a toast. doLike must run
        // before notifyLike because notifyLike overwrites both type fields.
        if (!mLikeAttitudeEnable && mIsLike) {
            ToastUtils.showLongToast(R.string.page_like_repeat);
        } else {
            doLike(true, mOldLikeAttitudeType, mNewLikeAttitudeType);
            notifyLike(true);
        }
    }

    public void unLike() {
        // Unliking passes 0 as the new type, then clears the like flag and notifies.
        doLike(false, mOldLikeAttitudeType, 0);
        notifyLike(false);
    }

    public void updateLikeAttitudeType(int like_type) {
        // A negative value marks a plain click: the new type becomes 0 if the item is liked, else
        // 1, so -1 while liked gives 0.
        if (like_type < 0) {
            mIsClickOperation  = true;
            mNewLikeAttitudeType = mIsLike ? 0: 1;
        } else {
            mIsClickOperation  = false;
            mNewLikeAttitudeType = like_type;
        }
    }

    public void setOldLikeAttitudeType(int oldLikeAttitudeType) {
        this.mOldLikeAttitudeType = oldLikeAttitudeType;
    }

    public void setLikeAttitudeEnable(boolean likeAttitudeEnable) {
        this.mLikeAttitudeEnable = likeAttitudeEnable;
    }

    public boolean isClickOperation() {
        return mIsClickOperation;
    }

    public void setLike(boolean isLike) {
        mIsLike = isLike;
    }
}
