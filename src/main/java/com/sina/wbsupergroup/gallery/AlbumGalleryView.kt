/*
 * Drives a full-screen photo album viewer: it inflates a pager layout with a bottom bar of avatar,
 * name, time, download, like, comment and follow controls, and fills that bar from one
 * PhotoExtendModel in update. It is the view half of GalleryContract, so createView must run
 * before anything touches the lateinit views, and setPresenter must run before any click or update
 * because those paths dereference mPresenter with !!. Every click goes through onClick, which
 * hands off to the like, comment, follow, download and owner-only delete flows. Like, follow and
 * delete changes are written into the presenter's current gallery item and posted on the bus as
 * BroadcastAlbumEvent with the pager's current index.
 */
package com.sina.wbsupergroup.gallery

import android.app.Dialog
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.sina.wbsupergroup.foundation.action.BroadcastAlbumEvent
import com.sina.wbsupergroup.foundation.bus.BusProvider
import com.sina.wbsupergroup.foundation.gallery.GalleryDataManager
import com.sina.wbsupergroup.foundation.items.utils.AvatarUtils
import com.sina.wbsupergroup.foundation.items.view.AvatarView
import com.sina.wbsupergroup.foundation.task.FollowTask
import com.sina.wbsupergroup.foundation.widget.BottomVerticalDialog
import com.sina.wbsupergroup.gallery.core.GalleryContract
import com.sina.wbsupergroup.sdk.composer.ComposerLauncherUtil
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.wbsupergroup.sdk.models.PhotoExtendModel
import com.sina.wbsupergroup.feed.detail.view.PageLikeAnimation
import com.sina.weibo.router.ContextDelegate
import com.sina.weibo.wcfc.common.exttask.AsyncUtils
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager
import com.sina.weibo.wcfc.utils.DateTimeUtils
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.account.model.JsonUserInfo
import com.sina.weibo.wcff.utils.ProgressDialogUtil
import com.sina.weibo.wcff.utils.SchemeUtils
import com.sina.weibo.wcff.utils.StaticInfo
import java.util.concurrent.TimeUnit

/**
 * Implements FollowCallback itself so the author follow button can pass this to FollowTask, and
 * result then restyles that button.
 */
class AlbumGalleryView(private val mContext: WeiboContext) : GalleryContract.View, View.OnClickListener, FollowTask.FollowCallback {
    private lateinit var mViewPager: ViewPager
    private lateinit var mUserIcon: AvatarView
    private lateinit var mFollowBtn: ImageView
    private lateinit var mUserNameTv: TextView
    private lateinit var mCommentTv: TextView
    private lateinit var mDownloadTv: TextView
    private lateinit var mGoodTv: TextView
    private lateinit var mTimeTv: TextView
    /**
     * Both dialog fields are reset to null by their dismiss listeners, so the next request builds
     * a fresh dialog.
     */
    private var mBottomVerticalDialog: BottomVerticalDialog? = null
    private var sureDeleteVerticalDialog: BottomVerticalDialog? = null
    private lateinit var mMoreMenu: ImageView

    private var mPgDialog: Dialog? = null
    private var mPresenter: GalleryContract.Presenter? = null
    /**
     * Set in update only for type 1 items and shifted by updateCommentCount; doComment reads it to
     * decide whether to open the composer as well.
     */
    private var commentsCount: Int = 0
    private var blogId: String? = null
    private var detailScheme: String? = null

    /**
     * Holds one entry, so onLongClick's click handler only ever gets index 0, which leads to the
     * delete confirmation.
     */
    private val mBottomDialogItems: MutableList<BottomVerticalDialog.Item> = mutableListOf()

    init {
        mBottomDialogItems.add(BottomVerticalDialog.Item(Utils.getContext().getString(R.string.delete_comment)))
    }

    override fun setOperationViewVisible(visible: Boolean) {}


    // Follows the super topic of the current gallery item
    override fun savePic() {
        // On success the presenter records the follow through setFollow(1); on failure nothing
        // changes.
        FollowTask.doFollow(mContext, mPresenter!!.getCurrentGallery().superTopicId, object : FollowTask.FollowCallback {
            override fun result(success: Boolean) {

                if (success) {
                    mPresenter!!.setFollow(1)
                }
            }
        }, "post")
    }

