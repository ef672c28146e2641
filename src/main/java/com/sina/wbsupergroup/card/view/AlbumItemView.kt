/*
 * Shows one gallery item as a background image with an avatar, a user name, a download count and a
 * GIF flag laid over it. Each update binds a new AlbumItem: it cancels the previous Glide request,
 * then loads either a rounded still image for GIFs or the original image otherwise. The view is
 * hidden when the item has no middleplus image. A tap on the whole view is blocked for deleted
 * items; otherwise it logs the item and passes its spic_id to the listener given through
 * setExtraClickListener. Tapping the avatar or the name opens the user's page through a scheme
 * URL.
 */
package com.sina.wbsupergroup.card.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.foundation.items.utils.AvatarUtils
import com.sina.wbsupergroup.foundation.items.view.AvatarView
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.wbsupergroup.vrccard.card.AlbumItemExtraClickListener
import com.sina.wbsupergroup.vrccard.card.mode.AlbumItem
import com.sina.wbsupergroup.widget.rounded.RoundedImageView
import com.sina.weibo.wcfc.utils.ToastUtils
import com.sina.weibo.wcfc.utils.getDp2px
import com.sina.weibo.wcff.image.glide.GlideApp
import com.sina.weibo.wcff.image.glide.transformation.RoundedCornersTransformation
import com.sina.weibo.wcff.utils.SchemeUtils

class AlbumItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * update assigns this, and the click handlers read it when the click happens, so they always
     * act on the most recently bound item.
     */
    var mAlbumItem: AlbumItem? = null
    private val mPhotoItemBG: RoundedImageView
    private val mUserPicIV: AvatarView
    private val mUserNameTV: TextView
    private val mDownloadedNumberTV: TextView
    private val mBottomBgView: View
    private val mFlag: ImageView

    private var mExtraClickListener: AlbumItemExtraClickListener? = null
    /**
     * Holds the pending Glide target so the next update can clear it; this keeps a slow bitmap
     * from an earlier item from landing in a reused view.
     */
    private var mImageTarget: SimpleTarget<Bitmap>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.vr_photo_album_item_layout,this,true)
        mPhotoItemBG = findViewById(R.id.photo_album_bg_iv)
        mUserPicIV = findViewById(R.id.photo_album_user_pic_iv)
        mUserNameTV = findViewById(R.id.photo_album_user_name_tv)
        mBottomBgView = findViewById(R.id.photo_album_bottom_bg)
        mDownloadedNumberTV = findViewById(R.id.photo_album_downloaded_num_tv)
        mFlag = findViewById(R.id.iv_flag)

        setOnClickListener {
            val albumItem = this.mAlbumItem
            if (albumItem != null) {
                val groupInfo = albumItem.sgGalleryInfo
                // A deleted item only shows a toast, so neither the act_log logging nor the extra
                // action runs.
                if (groupInfo != null && groupInfo.isDelect) {
                    ToastUtils.showShortToast(R.string.deleted_pic)
                    return@setOnClickListener
                }
            }
            if (mAlbumItem?.act_log != null) {
                LogHelper.logJSON(context, mAlbumItem!!.act_log)
            }
            val spicId = mAlbumItem?.sgGalleryInfo?.extendModel?.spic_id

            // Nothing happens if spic_id is null or empty, or if no extra listener has been set.
            if (spicId?.isNotEmpty() == true){
                mExtraClickListener?.doExtraAction(spicId)
            }
        }

        mUserPicIV.setOnClickListener{
            goUser()
        }
        mUserNameTV.setOnClickListener{
            goUser()
        }
    }

    private fun goUser() {
        val id = mAlbumItem?.sgGalleryInfo?.extendModel?.user?.id
        // The scheme opens only for a non-empty user id, but the log call below runs either way.
        if (id?.isNotEmpty() == true) {
            val schemeUrl = "wbchaohua://userinfo?user_domain=" + id
            SchemeUtils.openSchemeWithContext(context, schemeUrl)
        }
        LogHelper.log(context, "4039")
    }

    fun update(albumItem: AlbumItem) {
        mAlbumItem = albumItem
        // The previous request must be cleared before a new one starts, or its callback could
        // still overwrite the image.
        mImageTarget?.let { GlideApp.with(context).clear(it) }
        mImageTarget = null
        val imageInfo = albumItem.sgGalleryInfo?.pic_info?.middleplus
        if (imageInfo == null) {
            // A later update with an image sets this view's own visibility back to VISIBLE.
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        // The match is case-sensitive, so a type of "gif" in lower case takes the non-GIF branch.
        if (imageInfo.type.contains("GIF",false)) {
            mFlag.visibility = View.VISIBLE
            // For a GIF, the middleplus URL loads as a still bitmap with 6dp rounded corners, and
            // the transformed result is cached. The overlay views become visible only when the
            // bitmap arrives, so after a failed load they keep whatever visibility they had
            // before.
            mImageTarget = GlideApp.with(context).asBitmap()
                .error(R.drawable.default_graph).placeholder(R.drawable.default_graph)
                .load(imageInfo.url)
                .transform(RoundedCornersTransformation(context, getDp2px(6), 0))
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        mDownloadedNumberTV.visibility = View.VISIBLE
                        mUserNameTV.visibility = View.VISIBLE
                        mUserPicIV.visibility = View.VISIBLE
                        mBottomBgView.visibility = View.VISIBLE
                        mPhotoItemBG.setImageBitmap(resource)
                    }
                })
        } else {
            // The non-GIF branch shows the overlays at once and loads the original URL rather than
            // middleplus, caching both source and result.
            mFlag.visibility = View.GONE
            mDownloadedNumberTV.visibility = View.VISIBLE
            mUserNameTV.visibility = View.VISIBLE
            mUserPicIV.visibility = View.VISIBLE
            mBottomBgView.visibility = View.VISIBLE
            mPhotoItemBG.scaleType = ImageView.ScaleType.CENTER_CROP
            mImageTarget = GlideApp.with(context).asBitmap()
                .error(R.drawable.default_graph).placeholder(R.drawable.default_graph)
                .load(albumItem.sgGalleryInfo.pic_info.original.url)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        mPhotoItemBG.setImageBitmap(resource)
                    }
                })
        }
        // Any missing user field along this chain passes null to the avatar and the text views.
        mUserPicIV.update(albumItem.sgGalleryInfo?.extendModel?.user?.profileImageUrl, AvatarUtils.getLevelFromJsonUserInfo(albumItem.sgGalleryInfo?.extendModel?.user))
        mUserNameTV.text = albumItem.sgGalleryInfo?.extendModel?.user?.screenName
        mDownloadedNumberTV.text = albumItem.sgGalleryInfo?.extendModel?.download_count
    }

    fun setExtraClickListener(extraClickListener: AlbumItemExtraClickListener?) {
        this.mExtraClickListener = extraClickListener
    }
}
