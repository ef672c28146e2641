/*
 * Collects gallery items from URLs, local picture infos, server picture infos or photo models,
 * together with display options, and then opens the image viewer. Chained setters append items to
 * mItems in call order and set the options. go() runs GoTask in the background, which checks the
 * index, packs the options into a Bundle and hands the item lists to the GalleryDataManager
 * singleton. The callback then routes the Bundle to the viewer path unless the context is already
 * destroyed.
 */
package com.sina.wbsupergroup.foundation.gallery.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.foundation.R;
import com.sina.wbsupergroup.foundation.business.base.BaseTask;
import com.sina.wbsupergroup.foundation.business.impls.SimpleCallBack;
import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;
import com.sina.wbsupergroup.foundation.gallery.GalleryDataManager;
import com.sina.wbsupergroup.foundation.gallery.data.GalleryItem;
import com.sina.wbsupergroup.foundation.gallery.data.GalleryMediaData;
import com.sina.wbsupergroup.foundation.utils.ActivityUtils;
import com.sina.wbsupergroup.sdk.models.AlbumConfig;
import com.sina.wbsupergroup.sdk.models.PhotoGalleryModel;
import com.sina.wbsupergroup.sdk.models.PicInfo;
import com.sina.wbsupergroup.sdk.models.PicInfoSize;
import com.sina.wbsupergroup.sdk.video.MediaDataObject;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.common.exttask.AsyncUtils;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcff.WeiboContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 照片浏览器的信息构建类
 */
public class GalleryBuilder {

    /**
     * Bundle keys. Those from ALBUM_CONFIG through GALLERY_INNER_NET_PARAMS2 are filled by
     * doInBackground, and the item lists go through GalleryDataManager rather than the Bundle.
     */
    public static final String ALBUM_CONFIG = "album_config";
    public static final String SHOW_INDEX = "show_index";
    public static final String CURRENT_MAX_NUM = "current_max_num";
    public static final String LOADMORE_BLOG_PIC = "loadmore_blog_pic";
    public static final String FROM = "from";
    public static final String TOTAL_NUM = "total_num";
    public static final String PHOTO_TYPE = "photo_type";
    public static final String GALLERY_INNER_NET_PARAMS1 = "gallery_inner_net_params1";
    public static final String GALLERY_INNER_NET_PARAMS2 = "gallery_inner_net_params2";
    public static final String GALLERY_ITEMS = "gallery_items";
    public static final String SMALL_INFO = "smallInfo"; // 省流图片的数据
    public static final String OBJECTIDS = "object_ids";
    public static final String ORIGINAL_INFO = "originalInfo";
    public static final String ALL_SELECT_PICS = "all_select_pics";
    public static final String IS_SERIALIZABLE = "is_serializable";

    /**
     * 是否属于原图不需要从网络再次拉取数据.
     */
    public static final int PIC_STATE_ORIGINAL = 1;
    //同步转发最大长度
    public static final int SYNC_TRANSFER_NUM = 30;
    public static final int MAX_TRANSFER_NUM = 500;



    /**
     * Put into the Bundle with putSerializable as it is, null included.
     */
    private AlbumConfig albumConfig;
    private Context context;
    /**
     * Requested start position; doInBackground resets it to 0 when it falls outside 0 to
     * mItems.size() - 1.
     */
    private int index;
    /**
     * Defaults to 1 and is copied into the Bundle under CURRENT_MAX_NUM without checks.
     */
    private int currentMaxNum = 1;
    private boolean loadMoreBlogPic;
    /**
     * Source code sent under FROM; it stays 1 when setFrom is never called.
     */
    private int mFrom = 1;
    /**
     * Every item-adding setter appends here, so items from several calls add up in call order;
     * this list object itself is handed to GalleryDataManager.
     */
    private List<GalleryItem> mItems;
    private List<PhotoGalleryModel> mModels;
    /**
     * Sent as its ordinal under PHOTO_TYPE, so STATUS becomes 0; only setGalleryModels changes it.
     */
    private GalleryDataManager.GALLERY_TYPE mGalleryType = GalleryDataManager.GALLERY_TYPE.STATUS;
    /**
     * Created lazily by setAllSelectItem and null otherwise; GalleryDataManager receives that null
     * as the selected list.
     */
    private ArrayList<GalleryItem> mAllSelectItems;
    /**
     * Strings forwarded unchanged under the two GALLERY_INNER_NET_PARAMS keys.
     */
    private String params1;
    private String params2;

