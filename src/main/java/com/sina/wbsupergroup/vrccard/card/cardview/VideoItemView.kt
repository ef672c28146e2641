/*
 * Renders one video card for a Status: a cover image sized from the picture's aspect ratio, an
 * online-viewer count, duration, a caption, the author's avatar and name, and a button row. Either
 * constructor inflates the layout and binds the child views through init. Callers then pass each
 * Status to update, which stores it, resizes the cover through setItemSize and getRatio, and fills
 * in the text and images. update must run before anything reads status, because status is lateinit
 * and only update assigns it. Each method first offers its call to PatchProxy when
 * changeQuickRedirect is set, and returns early if the proxy reports the call supported.
 */
package com.sina.wbsupergroup.vrccard.card.cardview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.feed.view.MBlogListItemButtonsView
import com.sina.wbsupergroup.feed.view.MBlogListItemView
import com.sina.wbsupergroup.foundation.items.utils.AvatarUtils
import com.sina.wbsupergroup.foundation.items.view.AvatarView
import com.sina.wbsupergroup.sdk.models.Status
import com.sina.wbsupergroup.sdk.video.MediaDataObject
import com.sina.wbsupergroup.sdk.video.TimeUtils
import com.sina.wbsupergroup.sdk.video.VideoUtils
import com.sina.wbsupergroup.widget.rounded.RoundedImageView
import com.sina.weibo.wcfc.utils.dp2px
import com.sina.weibo.wcfc.utils.screenSize
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.image.ImageLoader
import com.sina.weibo.wcff.image.config.CacheStrategy

