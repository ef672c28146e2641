/*
 * Actions a vote card hands off: opening a user profile, sending or cancelling a vote, and showing
 * who took part. Send and cancel report their outcome through a CardVoteCallback.
 */
package com.sina.wbsupergroup.card.interfaces;

import android.content.Context;

import com.sina.wbsupergroup.card.model.VoteEvent;
import com.sina.wbsupergroup.card.model.VoteObject;
import com.sina.weibo.wcff.WeiboContext;

public interface OnCardVoteClickEvent {

    void profile(Context context, final String uid);

    void sendVote(final WeiboContext weiboContext, VoteObject voteObject, VoteEvent voteEvent, final CardVoteCallback callBack);

    void cancelVote(final WeiboContext weiboContext, final VoteObject voteObject, final CardVoteCallback callBack);

    void partedInfo(final Context context, final VoteObject voteObj);
}