    /**
     * Sets checkNet on every non-null item. Null or empty lists are ignored.
     */
    @Deprecated
    public static void decorateItems(List<GalleryItem> items, int checkNet) {
        if (items == null || items.size() == 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            GalleryItem item = items.get(i);
            if (item != null) {
                item.checkNet = checkNet;
            }
        }
    }

    /**
     * Fills picData in place from one server PicInfo and returns that same object. It takes one of
     * three branches: a non-empty video field, a picture status equal to PIC_STATE_ORIGINAL, or
     * the default. A null picInfo returns the item unchanged.
     */
    private GalleryItem transferPicInfoToGalleryItem(GalleryItem picData, PicInfo picInfo) {
        if (picInfo != null) {
            // ---- video start ----
            if (!TextUtils.isEmpty(picInfo.video)) {
                // Video branch: the media object takes the video object id, the stream URL and the
                // picture id as media id. original comes from the largest size and small from
                // middleplus, both typed GIF, and either stays unset when its size is missing.
                MediaDataObject media = new MediaDataObject();
                media.objectId = picInfo.getVideo_object_id();
                media.streamUrl = picInfo.getVideo();
                media.mediaId = picInfo.getPicId();
                picData.mediaInfo = media;

                PicInfoSize origin = picInfo.getLargest();
                if (origin != null) {
                    picData.original = new GalleryMediaData(origin.getUrl(),
                            picInfo.getObjectId(), origin.getWidth(), origin.getHeight(),
                            GalleryMediaData.WB_MEDIA_TYPE.GIF);
                }

                PicInfoSize small = picInfo.getMiddleplus();
                if (small != null) {
                    picData.small = new GalleryMediaData(small.getUrl(),
                            picInfo.getObjectId(), small.getWidth(), small.getHeight(),
                            GalleryMediaData.WB_MEDIA_TYPE.GIF);
                }
            // ---- video end ----
            } else if (picInfo.getPicStatus() == PIC_STATE_ORIGINAL) {
                // Original-status branch: original and small are always assigned, from the largest
                // and middleplus sizes. A missing size leaves a media with an empty URL. The type
                // is GIF only when the size type equals GIF ignoring case, otherwise PIC. No
                // object id is set here.
                PicInfoSize originSize = picInfo.getLargest();
                GalleryMediaData originMedia = new GalleryMediaData("");
                if (originSize != null) {
                    originMedia.setUrl(originSize.getUrl());
                    originMedia.setWidth(originSize.getWidth());
                    originMedia.setHeight(originSize.getHeight());
                    if (GalleryMediaData.WB_MEDIA_TYPE.GIF.name().equalsIgnoreCase(originSize.getType())) {
                        originMedia.setType(GalleryMediaData.WB_MEDIA_TYPE.GIF);
                    } else {
                        originMedia.setType(GalleryMediaData.WB_MEDIA_TYPE.PIC);
                    }
                }
                picData.original = originMedia;

                PicInfoSize smalSize = picInfo.getMiddleplus();
                GalleryMediaData smallMedia = new GalleryMediaData("");
                if (smalSize != null) {
                    smallMedia.setUrl(smalSize.getUrl());
                    smallMedia.setWidth(smalSize.getWidth());
                    smallMedia.setHeight(smalSize.getHeight());
                    if (GalleryMediaData.WB_MEDIA_TYPE.GIF.name().equalsIgnoreCase(smalSize.getType())) {
                        smallMedia.setType(GalleryMediaData.WB_MEDIA_TYPE.GIF);
                    } else {
                        smallMedia.setType(GalleryMediaData.WB_MEDIA_TYPE.PIC);
                    }
                }
                picData.small = smallMedia;
            } else {
                // Default branch: only original is set; it starts typed PIC and gets the picture's
                // object id, and small stays unset.
                GalleryMediaData data = new GalleryMediaData("");
                data.setType(GalleryMediaData.WB_MEDIA_TYPE.PIC);
                PicInfoSize size = picInfo.getLarge();
                if (size != null) {
                    // A large size typed gif, in any case, makes the code read getOriginal() and
                    // set the type to GIF; a large size of any other type is used directly.
                    if (size.getType().equalsIgnoreCase(GalleryMediaData.WB_MEDIA_TYPE.GIF.name())) {
                        size = picInfo.getOriginal();
                        data.setType(GalleryMediaData.WB_MEDIA_TYPE.GIF);
                    }

                    // 原图缺失时退回大图
                    if (size == null || PicInfoSize.NULL == size ) {
                        // Handles both a null original and the PicInfoSize.NULL value. The type
                        // stays GIF, so the media carries the large URL while still being marked
                        // GIF.
                        size = picInfo.getLarge();
                    }

                    data.setUrl(size.getUrl());
                    data.setWidth(size.getWidth());
                    data.setHeight(size.getHeight());
                }

                // Set even when the large size is missing; in that case only the type and object
                // id are filled.
                data.setObjectId(picInfo.getObjectId());
                picData.original = data;
            }

        }

        return picData;
    }


