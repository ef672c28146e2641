/*
 * Narrows IItemChanger's getData to T and adds switching of the highlight background.
 */
package com.sina.wbsupergroup.feed.detail.comment.interfaces;

public interface ExtendIItemChanger<T> extends IItemChanger {
    @Override
    T getData();

    void setBackgroundState(boolean needHighLight);
}