    override fun getCurrentItem(): Int {
        return mViewPager.currentItem
    }

    /**
     * Always opens the item's detail scheme first. Only when the count is zero or below does it
     * also act: a logged-in user gets the comment composer one second later, and anyone else is
     * sent to login.
     */
    private fun doComment() {
        SchemeUtils.openScheme(mContext, detailScheme)
        if (commentsCount <= 0) {
            if (StaticInfo.isLoginUser()) {
                ConcurrentManager.getInsance().schedule(Runnable { ComposerLauncherUtil.startComposerForComment(mContext.activity as ContextDelegate, blogId, null) }, 1, TimeUnit.SECONDS, AsyncUtils.Business.CPU, null)
            } else {
                StaticInfo.gotoLoginActivity(mContext.activity)
            }
        }
    }

    /**
     * The toggle happens in the presenter first; updateGoodTvImg then re-derives the count from
     * the label's current text rather than from the model.
     */
    private fun onGoodClick() {

        val like = mPresenter!!.giveOrCancelLike()


        var caAccount = updateGoodTvImg(like, mGoodTv.text.toString(), true)

        mGoodTv.startAnimation(PageLikeAnimation(1.5f, 0.8f, 1.0f))
        if (mPresenter!!.getCurrentGallery() != null) {
            if (mPresenter!!.getCurrentGallery().picExtendModel != null) {
                // The adjusted count is written back as a string into the shared model, so later
                // update calls for this item show it.
                mPresenter!!.getCurrentGallery().picExtendModel.attitudes_count = caAccount.toString()

                // Uses the same isLike() test that chose +1 or -1 in updateGoodTvImg, so status
                // and count move together.
                if (mPresenter!!.isLike()) {
                    mPresenter!!.getCurrentGallery().picExtendModel.attitudes_status = GalleryDataManager.PHOTO_LIKE.UNLIKE.ordinal
                } else {
                    mPresenter!!.getCurrentGallery().picExtendModel.attitudes_status = GalleryDataManager.PHOTO_LIKE.LIKE.ordinal
                }
            }
        }
        // Event type 2 is posted even when the current item has no picExtendModel.
        val broadcastAlbumEvent = BroadcastAlbumEvent(2, mPresenter!!.getCurrentGallery(), currentItem)
        BusProvider.getInstance().post(broadcastAlbumEvent)

    }

    /**
     * Builds the menu only when none is showing; a second tap while it is open does nothing. It
     * returns false on every path, including the composer case where no menu is shown.
     */
    private fun onLongClick(): Boolean {

        if (mPresenter!!.isFromComposer()) {
            return false
        }

        if (mBottomVerticalDialog == null) {
            mBottomVerticalDialog = BottomVerticalDialog.newBuilder(mContext.activity)
                    .addList(mBottomDialogItems, object : BottomVerticalDialog.OnDialogItemClickListener {
                        override fun onItemClick(i: Int) {

                            // Skips the click if the activity is gone or finishing, so no dialog
                            // work runs against a dead window.
                            if ((mContext.activity == null || mContext.activity.isFinishing)) {
                                return
                            }

                            mBottomVerticalDialog!!.dismiss()

                            if (i == 0) {
                                sureDeleteGalleryItem()
                            } else {
                                mBottomVerticalDialog!!.dismiss()
                            }

                        }
                    }).show()
            // Registered after show(); clearing the field lets the next tap on the more menu build
            // a new dialog.
            mBottomVerticalDialog?.setOnDismissListener { mBottomVerticalDialog = null }

        }
        return false
    }

