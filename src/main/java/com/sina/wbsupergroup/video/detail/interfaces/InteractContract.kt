/*
 * Pairs an interaction view and presenter: the presenter takes like, share and comment actions,
 * and the view shows like state and shifts the bottom bar.
 */
package com.sina.wbsupergroup.video.detail.interfaces

import com.sina.wbsupergroup.feed.detail.ListContract

interface InteractContract {

    interface View : ListContract.View<Presenter> {

        fun updateLike(isLike: Boolean, likeNum: Int, isClickOperation: Boolean, likeAttitudeType: Int)

        fun updateBottomBarBottomMargin(bottomMargin: Int)
    }

    interface Presenter : ListContract.ParentPresenter {

        fun doLike(likeAttitudeType: Int)

        fun doShare()

        fun doComment(anchorView: android.view.View)

        /**
         * Unlike doLike, this receives the like state directly along with the attitude type.
         */
        fun updateDetailLikeOperation(isLike: Boolean, likeAttitudeType: Int)
    }

}
