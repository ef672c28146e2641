/*
 * Acts as the single handler for vote card clicks, as one enum constant. sendVote and cancelVote
 * return early on missing arguments, send users who are not logged in to the login screen, and
 * otherwise run a VoteOrCancelTask through ConcurrentManager. The task posts to the vote or cancel
 * path and rebuilds a VoteObject from the vote_object field of the reply. Its onPostExecute shows
 * a toast for any error and passes the result, which is null on failure, to the callback.
 * partedInfo opens the vote's target url only for its creator, and profile opens a user's profile.
 */
package com.sina.wbsupergroup.card.utils;

import android.content.Context;
import android.text.TextUtils;

import com.sina.wbsupergroup.card.interfaces.CardVoteCallback;
import com.sina.wbsupergroup.card.interfaces.OnCardVoteClickEvent;
import com.sina.wbsupergroup.card.model.VoteEvent;
import com.sina.wbsupergroup.card.model.VoteObject;
import com.sina.wbsupergroup.sdk.utils.LaunchUtils;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.weibo.StaticInfo;
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager;
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask;
import com.sina.weibo.wcfc.utils.ToastUtilsNew;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.impl.RequestParam;
import com.sina.weibo.wcff.utils.SchemeUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * read vote data and post vote/cancelvote operation to server through this class.
 */
public enum CardVoteEventHandler implements OnCardVoteClickEvent {
    INSTANCE;


    @Override
    public void cancelVote(WeiboContext weiboContext, VoteObject vote, CardVoteCallback callback) {
        if(weiboContext != null && vote != null) {
            if(!StaticInfo.isLoginUser()) {
                com.sina.weibo.wcff.utils.StaticInfo.gotoLoginActivity(weiboContext.getActivity());
                return;
            }
            ConcurrentManager.getInsance().execute(new VoteOrCancelTask(weiboContext, vote, false, null, callback));
        }
    }

    @Override
    public void partedInfo(Context context, VoteObject vote) {
        if (context == null || vote == null) {
            return;
        }
        // Non-creators get no response to this click.
        if (vote.isCreator()) {
            SchemeUtils.openSchemeWithContext(context, vote.getTargetUrl());
        }
    }

    @Override
    public void sendVote(WeiboContext weiboContext, VoteObject vote, VoteEvent event, CardVoteCallback callback) {
        if(weiboContext == null || vote == null || event == null) {
            return;
        }
        if(!StaticInfo.isLoginUser()) {
            com.sina.weibo.wcff.utils.StaticInfo.gotoLoginActivity(weiboContext.getActivity());
            return;
        }
        // The event id becomes the vote_items value. If it is empty, the vote is posted without
        // that parameter.
        ConcurrentManager.getInsance().execute(new VoteOrCancelTask(weiboContext, vote, true, event.getId(), callback));
    }

    @Override
    public void profile(Context context, String uid) {
        LaunchUtils.goProfileWithId(context, uid, false);
    }

    /**
     * The context and callback are held through weak references, so a pending request does not
     * keep them alive. If either is collected, its toast or result delivery is skipped.
     */
    private static class VoteOrCancelTask extends ExtendedAsyncTask<Void, Void, VoteObject> {
        private VoteObject voteObject;
        private WeakReference<CardVoteCallback> mCardVoteCallbackWeakReference;
        private WeakReference<WeiboContext> mContextWeakReference;
        String voteitem;
        boolean isVote;
        /**
         * Holds any failure from the request or parsing, so onPostExecute can turn it into a
         * toast.
         */
        private Throwable mThr;

        public VoteOrCancelTask(WeiboContext weiboContext,VoteObject vote, boolean isVote, String voteitem, CardVoteCallback callback) {
            this.voteObject = vote;
            this.isVote = isVote;
            mContextWeakReference = new WeakReference<>(weiboContext);
            mCardVoteCallbackWeakReference = new WeakReference<>(callback);
            this.voteitem = voteitem;
        }


        @Override
        protected VoteObject doInBackground(Void... voids) {
            // Without a vote there is nothing to post, so the callback receives null.
            if(voteObject == null) {
                return null;
            }
            String appendUrl = "/vote/vote";
            if(!isVote) {
                appendUrl = "/vote/cancel";
            }
            RequestParam.Builder builder = new RequestParam.Builder()
                    .setWeibiContext(mContextWeakReference.get())
                    .setUrl("https://chaohua.weibo.cn" + appendUrl);
            builder.addBodyParam("id", voteObject.getId());
            if(isVote && !TextUtils.isEmpty(voteitem)) {
                builder.addBodyParam("vote_items", voteitem);
            }
            builder.addBodyParam("ext", voteObject.getExt());
            // Any failure, whether in the network call, a missing vote_object field or bad JSON,
            // is caught, recorded in mThr and returned as null.
            try {
                String result = AppCore.getInstance().getAppManager(NetWorkManager.class).post(builder.build()).getString();
                JSONObject jsonObject = new JSONObject(result);
                String voteJson = jsonObject.getString("vote_object");
                VoteObject voteObject = new VoteObject(voteJson);
                return voteObject;
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                mThr = throwable;
            }
            return null;
        }

        @Override
        protected void onPostExecute(VoteObject voteObject) {
            // Only the root cause is turned into a message, and only while the context is still
            // reachable.
            if(mThr != null) {
                WeiboContext weiboContext = mContextWeakReference.get();
                if(weiboContext != null) {
                    String emsg = Utils.translationThrowable(weiboContext.getActivity(), Utils.getRootCause(mThr));
                    ToastUtilsNew.showToast(com.sina.weibo.wcfc.utils.Utils.getContext(), emsg);
                }

            }
            // The callback runs on failure as well, receiving null, so callers must treat null as
            // a failed vote.
            CardVoteCallback callback = mCardVoteCallbackWeakReference.get();
            if(callback != null) {
                callback.result(voteObject);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

}
