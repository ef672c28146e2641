/*
 * Bus event that ProfileFragmentPresenter.loadMore posts, with its flag set to true, the first
 * time a presenter loads more pages.
 */
package com.sina.wbsupergroup.card.supertopic;

public class ProfileLoadMoreEvent {

    private boolean loadMoreFlag;

    public ProfileLoadMoreEvent(boolean loadMoreFlag) {
        this.loadMoreFlag = loadMoreFlag;
    }

    public boolean isLoadMoreFlag() {
        return loadMoreFlag;
    }

    public void setLoadMoreFlag(boolean loadMoreFlag) {
        this.loadMoreFlag = loadMoreFlag;
    }
}