    /**
     * Second confirmation step. On confirm, event type 0 is posted before deleteGalleryItem runs,
     * so listeners receive the item still at currentItem. The activity finishes only when the
     * delete reports true.
     */
    private fun sureDeleteGalleryItem() {
        val items = mutableListOf<BottomVerticalDialog.Item>()
        items.add(BottomVerticalDialog.Item(Utils.getContext().getString(R.string.dlg_garelly_item_delete)))

        // Unlike mBottomVerticalDialog, there is no null check here; each call builds a new dialog
        // and overwrites the field.
        sureDeleteVerticalDialog = BottomVerticalDialog.newBuilder(mContext.activity)
                .addList(items, object : BottomVerticalDialog.OnDialogItemClickListener {
                    override fun onItemClick(i: Int) {

                        if ((mContext.activity == null || mContext.activity.isFinishing)) {
                            return
                        }

                        sureDeleteVerticalDialog!!.dismiss()

                        if (i == 0) {
                            val broadcastAlbumEvent = BroadcastAlbumEvent(0, mPresenter!!.getCurrentGallery(), currentItem)
                            BusProvider.getInstance().post(broadcastAlbumEvent)
                            if (mPresenter!!.deleteGalleryItem()) {
                                mContext.activity.finish()
                            }
                        } else {
                            sureDeleteVerticalDialog!!.dismiss()
                        }
                    }
                }).show()
        sureDeleteVerticalDialog?.setOnDismissListener { sureDeleteVerticalDialog = null }
    }

