/*
 * Declares the contract for the header placed above a post's detail list. It exposes the header's
 * root view and measurements such as card heights, profile height, middle tab top and picture
 * bottom. It accepts JsonMBlogCRNum and Status updates for pictures, video, the info card and
 * favorite state. It also forwards middle-tab and favorite listeners, resume and recycle lifecycle
 * calls, and list scroll-state changes.
 */
package com.sina.wbsupergroup.feed.detail;

import android.view.View;

import com.sina.wbsupergroup.feed.detail.model.JsonMBlogCRNum;
import com.sina.wbsupergroup.feed.detail.view.DetailWeiboMiddleTab;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.weibo.wcff.base.BaseActivity;

public interface IDetailWeiboHeaderView {

    View getLayoutView();
    void doResume();
    void doRecyle();
    float getHeaderCardViewHeight();
    float getHeaderCardMeasureHeight();
    int getProductListViewPositionY();
    int getProfileHeight();
    void refreshPicture();
    void updatePic(JsonMBlogCRNum status);
    void updateUi(JsonMBlogCRNum status);
    void updateVideo();
    void setCheckedChangeListener(DetailWeiboMiddleTab.OnMiddleTabClickListener listener);
    void setOnFavoriteListener(DetailWeiboHeaderView.OnFavoriteListener onFavoriteListener);
    void updateHeadInfoCard(JsonMBlogCRNum status);
    DetailWeiboMiddleTab getMiddleTabView();
    void setFavoriteState(boolean hasFavorited);
    void setUiDisplay(Status status, Boolean hasFavorited, boolean supportLike);
    boolean isLoadPictureRunning();
    int getMiddleTabTop();
    void setIsHiddenRedirect(boolean hiddenRedirect);
    void setActivity(BaseActivity baseActivity);
    int getPictureBottom();
    void setIsShowCommentApproval(boolean isHttpFromMemoryCache);
    boolean isNeedRefreshPicture();
    void onScrollStateChanged(int scrollState);
    String getOriRetweet();
    String getOriReason();
}
