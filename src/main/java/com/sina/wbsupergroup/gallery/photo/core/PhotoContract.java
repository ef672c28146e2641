/*
 * Declares the contract of one photo page in the gallery. Its presenter extends the gallery's
 * per-page presenter, holds the page's item, loads small or original images and handles selection.
 * Its model keeps the item, its position and its visibility. Its view shows the small image, the
 * original image or a bitmap, plus a loading state, a checkbox and a video container.
 */
package com.sina.wbsupergroup.gallery.photo.core;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.wbsupergroup.foundation.gallery.data.GalleryItem;
import com.sina.wbsupergroup.foundation.gallery.data.GalleryMediaData;
import com.sina.wbsupergroup.gallery.core.GalleryContract;
import com.sina.wbsupergroup.sdk.models.PhotoExtendModel;
import com.sina.weibo.wcff.base.BaseView;

import java.lang.ref.WeakReference;

public interface PhotoContract {

    interface Presenter extends GalleryContract.GalleryItemPresenter {
        void setInit(GalleryItem init);

        GalleryItem getPhotoInit();

        /**
         * 获取原图、小图通用方法
         */
        void getSavePicItem(boolean isOriginalImage);

        void loadData();

        void checkPlayRule(boolean preload);

        Fragment getCurrentFragment();

        void setFragment(WeakReference<Fragment> fragment);

        boolean fromComposer();

        boolean select();

        void save();
    }

    interface Model {
        GalleryItem getInit();

        void setInit(GalleryItem init);

        int getPosition();

        void setPosition(int position);

        boolean getVisible();

        void setVisible(boolean visible);
    }

    interface View extends BaseView<Presenter> {
        android.view.View createView(ViewGroup container);

        void showSmall(GalleryMediaData smallMedia, boolean alwaysTransform);

        void showOriginal(GalleryMediaData originalMedia);

        void showOriginalWithBitmap(Bitmap bitmap);

        void showLoading(boolean visible);

        /**
         * The video container is handed back through a callback rather than returned directly.
         */
        void getVideoContainer(CallBack<FrameLayout> callBack);

        void showCheckBox(boolean visible, boolean select, int selectCount);

        boolean isCreated();

        void setShowOriginButton(boolean show);
    }

    /**
     * Extends the page view with display of extended photo info.
     */
    interface PhotoGalleryViewOperation extends View {
        public void showExtendInfo(PhotoExtendModel extendInfo);
    }

}