    /**
     * Sets the icon and text color from isLike, then reads strLikeCount as either the localized
     * like label (counted as 0) or a plain integer; any other text makes parseInt throw
     * NumberFormatException. With stateChange the count moves by one, and results at or below zero
     * show the label and return 0. Example: "1" with isLike() true gives 0, so the label is shown.
     */
    private fun updateGoodTvImg(isLike: Boolean, strLikeCount: String, stateChange: Boolean): Int {

        var countInt: Int = 0

        if (isLike) {

            var drawable = ResourcesCompat.getDrawable(mContext.activity.resources, R.drawable.photoalbum_icon_like, null)
            if (drawable != null) {
                // setCompoundDrawables draws nothing without bounds, so they are set to the
                // drawable's minimum size.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
            }

            mGoodTv.setCompoundDrawables(null, drawable, null, null)
            mGoodTv.setTextColor(mContext.activity.resources.getColor(R.color.good_tv_red))
        } else {

            var drawable = ResourcesCompat.getDrawable(mContext.activity.resources, R.drawable.photoalbum_icon_unlike, null)
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight())
            }
            mGoodTv.setCompoundDrawables(null, drawable, null, null)
            mGoodTv.setTextColor(Color.WHITE)
        }

        countInt = if (strLikeCount == mContext.activity.resources.getString(R.string.like)) 0 else Integer.parseInt(strLikeCount)

        if (stateChange) {
            // Example: text "12" and isLike() false gives 13.
            countInt += if (!mPresenter!!.isLike()) 1 else -1
        }

        if (countInt <= 0) {
            mGoodTv.setText(R.string.like)
            countInt = 0
        } else {
            mGoodTv.setText(com.sina.wbsupergroup.sdk.utils.Utils.formatDetailWeiboCount(mContext.activity, countInt))
        }

        return countInt
    }

    /**
     * Inflates without attaching, so the caller adds the root; all six controls share this class
     * as their click listener.
     */
    override fun createView(container: ViewGroup?): View {
        val mRootView = LayoutInflater.from(mContext.activity).inflate(R.layout.fragment_gallery_new, container, false)
        mViewPager = mRootView.findViewById(R.id.pager_gallery)
        mUserIcon = mRootView.findViewById(R.id.bigphoto_usericon)
        mTimeTv = mRootView.findViewById(R.id.bigphoto_time)
        mDownloadTv = mRootView.findViewById(R.id.bigphoto_download)
        mGoodTv = mRootView.findViewById(R.id.bigphoto_good)
        mCommentTv = mRootView.findViewById(R.id.bigphoto_comment)
        mFollowBtn = mRootView.findViewById(R.id.follow_btn)
        mUserNameTv = mRootView.findViewById(R.id.bigphoto_name)
        mMoreMenu = mRootView.findViewById(R.id.bigphoto_more)
        mDownloadTv.setOnClickListener(this)
        mGoodTv.setOnClickListener(this)
        mCommentTv.setOnClickListener(this)
        mFollowBtn.setOnClickListener(this)
        mUserIcon.setOnClickListener(this)
        mMoreMenu.setOnClickListener(this)
        return mRootView
    }

    override fun showDownload(show: Boolean) {}

    /**
     * Matches by reference identity. Any view not listed here falls to the last branch, which
     * finishes the activity.
     */
    override fun onClick(v: View) {
        if (v === mUserIcon) {
            if (mPresenter!!.getCurrentGallery() != null) {
                if (mPresenter!!.getCurrentGallery().picExtendModel != null) {
                    SchemeUtils.openScheme(mContext, "wbchaohua://userinfo?user_domain=" + mPresenter!!.getCurrentGallery().picExtendModel.user.id)
                }
            }
            return
        } else if (v === mDownloadTv) {
            onDownloadClick()
            LogHelper.log(mContext.activity, "4770")
        } else if (v === mGoodTv) {
            if (!StaticInfo.isLoginUser()) {
                StaticInfo.gotoLoginActivity(mContext.activity)
                return
            }

            // Disabled around onGoodClick, which runs synchronously on this thread, then
            // re-enabled.
            mGoodTv.isClickable = false
            onGoodClick()
            LogHelper.log(mContext.activity, "4048")

            mGoodTv.isClickable = true
        } else if (v === mCommentTv) {
            doComment()
            LogHelper.log(mContext.activity, "5289")
        } else if (v === mFollowBtn) {
            // Assumes the current item has picExtendModel and a user; if either is null, this
            // throws.
            val id = mPresenter!!.getCurrentGallery().picExtendModel.user.id
            FollowTask.doFollow(mContext, id, this, "followed")
            LogHelper.log(mContext.activity, "4771")

        } else if (v === mMoreMenu) {
            onLongClick()
        } else {
            mContext.activity.finish()
        }
    }

    /**
     * On success the button shows the followed icon and stops taking clicks. The following flag is
     * set to success either way, so a failed follow stores false. Event type 1 is then posted.
     */
    override fun result(success: Boolean) {

        if (success) {
            mFollowBtn.setImageDrawable(ResourcesCompat.getDrawable(mContext.activity.resources, R.drawable.photoalbum_button_followed, null))
            mFollowBtn.isClickable = false
        }

        mPresenter!!.getCurrentGallery().picExtendModel.user.following = success

        val broadcastAlbumEvent = BroadcastAlbumEvent(1, mPresenter!!.getCurrentGallery(), currentItem)
        BusProvider.getInstance().post(broadcastAlbumEvent)
    }

    /**
     * ViewPager keeps up to nine pages on each side of the current one alive; the composer path
     * keeps the pager's default.
     */
    override fun setPagerAdapter(adapter: PagerAdapter) {
        mViewPager.adapter = adapter
        if (mPresenter!!.isFromComposer()) { // 如果是从发微博驳进来的，就不能缓存下一个
        } else {
            mViewPager.offscreenPageLimit = 9
        }
    }

    override fun enableShowDownload(): Boolean {
        return false
    }

    override fun setEnableShowDownload(enable: Boolean) {

    }

    /**
     * Creates the dialog once and reuses it. Hiding cancels it only when it is showing, and a hide
     * with no dialog does nothing. Exceptions are printed and not rethrown.
     */
    override fun showProgressDialog(show: Boolean) {
        try {
            if (show) {
                if (mPgDialog == null) {
                    mPgDialog = ProgressDialogUtil.createProgressDialog(R.string.gallery_downloading_progress, mContext.activity)
                    if (mPgDialog != null) {
                        mPgDialog!!.setCancelable(false)
                    }
                }
                // If createProgressDialog returned null, this !! throws and the catch below
                // absorbs it.
                mPgDialog!!.show()
            } else {
                if (mPgDialog == null) return
                if (mPgDialog!!.isShowing) {
                    mPgDialog!!.cancel()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun update(photoExtendModel: PhotoExtendModel) {
        var second = 0L
        var goodFlag: Boolean
        val mUser: JsonUserInfo? = photoExtendModel.user
        mMoreMenu.visibility = View.GONE
        // The more menu (delete) appears only when the photo's user id equals the logged-in uid;
        // it stays hidden when either user is missing.
        if (mUser != null && StaticInfo.getUser() != null) {
            if (mUser.id == StaticInfo.getUser().uid) {
                mMoreMenu.visibility = View.VISIBLE
            } else {
                mMoreMenu.visibility = View.GONE
            }
        }

        if (mUser != null) {
            mUserIcon.update(mUser.profileImageUrl, AvatarUtils.getLevelFromJsonUserInfo(mUser))
            mUserNameTv.text = mUser.screenName
        }

        goodFlag = photoExtendModel.attitudes_status == GalleryDataManager.PHOTO_LIKE.LIKE.ordinal
        val strLike = photoExtendModel.attitudes_count
        updateGoodTvImg(goodFlag, strLike, false)
        // Empty or zero download_count shows a fixed label. toInt throws on non-numeric text, and
        // nothing here catches it.
        if (TextUtils.isEmpty(photoExtendModel.download_count) || photoExtendModel.download_count.toInt() == 0) {
            mDownloadTv.text = "下载"
        } else {
            mDownloadTv.text = com.sina.wbsupergroup.sdk.utils.Utils.formatDetailWeiboCount(mContext.activity, Integer.parseInt(photoExtendModel.download_count))
        }
        if (TextUtils.isEmpty(photoExtendModel.public_time)) {
            second = 0
        } else {
            // public_time holds milliseconds, so 5000 becomes 5 seconds; unparsable text falls
            // back to 0.
            try {
                // 返回微博发表时间
                second = java.lang.Long.parseLong(photoExtendModel.public_time) / 1000
            } catch (t: Throwable) {
                second = 0
            }

        }
        mTimeTv.text = String.format(mContext.activity.resources.getString(R.string.big_photo_time),
                DateTimeUtils.parserDataFromSecondInDisplayType(second.toString()))

        // Hidden for the owner. Otherwise the choice reads the presenter's current item, not
        // photoExtendModel, and if that item lacks a user the visibility is left as it was.
        if (mUser != null && StaticInfo.getUser() != null && mUser.id == StaticInfo.getUser().uid) {
            mFollowBtn.visibility = View.GONE
        } else if (mPresenter!!.getCurrentGallery() != null && mPresenter!!.getCurrentGallery().picExtendModel != null && mPresenter!!.getCurrentGallery().picExtendModel.user != null) {
            if (!mPresenter!!.getCurrentGallery().picExtendModel.user.following) {
                mFollowBtn.visibility = View.VISIBLE
            } else {
                mFollowBtn.visibility = View.GONE
            }
        }

        // Only type 1 items show comments; for other types commentsCount keeps its previous value.
        if (photoExtendModel.type == 1) {
            mCommentTv.visibility = View.VISIBLE
            commentsCount = photoExtendModel.comments_count
            if (commentsCount > 0) {
                mCommentTv.text = com.sina.wbsupergroup.sdk.utils.Utils.formatCount(mContext.activity, commentsCount)
            } else {
                mCommentTv.setText(R.string.big_photo_comment)
            }
        } else {
            mCommentTv.visibility = View.GONE
        }

        // Both values are kept for doComment: the scheme is opened there and the blog id goes to
        // the composer.
        blogId = photoExtendModel.blog_id
        detailScheme = photoExtendModel.content_scheme
    }

    /**
     * Adds the delta with no lower bound. Example: 1 plus -1 gives 0, so the placeholder text
     * returns.
     */
    override fun updateCommentCount(detalt: Int) {
        commentsCount += detalt
        if (commentsCount > 0) {
            mCommentTv.text = com.sina.wbsupergroup.sdk.utils.Utils.formatCount(mContext.activity, commentsCount)
        } else {
            mCommentTv.setText(R.string.big_photo_comment)
        }
    }

    override fun setNote(content: String) {

    }

    /**
     * Must be called before createView's controls are clicked or update runs, since those paths
     * use mPresenter!!.
     */
    override fun setPresenter(presenter: GalleryContract.Presenter) {
        mPresenter = presenter
    }

    /**
     * Calls the presenter's savePic, not this view's savePic override.
     */
    private fun onDownloadClick() {
        mPresenter!!.savePic()
    }

    override fun setCurrentItem(item: Int) {
        mViewPager.currentItem = item
    }

    /**
     * Listeners accumulate; nothing here removes them.
     */
    override fun addOnPageListener(listener: ViewPager.OnPageChangeListener) {
        mViewPager.addOnPageChangeListener(listener)
    }

    override fun showNote(show: Boolean) {

    }
}
