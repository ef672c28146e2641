/*
 * Shows one gallery picture as a center-cropped thumbnail with a GIF flag. update stores the item
 * and its position, hides the view when there is no item or no picture info, and loads a URL with
 * Glide. The image's click handler reads those stored values, shows a toast for an item marked
 * deleted and passes the position to the listener given through setExtraClickListener.
 */
package com.sina.wbsupergroup.card.view

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.sdk.models.PhotoGalleryModel
import com.sina.wbsupergroup.sdk.models.PicInfo
import com.sina.wbsupergroup.vrccard.card.AlbumItemExtraClickListener
import com.sina.weibo.wcfc.utils.ToastUtilsNew
import com.sina.weibo.wcff.image.glide.GlideApp

import com.bumptech.glide.request.target.SimpleTarget

import com.bumptech.glide.request.transition.Transition

class MyPostPicItemView : RelativeLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {

        LayoutInflater.from(context).inflate(R.layout.gallery_post_pic_item_layout, this, true)
        mPhotoImg = findViewById(R.id.photo_album_bg_iv)
        // A deleted item still reaches the listener below; the toast is shown in addition, not
        // instead.
        mPhotoImg.setOnClickListener {
            if (mAlbumItem != null && mAlbumItem!!.isDelect) {
                //toast删除
                ToastUtilsNew.showToast(context, R.string.deleted_pic)
            }
            // mPosition is -1 until update runs, so no listener call happens before the view is
            // bound.
            if (mPosition >= 0) {
                mExtraListener?.doExtraAction(mPosition.toString())
            }

        }

        mFlag = findViewById<ImageView>(R.id.iv_flag)

    }


    private var mAlbumItem: PhotoGalleryModel? = null
    private var mPosition = -1
    private lateinit var mPhotoImg: ImageView

    private var mExtraListener: AlbumItemExtraClickListener? = null
    private lateinit var mFlag: ImageView

    fun update(albumItem: PhotoGalleryModel?, position: Int, extraPosition: Int) {
        // Item and position are stored before the null checks, so a hidden view still holds the
        // latest values.
        mAlbumItem = albumItem
        mPosition = position
        if (albumItem == null) {
            visibility = View.GONE
            return
        }
        val picInfoModel: PicInfo? = albumItem.pic_info
        if (picInfoModel == null) {
            visibility = View.GONE
            return
        }
        // The middleplus version is preferred; original is used only when middleplus is null.
        var url = if (picInfoModel.middleplus != null) picInfoModel.middleplus else
            picInfoModel.original

        visibility = View.VISIBLE

        // The comparison is case-sensitive, so only a type of exactly "GIF" shows the flag.
        val isGif = "GIF".equals(url.type, ignoreCase = false)
        mFlag.visibility = if (isGif) View.VISIBLE else View.GONE

        val fullUrl = url.url

        // A GIF loads the same URL that the flag check used, while any other picture loads
        // bmiddle; for example, a JPEG with middleplus set still loads its bmiddle URL.
        val smallUrl = if ("GIF".equals(url.type, ignoreCase = false)) fullUrl else picInfoModel.bmiddle.url
        GlideApp.with(getContext()).asBitmap().placeholder(R.drawable.default_graph).error(R.drawable.default_graph)
                .load(smallUrl)
                .apply(RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL))
                // The bitmap goes into the image view when loading succeeds; otherwise
                // Glide's placeholder and error drawables apply.
                .into(mPhotoImg)
    }

    /**
     * The listener receives the position as a string on each image click.
     */
    fun setExtraClickListener(listener: AlbumItemExtraClickListener) {
        mExtraListener = listener

    }

}
