/*
 * Starts a background fetch for a CardGroup unless a task for that group is still registered, then
 * merges the fetched scheme and card list back into the same CardGroup object. excute registers
 * the task in a static map keyed by the group and hands it to ConcurrentManager. The task removes
 * itself through finish when it completes or is cancelled, so a later call for that group can
 * start a new fetch. After a normal finish the group's async and lazy-load flags are cleared and
 * the callback's done runs.
 */
package com.sina.wbsupergroup.card;

import android.text.TextUtils;

import com.sina.wbsupergroup.card.model.CardGroup;
import com.sina.wbsupergroup.card.widget.CardFactory;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.IResponse;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONObject;

public class AsyncExcutePool {

    /**
     * Tasks in flight, keyed by the CardGroup they update. excute adds an entry and finish removes
     * it, so an entry's presence is what blocks a second task for that group.
     */
    private static HashMap<CardGroup, AsyncCardTask> sAsynCardTaskCache = new HashMap<>();

    public static void excute(WeiboContext context, CardGroup updateCardInfo, AsyncCallBack callBack) {
        if (context == null || updateCardInfo == null) {
            return;
        }

        if (sAsynCardTaskCache.containsKey(updateCardInfo)) { // 如果前面的插卡任务已经在跑，那就不执行新任务
            return;
        }

        synchronized (sAsynCardTaskCache) {
            // Checked again under the lock so that two callers who both passed the first check
            // cannot each create a task for the same group.
            if (!sAsynCardTaskCache.containsKey(updateCardInfo)) {
                AsyncCardTask cardTask = new AsyncCardTask(context, updateCardInfo, callBack);
                sAsynCardTaskCache.put(updateCardInfo, cardTask);
                ConcurrentManager.getInsance().execute(cardTask);
            }
        }
    }

    private static class AsyncCardTask extends ExtendedAsyncTask<Void, Void, Void> {
        private static final String REQ_PATH = "/container/getitem";

        /**
         * Held weakly so a queued task does not keep the context alive; doInBackground skips the
         * request once it has been collected.
         */
        private WeakReference<WeiboContext> mContextRef;
        private CardGroup mUpdateCardInfo;
        private AsyncCallBack mCallBack;

        public AsyncCardTask(WeiboContext context, CardGroup updateCardInfo, AsyncCallBack callBack) {
            mContextRef = new WeakReference<>(context);
            mUpdateCardInfo = updateCardInfo;
            mCallBack = callBack;
        }

        /**
         * Sends a GET with the group's itemid and adds free_obj_ids as a body parameter only when
         * it is non-empty. The response is parsed by the card factory using its card_type. Any
         * failure, including a result that is not a CardGroup and so fails the cast, yields null.
         */
        private CardGroup getAsynCardFromNet() {
            RequestParam.Builder builder = new RequestParam.Builder()
                    .setWeibiContext(mContextRef.get())
                    .setUrl("https://chaohua.weibo.cn" + REQ_PATH);

            builder.addGetParam("itemid", mUpdateCardInfo.getItemid());
            String freeObjids = mUpdateCardInfo.getFreeObjIds();
            if (!TextUtils.isEmpty(freeObjids)) {
                builder.addBodyParam("free_obj_ids", freeObjids);
            }
            try {
                IResponse response = AppCore.getInstance().
                        getAppManager(NetWorkManager.class)
                        .get(builder.build());
                JSONObject itemJson = new JSONObject(response.getString());
                return (CardGroup) CardFactory.getInstance().getPageCardInfo(itemJson, itemJson.optInt("card_type"));
            } catch (Throwable e) {
                return null;
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (mUpdateCardInfo == null) {
                return null;
            }

            if (mContextRef.get() == null) {
                return null;
            }

            // Only the scheme and card list are copied into the existing group, so holders of the
            // original object see the new content. A null result leaves the group unchanged.
            CardGroup groupInfo = getAsynCardFromNet();
            if (groupInfo != null) {
                mUpdateCardInfo.setScheme(groupInfo.getScheme());
                mUpdateCardInfo.setCardsList(groupInfo.getCardsList());
            }

            return null;
        }

        /**
         * Also runs when doInBackground returned early. The registry entry is released first, and
         * both flags are cleared even when the fetch failed or was skipped.
         */
        @Override
        protected void onPostExecute(Void result) {
            finish(mUpdateCardInfo);
            mUpdateCardInfo.setCurrentAsync(false);
            mUpdateCardInfo.setLazyLoad(false);
            if (mCallBack != null) {
                mCallBack.done();
            }
        }

        /**
         * A cancelled task only leaves the registry: the flags stay as they were and the callback
         * is not called.
         */
        @Override
        protected void onCancelled() {
            finish(mUpdateCardInfo);
        }
    }

    public interface AsyncCallBack {
        void done();
    }

    /**
     * Removal happens under the same lock excute uses, and removing an absent group changes
     * nothing.
     */
    public static void finish(CardGroup cardInfo) {
        synchronized (sAsynCardTaskCache) {
            sAsynCardTaskCache.remove(cardInfo);
        }
    }

    public static void clearTaskCache() {
    }
}