    /**
     * Background task that turns the builder's settings into the Bundle delivered to the callback;
     * it keeps a reference to the builder and reads its fields directly.
     */
    private static final class GoTask extends BaseTask<Void, Void, Bundle> {
        private GalleryBuilder mBuilder;

        public GoTask(@NonNull Context context, @NonNull CallBack<Bundle> callBack, GalleryBuilder builder) {
            super(context, callBack);
            this.mBuilder = builder;
        }

        @Deprecated
        private synchronized ArrayList<GalleryItem> checkItem(ArrayList<GalleryItem> into, int index, Bundle data) {
            if (into == null) return null;
            ArrayList<GalleryItem> result = new ArrayList<>();
            if (into.size() > MAX_TRANSFER_NUM) {
                GalleryTransferTask trans = new GalleryTransferTask(null);
                trans.setmParams(new GalleryTransferTask.GalleryTransferStruct[]{
                        new GalleryTransferTask.GalleryTransferStruct(GalleryTransferTask.TASK_WRITE,
                                mBuilder.mItems)
                });
                ConcurrentManager.getInsance().execute(trans, AsyncUtils.Business.HIGH_IO);
                //处理 如果在另一个线程动态改变，可能会在此处产生索引越界
                for (int i = index - SYNC_TRANSFER_NUM; i < into.size(); i++) {
                    if (i >= 0) {
                        if (i >= (index + SYNC_TRANSFER_NUM)) {
                            break;
                        }
                        result.add(into.get(i));
                    }
                }
                data.putBoolean(IS_SERIALIZABLE, true);
                return result;
            } else {
                data.putBoolean(IS_SERIALIZABLE, false);
                return into;
            }

        }

