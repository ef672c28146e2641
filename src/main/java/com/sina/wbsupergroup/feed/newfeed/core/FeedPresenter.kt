/*
 * Specializes the channel card-list presenter so that a refresh sends its own request. The URL is
 * a fixed host prefix plus the channel path, and the body carries the ext param, the current
 * group's container id and a JSON location object. doRefresh hands that request to the model with
 * a callback that holds the presenter only weakly, so each callback does nothing once the
 * presenter is gone. On a result, locally cached cards are put in front of the fetched ones, the
 * model is updated and the view is told to stop refreshing; cancel and failure also end the
 * refresh.
 */
package com.sina.wbsupergroup.feed.newfeed.core

import android.content.Context
import com.sina.wbsupergroup.card.model.CardList
import com.sina.wbsupergroup.foundation.location.models.LBSData
import com.sina.wbsupergroup.page.PageNetCallback
import com.sina.wbsupergroup.page.channel.channelcardlist.ChannelCardListContract
import com.sina.wbsupergroup.page.channel.channelcardlist.ChannelCardListPresenter
import com.sina.weibo.wcfc.utils.GsonUtils
import com.sina.weibo.wcff.network.impl.RequestParam
import java.lang.ref.WeakReference

class FeedPresenter(
    context: Context?, containerId: String?, apiPath: String?, extParam: String?, mNeedLocation: Boolean,
        mIsReplaceForbid: Boolean, isForbidPullDownView: Boolean, params: String?, topicId: String?,
        channelView: ChannelCardListContract.View?
) :
    ChannelCardListPresenter(context, containerId, apiPath, extParam, mNeedLocation, mIsReplaceForbid,
    isForbidPullDownView, params, topicId, channelView) {

    /**
     * With the channel path set by FeedFragment.newInstance, for example, the URL ends in
     * /home/fragment.
     */
    fun createPostCardListParam(): RequestParam.Builder {
        val url = "https://feed.example" + mChannelPath
        val builder = RequestParam.Builder(getContext()).setHostCode(RequestParam.HOSTCODE_MAPI)
            .setUrl(url)
        builder.requestType = 2
        builder.addBodyParam("extparam", mExtparam)
        builder.addBodyParam(
            "containerid",
            mModel.groupInfo.containerId
        )
        // The location body is a freshly constructed LBSData serialized with Gson.
        builder.addBodyParam("location_info", GsonUtils.toJson(LBSData()))
        return builder
    }

    override fun doRefresh() {
        val builder: RequestParam.Builder = createPostCardListParam()
        mModel.refresh(builder, RefreshNetCallback(this))

    }

    override fun start() {
        super.start()
        // The draft notice is checked only when the view is a FeedView, which is what
        // FeedFragment.initPresenter supplies.
        if (mView is FeedView) {
            (mView as FeedView).checkShowDraftNotification()
        }
    }

    private class RefreshNetCallback(presenter: FeedPresenter) :
            PageNetCallback<CardList> {
        /**
         * Held weakly so a pending request does not keep the presenter alive. Every callback first
         * checks that it still exists.
         */
        private val mWrPresenter: WeakReference<FeedPresenter> =
            WeakReference<FeedPresenter>(presenter)

        override fun onSuccess(data: CardList) {
            val presenter: FeedPresenter? = mWrPresenter.get()
            if (presenter != null) {
                // Marks the channel as initialized before storing the data in the model and
                // publishing it.
                presenter.initChannel = true
                presenter.mModel.setCardList(data)
                presenter.notifyDataComing(data)
                presenter.mView.notifyEndRefresh()
            }
        }

        override fun endBackground(data: CardList?) {
            val presenter: FeedPresenter? = mWrPresenter.get()
            if (presenter != null) {
                // The merge needs a result, a current group and a non-null local list with at
                // least one card; otherwise data stays as fetched.
                if (data != null && presenter.mModel.currentGroup() != null && presenter.localCards != null) {
                    val local: CardList = presenter.localCards
                    if (local.getCardList().size > 0) {
                        // put the locally cached cards in front of the fetched ones
                        val addCards = data.getCardList()
                        var i = 0
                        val n: Int = presenter.localCards.getCardList().size
                        // Inserting each local card at its own index keeps their order. For
                        // example, local [L0, L1] and fetched [D0, D1, D2] become [L0, L1, D0, D1,
                        // D2].
                        while (i < n) {
                            addCards.add(i, presenter.localCards.getCardList().get(i))
                            i++
                        }
                        data.setCardList(addCards)
                    }
                }
            }
        }

        override fun onCancel() {
            val presenter: FeedPresenter? = mWrPresenter.get()
            if (presenter != null) {
                // A cancelled request only stops the refresh indicator.
                presenter.mView.notifyEndRefresh()
            }
        }

        override fun onFailed(e: Throwable?) {
            val presenter: FeedPresenter? = mWrPresenter.get()
            if (presenter != null) {
                presenter.mView.notifyEndRefresh()
                // The error state is set only when the model has not loaded local cards; otherwise
                // the refresh just ends.
                if (!presenter.mModel.isLocalLoaded) {
                    presenter.mView.setInitError(e)
                }
            }
        }
    }
}
