/*
 * Holds up to one animator for each of the four item changes (add, remove, change, move) attached
 * to a view model, and lets a caller stop all of them on one view at once. Each slot is set and
 * read on its own, and any slot may stay null.
 */
package com.sina.weibo.streamservice.animator;

import android.view.View;

public class AnimatorInfo {

    private IAddItemAnimator mAddAnimator;
    private IRemoveItemAnimator mRemoveAnimator;
    private IChangeItemAnimator mChangeAnimator;
    private IMoveItemAnimator mMoveAnimator;

    /**
     * Ends the animation on the given view in each non-null slot, in the order add, remove,
     * change, move. A null view does nothing.
     */
    public void endAnimation(View view) {
        if (view == null) {
            return;
        }
        if (mAddAnimator != null) {
            mAddAnimator.endAnimate(view);
        }
        if (mRemoveAnimator != null) {
            mRemoveAnimator.endAnimate(view);
        }
        if (mChangeAnimator != null) {
            mChangeAnimator.endAnimate(view);
        }
        if (mMoveAnimator != null) {
            mMoveAnimator.endAnimate(view);
        }
    }

    public IAddItemAnimator getAddAnimator() {
        return mAddAnimator;
    }

    public IChangeItemAnimator getChangeAnimator() {
        return mChangeAnimator;
    }

    public IMoveItemAnimator getMoveAnimator() {
        return mMoveAnimator;
    }

    public IRemoveItemAnimator getRemoveAnimator() {
        return mRemoveAnimator;
    }

    public void setAddAnimator(IAddItemAnimator addAnimator) {
        mAddAnimator = addAnimator;
    }

    public void setChangeAnimator(IChangeItemAnimator changeAnimator) {
        mChangeAnimator = changeAnimator;
    }

    public void setMoveAnimator(IMoveItemAnimator moveAnimator) {
        mMoveAnimator = moveAnimator;
    }

    public void setRemoveAnimator(IRemoveItemAnimator removeAnimator) {
        mRemoveAnimator = removeAnimator;
    }
}