        /**
         * Returns an empty Bundle when there is no builder or no items. Otherwise it clamps the
         * index and fills the option keys, with TOTAL_NUM set to the item count. It then stores
         * the item and selected lists by reference in GalleryDataManager, replacing what it held
         * before.
         */
        @Override
        protected Bundle doInBackground(Void... params) {
            Bundle bundle = new Bundle();
            if (mBuilder == null) {
                return bundle;
            }
            if (mBuilder.mItems == null || mBuilder.mItems.size() == 0) {
                return bundle;
            }
            // The corrected value is written back into the builder; for example, index 5 with 3
            // items, or index -1, both become 0.
            if (mBuilder.index < 0 || mBuilder.index >= mBuilder.mItems.size()) {
                mBuilder.index = 0;
            }
            bundle.putSerializable(ALBUM_CONFIG, mBuilder.albumConfig);
            bundle.putInt(SHOW_INDEX, mBuilder.index);
            bundle.putBoolean(LOADMORE_BLOG_PIC, mBuilder.loadMoreBlogPic);
            bundle.putInt(FROM, mBuilder.mFrom);
            bundle.putInt(CURRENT_MAX_NUM, mBuilder.getCurrentMaxNum());
            bundle.putInt(TOTAL_NUM, mBuilder.mItems.size());
            bundle.putInt(PHOTO_TYPE, mBuilder.mGalleryType.ordinal());
            bundle.putString(GALLERY_INNER_NET_PARAMS1, mBuilder.params1);
            bundle.putString(GALLERY_INNER_NET_PARAMS2, mBuilder.params2);
            GalleryDataManager.getInstance().setPicInfos(mBuilder.mItems);
            GalleryDataManager.getInstance().setAllSelectedPicInfos(mBuilder.mAllSelectItems);
            return bundle;
        }
    }

    /**
     * Starts with empty lists so every adding setter can append without null checks.
     */
    public GalleryBuilder(Context context) {
        this.context = context;
        mItems = new ArrayList<>();
        mModels = new ArrayList<>();
    }

    /**
     * Runs GoTask on ConcurrentManager. On success the callback routes the resulting Bundle to the
     * image viewer path with request code 1002.
     */
    public void go() {
        CallBack<Bundle> callback = new SimpleCallBack<Bundle>() {
            @Override
            public void onSuccess(Bundle bundle) {
                super.onSuccess(bundle);
                // Stops when the context's screen is already destroyed, because the task can
                // finish after that screen is gone.
                if (ActivityUtils.isDestroyedContext(GalleryBuilder.this.context)) return;
                // A WeiboContext is routed through navigation and any other context through
                // navigationNormally. Path, flags, animations, request code and Bundle are the
                // same in both.
                if (GalleryBuilder.this.context instanceof WeiboContext) {
                    WeiboContext weiboContext = (WeiboContext) GalleryBuilder.this.context;
                    // SINGLE_TOP with CLEAR_TOP brings an existing viewer instance in the task to
                    // the front and clears the activities above it, instead of stacking a new one.
                    Router.getInstance().build("/main/viewimage")
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .animation(R.anim.flad_in, R.anim.fake)
                            .requestCode(1002)
                            .with(bundle)
                            .navigation(weiboContext);
                } else {
                    Router.getInstance().build("/main/viewimage")
                            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            .animation(R.anim.flad_in, R.anim.fake)
                            .requestCode(1002)
                            .with(bundle)
                            .navigationNormally(GalleryBuilder.this.context);
                }
            }
        };

        // The task reads this builder on another thread, so its lists should not be changed after
        // this call.
        GoTask task = new GoTask(context, callback, this);
        ConcurrentManager.getInsance().execute(task);
    }

    /**
     * Rebuilds the selection from local picture infos. A null argument leaves the previous
     * selection untouched. Otherwise the list is cleared and only entries with a non-empty
     * originalPath are kept, each using that path as its original media; for example, three infos
     * with one empty path give two items.
     */
    public GalleryBuilder setAllSelectItem(List<com.sina.weibo.wcff.model.PicInfo> data) {
        if (data == null) {
            return this;
        }
        if (mAllSelectItems == null) {
            mAllSelectItems = new ArrayList<>();
        }
        mAllSelectItems.clear();
        for (com.sina.weibo.wcff.model.PicInfo picInfo : data) {
            if (TextUtils.isEmpty(picInfo.originalPath)) {
                continue;
            }
            GalleryItem item = new GalleryItem();
            item.original = new GalleryMediaData(picInfo.originalPath);
            item.picInfo = picInfo;
            mAllSelectItems.add(item);
        }

        return this;
    }