class VideoItemView : FrameLayout {
    companion object {
        /**
         * Shared by all instances; while it is null, every method runs its own body.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    private lateinit var mPhotoItemBG: RoundedImageView
    private lateinit var mUserPicIV: AvatarView
    private lateinit var mUserNameTV: TextView
    private lateinit var mLikeNumberBTN: MBlogListItemButtonsView
    private lateinit var mPlayNumberTV: TextView
    private lateinit var mPlayTimeTV: TextView
    private lateinit var mVideoContentTV: TextView
    private lateinit var mBottomBgView: View
    private lateinit var mContext: WeiboContext

    /**
     * Usable width in pixels, set once in init as the screen width minus 34dp; the cover takes
     * half of it.
     */
    private var screenWidth: Int = 0

    /**
     * Only this constructor sets mContext, and the view is built on the WeiboContext's activity.
     */
    constructor(context: WeiboContext) : super(context.getActivity()) {
        mContext = context

        init()
    }

    /**
     * This constructor leaves mContext uninitialized, so update checks isInitialized before it
     * loads the cover.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

        init()
    }

    /**
     * Divides the middle picture's width by its height, so 1280x720 gives about 1.78. It returns
     * 0.0 when the card info, picture info or size is missing, or when the height is zero, and
     * setItemSize then skips resizing.
     */
    private fun getRatio(): Double {
        val patchRedirect = changeQuickRedirect
        if (patchRedirect != null) {
            val proxyResult = PatchProxy.proxy(arrayOfNulls(0), this@VideoItemView, patchRedirect, false, 14641, arrayOfNulls<Class<*>>(0), Double::class.javaPrimitiveType)
            if (proxyResult.isSupported) {
                return (proxyResult.result as Double)
            }
        }
        val size = status.cardInfo?.pic_info?.pic_middle
        return if (size != null && size.height != 0) {
            size.width.toDouble() / size.height.toDouble()
        } else 0.0
    }

    private fun init() {

        changeQuickRedirect?.let {
            if (PatchProxy.proxy(emptyArray<Any>(), this, it, false, 14638, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
                return
            };
        }

        val inflater = LayoutInflater.from(context)
        // Attaching the inflated layout to this view lets the findViewById calls below reach its
        // children.
        inflater.inflate(R.layout.vr_video_item_layout, this, true)

        mPhotoItemBG = findViewById<RoundedImageView>(R.id.video_bg_iv)
        mUserPicIV = findViewById<AvatarView>(R.id.video_user_pic_iv)
        mUserNameTV = findViewById<TextView>(R.id.video_user_name_tv)
        mBottomBgView = findViewById<View>(R.id.video_bottom_bg)
        mLikeNumberBTN = findViewById<MBlogListItemButtonsView>(R.id.video_like_num_btn)
        mPlayNumberTV = findViewById<TextView>(R.id.video_play_num_tv)
        mPlayTimeTV = findViewById<TextView>(R.id.video_time_tv)
        mVideoContentTV = findViewById<TextView>(R.id.video_content_tv)

        // Clicks on the avatar and on the name both go to the same handler.
        mUserPicIV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                changeQuickRedirect?.let {
                    if (PatchProxy.proxy(arrayOf<Any>(v), this, it, false, 14645, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
                        return
                    };
                }
                onClickUserListener()
            }

        })

        mUserNameTV.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                changeQuickRedirect?.let {
                    if (PatchProxy.proxy(arrayOf<Any>(v), this, it, false, 14646, arrayOf<Class<*>>(View::class.java), Void.TYPE).isSupported) {
                        return
                    };
                }
                onClickUserListener()
            }
        })

        screenWidth = context.screenSize.first.toInt() - 34.dp2px
    }

    private lateinit var status: Status

    private fun setItemSize() {
        changeQuickRedirect?.let {
            if (PatchProxy.proxy(emptyArray<Any>(), this, it, false, 14640, arrayOfNulls<Class<*>>(0), Void.TYPE).isSupported) {
                return
            };
        }
        // With a ratio of zero or less, the cover keeps whatever layout params it already had,
        // possibly those set for an earlier Status.
        var realRatio = getRatio()
        if (realRatio <= 0) {
            return
        }

        // Clamp the aspect ratio to the range 9:16 .. 16:9
        val minRatio = 16.0 / 9.0
        val maxRatio = 9.0 / 16.0

        // maxRatio (9:16) acts as the lower bound and minRatio (16:9) as the upper bound. With
        // screenWidth 1000, a ratio of 0.3 is raised to 0.5625 and gives a 500x888 cover, while
        // 2.0 is lowered to about 1.78 and gives 500x281.
        if (realRatio < maxRatio) {
            realRatio = maxRatio
        } else if (realRatio > minRatio) {
            realRatio = minRatio
        }

        val mLayoutParams = mPhotoItemBG.layoutParams
        mLayoutParams.width = screenWidth / 2
        mLayoutParams.height = ((screenWidth / (realRatio * 2)).toInt())
        mPhotoItemBG.layoutParams = mLayoutParams
    }

    fun update(mStatus: Status) {
        changeQuickRedirect?.let {
            if (PatchProxy.proxy(arrayOf<Any>(mStatus), this, it, false, 14639, arrayOf<Class<*>>(Status::class.java), Void.TYPE).isSupported) {
                return
            };
        }

        // This assignment must come first, because setItemSize reads status through getRatio.
        status = mStatus

        // Visibility is restored on every call, so a reused view shows all of these parts again.
        mLikeNumberBTN.visibility = View.VISIBLE
        mUserNameTV.visibility = View.VISIBLE
        mUserPicIV.visibility = View.VISIBLE
        mBottomBgView.visibility = View.VISIBLE

        mPhotoItemBG.scaleType = ImageView.ScaleType.CENTER_CROP

        setItemSize()

        // The texts are cleared first so a reused view shows no stale values when the card info or
        // media is missing.
        mPlayNumberTV.text = ""
        mPlayTimeTV.text = ""
        mVideoContentTV.text = ""
        if (status.cardInfo != null) {
            // Falls back to the view's own context when the view was built through the Context
            // constructor.
            ImageLoader.with(if (::mContext.isInitialized) mContext.activity else context)
                    .url(status.cardInfo.pagePic)
                    .diskCacheStrategy(CacheStrategy.ALL)
                    .into(mPhotoItemBG)
            val media: MediaDataObject? = status.cardInfo.media
            if (null != media) {
                // Counts above 9999 are shown in units of 10,000 using integer division, so 12345
                // becomes "1万".
                if (media.onlineUsersNumber > 9999) {
                    mPlayNumberTV.text = (media.onlineUsersNumber / 10000).toString() + "万"
                } else
                    mPlayNumberTV.text = media.onlineUsersNumber.toString()

                // The duration is converted to milliseconds before formatting, so 12.5 becomes
                // 12500.
                mPlayTimeTV.text = TimeUtils.time2String((media.duration.toFloat() * 1000).toInt())

                // The caption comes from the video title, then media.nextName, then the status
                // text. Newlines are turned into spaces and both ends are trimmed.
                var title = VideoUtils.getVideoTitle(status)
                if (title.isNullOrEmpty()) {
                    title = media.nextName
                }
                var content: String? = if (!title.isNullOrEmpty()) title.replace("\\n".toRegex(), " ").trim() else ""
                if (content.isNullOrEmpty()) {
                    content = status.text
                }
                mVideoContentTV.text = content
            }
        }
        // The avatar and name are filled in even when the status has no card info.
        mUserPicIV.update(status.user.avatarLarge, AvatarUtils.getLevelFromJsonUserInfo(status.user))
        mUserNameTV.text = status.user.screenName

        // Wraps the Status for the button row; share and comment are hidden below.
        val mMblogListItemData = MBlogListItemView.MBlogListItemData()
        mMblogListItemData.mblog = mStatus
        mLikeNumberBTN.setData(MBlogListItemButtonsView.MblogButtonsViewData(mMblogListItemData))
        mLikeNumberBTN.setShowShare(false)
        mLikeNumberBTN.setShowComment(false)
        mLikeNumberBTN.setButtonSize(2, 17.dp2px, 12)
    }

    private fun onClickUserListener() {

    }
}
