/*
 * Defines the MVP contract for the immersive super topic header. The View shows loading state, the
 * topic image and bound header data. The Presenter drives loading, refreshes, page events,
 * activity results and lifecycle. The Model loads from the local cache or the network and saves
 * results. DataUpdateListener receives each load outcome, flagged as first page or not and as from
 * cache or from the network.
 */
package com.sina.wbsupergroup.card.supertopic.header;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.card.supertopic.models.SuperPageEvent;
import com.sina.wbsupergroup.page.PageNetCallback;
import com.sina.wbsupergroup.page.task.PageLocalCallback;
import com.sina.wbsupergroup.sdk.model.ImmersiveHeadCard;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;

/**
 * 沉浸式header接口
 * 主要用于抽象header的mvp层
 */
public interface ImmersiveHeadContract {
    /**
     * The rendering side. It receives parsed header cards together with the parent fragment that
     * hosts them.
     */
    interface View {
        /**
         * 设置header card的可见状态
         *
         * @param visibility
         */
        void setLoadingVisibility(int visibility);

        /**
         * 设置header的圆形图标
         *
         * @param imgUrl header的图标
         */
        void updateTopicImage(String imgUrl);

        /**
         * 绑定已解析的header数据
         *
         * @param headerCard     已经解析完成的card
         * @param hasInitialized 是否完成初始化
         */
        void bindData(Fragment parentFragment, ImmersiveHeadCard headerCard, boolean hasInitialized);
    }

    /**
     * Reports to the host either a failure during initial loading or updated card list data.
     */
    interface DataUpdateListener {
        void onInitFailed(Throwable e);

        /**
         * The flags let the receiver tell cached results from network results, and first-page data
         * from later data.
         */
        void onUpdate(CardList immersiveHeadCard, boolean isFirstPage, boolean fromCache);
    }

    /**
     * The coordinator between View and Model. start takes a flag for whether to load from cache.
     */
    interface Presenter {
        void start(boolean fromCache);

        void refreshHead();

        void notifyIconChange(CardList cardList);

        void notifyDataUpdate(CardList cardList, boolean isFirstPage, boolean fromCache);

        void handleSuperPageEvent(SuperPageEvent event);

        void setDataUpdateListener(DataUpdateListener listener);

        void handleActivityResult(int requestCode, int resultCode, Intent data);

        void release();

        void resume();
    }

    /**
     * The data source for the header, keyed by container id and source.
     */
    interface Model {
        void loadFromLocal(PageLocalCallback<CardList> callback);

        /**
         * Returns the running task, so a caller can keep or cancel it.
         */
        ExtendedAsyncTask loadFromNet(boolean onlyHead, PageNetCallback<CardList> callback);

        void saveToLocal(CardList headerCard);

        void setContainerId(String containerId);

        String getContainerId();

        void release();

        void setSource(String source);

        String getSource();
    }
}