    /**
     * Records the gallery type and appends one item per model. Each item gets the converted
     * picture info, the extension model and the super topic id. models must not be null.
     */
    public GalleryBuilder setGalleryModels(List<PhotoGalleryModel> models, GalleryDataManager.GALLERY_TYPE type) {
        mGalleryType = type;
        for (PhotoGalleryModel model : models) {
            GalleryItem item = new GalleryItem();
            transferPicInfoToGalleryItem(item, model.getPic_info());
            item.picExtendModel = model.getExtendModel();
            item.superTopicId = model.getSupertopicId();
            mItems.add(item);
        }
        return this;
    }

    /**
     * Appends the given items themselves, not copies; null or empty input is ignored.
     */
    public GalleryBuilder setItems(ArrayList<GalleryItem> items) {
        if (items == null || items.size() == 0) return this;
        mItems.addAll(items);
        return this;
    }

    /**
     * Appends one item per URL with only its original media set; unlike setUrl, it does not check
     * URLs for emptiness.
     */
    public GalleryBuilder setOriginalPic(ArrayList<String> urlList) {
        if (urlList != null && urlList.size() > 0) {
            for (String url : urlList) {
                GalleryItem item = new GalleryItem();
                item.original = new GalleryMediaData(url);
                mItems.add(item);
            }
        }
        return this;
    }

    /**
     * Same filtering as setAllSelectItem, but the items are appended to the displayed list instead
     * of the selection.
     */
    public GalleryBuilder setOriginalPicWithPicInfo(ArrayList<com.sina.weibo.wcff.model.PicInfo> urlList) {

        if (urlList != null && urlList.size() > 0) {
            for (com.sina.weibo.wcff.model.PicInfo picInfo : urlList) {
                if (TextUtils.isEmpty(picInfo.originalPath)) {
                    continue;
                }

                GalleryItem item = new GalleryItem();
                item.original = new GalleryMediaData(picInfo.originalPath);
                item.picInfo = picInfo;
                mItems.add(item);
            }
        }

        return this;
    }

    /**
     * Appends one converted item per server picture info. A null list is ignored, and a null entry
     * still adds an empty item because the converter skips null infos.
     */
    public GalleryBuilder setPicInfoList(List<PicInfo> list) {
        if (list != null) {
            for (PicInfo info : list) {
                GalleryItem item = new GalleryItem();
                item = transferPicInfoToGalleryItem(item, info);
                mItems.add(item);
            }
        }
        return this;
    }

    /**
     * Adds one item for a non-empty URL. For example, setUrl(a) followed by setOriginalPic with b
     * and c gives three items, and show index 2 points at c.
     */
    public GalleryBuilder setUrl(String url) {
        if (TextUtils.isEmpty(url)) return this;
        GalleryItem item = new GalleryItem();
        item.original = new GalleryMediaData(url);
        mItems.add(item);
        return this;
    }

    public int getCurrentMaxNum() {
        return currentMaxNum;
    }

    public GalleryBuilder setAlbumConfig(AlbumConfig albumConfig) {
        this.albumConfig = albumConfig;
        return this;
    }

    public GalleryBuilder setCurrentMaxNum(int currentMaxNum) {
        this.currentMaxNum = currentMaxNum;
        return this;
    }

    public GalleryBuilder setFrom(int from) {
        this.mFrom = from;
        return this;
    }

    public GalleryBuilder setLoadMoreBlogPic(boolean loadMoreBlogPic) {
        this.loadMoreBlogPic = loadMoreBlogPic;
        return this;
    }

    public GalleryBuilder setParams1(String params1) {
        this.params1 = params1;
        return this;
    }

    public GalleryBuilder setParams2(String params2) {
        this.params2 = params2;
        return this;
    }

    /**
     * Not checked here; doInBackground replaces an out-of-range value with 0.
     */
    public GalleryBuilder setShowIndex(int index) {
        this.index = index;
        return this;
    }
}
