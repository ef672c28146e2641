/*
 * Declares the contracts of the gallery screen, fixing only method signatures. A presenter reacts
 * to paging, back presses, likes, deletion, saving and permission results. A per-page presenter
 * receives a support listener. A view is built around a ViewPager and its adapter. A model holds
 * the init data and issues save, like and delete calls whose outcome comes back through callbacks.
 * A listener lets each page ask the gallery about dragging, touch, selection and saving.
 */
package com.sina.wbsupergroup.gallery.core;

import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;

import com.sina.wbsupergroup.foundation.business.base.BaseLifeCycleContract;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.wbsupergroup.foundation.gallery.data.GalleryItem;
import com.sina.wbsupergroup.gallery.model.GalleryInit;
import com.sina.wbsupergroup.gallery.model.SavePicItem;
import com.sina.wbsupergroup.sdk.models.PhotoExtendModel;
import com.sina.weibo.wcff.base.BaseView;
import com.sina.weibo.wcff.model.PicInfo;

public interface GalleryContract {

    interface Presenter extends BaseLifeCycleContract.LifeCyclePresenter {
        /**
         * 处理返回键。如果 gallery 在动画，需要处理动画
         *
         * @return 是否有在动画
         */
        boolean handleBackPressed();

        /**
         * 保存图片
         */
        void savePic();

        /**
         * 翻页时的额外处理
         */
        void extraPageChangeAction(int position);

        /**
         * 点赞或取消点赞
         */
        boolean giveOrCancelLike();

        /**
         * @return 是否点赞
         *
         */
        boolean isLike();

        /**
         * 删除当前图片
         */
        boolean deleteGalleryItem();

        /**
         * 获取当前图片的urls
         * @return 图片data
         */
        GalleryItem getCurrentGallery();

        /**
         * 获取当前图片位置
         */
        int getCurrentItem(GalleryItem galleryItem);

        /**
         * 获取当前浏览图片
         */
        int getCurrentItem();

        /**
         * 是否从发布器进来的
         */
        boolean isFromComposer();

        /**
         * Passes on an Android runtime-permission result, where permissions and grantResults are
         * parallel arrays matched by index.
         */
        void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

        void updateCommentCount(int commentCount);

        void setInit(GalleryInit init);

        void setFollow(int state);

    }

    /**
     * Presenter for a single page inside the pager; the gallery gives it a SupportListener so the
     * page can reach shared gallery state.
     */
    interface GalleryItemPresenter extends BaseLifeCycleContract.LifeCycleInPagerPresenter {
        void setSupportListener(SupportListener listener);
    }

    interface View extends BaseView<Presenter> {
        android.view.View createView(ViewGroup container);

        void setPagerAdapter(PagerAdapter adapter);

        void setCurrentItem(int index);

        void addOnPageListener(ViewPager.OnPageChangeListener listener);

        void update(PhotoExtendModel extend);

        int getCurrentItem();

        void savePic();

        void showNote(boolean show);

        void setNote(String pic_note);

        void updateCommentCount(int commentCount);

        void setOperationViewVisible(boolean visible);

        void showProgressDialog(boolean show);

        void showDownload(boolean visible);

        void setEnableShowDownload(boolean enable);

        boolean enableShowDownload();
    }

    interface Model {
        void getSavePicUrl(GalleryItem galleryItem, CallBack<Object> callBack);

        void setInit(GalleryInit init);

        GalleryInit getInit();

        /**
         * Delete, like and unlike take the index of the current item and report completion only
         * through the Void callback, not a return value.
         */
        void deletePic(int sCurrentIndex, CallBack<Void> callBack);

        void unGiveLikePic(int sCurrentIndex, CallBack<Void> callBack);

        void giveLikePic(int sCurrentIndex, CallBack<Void> callBack);

        /**
         * A save item kept in memory is stored here and later looked up again by the current item
         * index.
         */
        void setMemorySavePicItem(SavePicItem item);

        void savePic(SavePicItem savePicItem, CallBack<Boolean> callBack);

        SavePicItem getMemorySavePicItem(int currentItem);
    }

    /**
     * Callbacks a page uses to talk back to the gallery: drag and touch state, selection checks
     * and counts, saving, save-item delivery and picture validation.
     */
    interface SupportListener {
        void onDragging(boolean isDragging);

        void onTouch(boolean isDown);

        boolean canSelect();

        void getSelectItem(final GalleryItem currentItem);

        int getSelectCount();

        void savePic();

        CallBack<SavePicItem> savePicItemCallBack();

        boolean isPicValid(PicInfo pic);

        int getFrom();
    }
}
