/*
 * Inflates the gallery layout and wraps a ViewPager of images plus an overlay of download button,
 * note text, share item and operation bar, driven by a presenter through GalleryContract.View.
 * createView must run first, because every view field is lateinit and any other call before it
 * throws UninitializedPropertyAccessException. The isShowDownload flag, stored by
 * setEnableShowDownload, gates the download button and the note: later show calls and
 * setOperationViewVisible can make them visible only while it is true. Clicks on the download
 * button are forwarded to the presenter's savePic.
 */
package com.sina.wbsupergroup.gallery

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.sina.wbsupergroup.foundation.items.view.OperationLayout
import com.sina.wbsupergroup.foundation.items.view.TopicOperationView
import com.sina.wbsupergroup.gallery.core.GalleryContract
import com.sina.wbsupergroup.sdk.models.PhotoExtendModel
import com.sina.weibo.wcff.WeiboContext

class GalleryView(private val mContext: WeiboContext) : GalleryContract.View,
    View.OnClickListener {
    /**
     * Assigned by setPresenter; it must be set before the download button can be clicked, because
     * onClick dereferences it with !!.
     */
    private var mPresenter: GalleryContract.Presenter? = null

    private lateinit var mViewPager: ViewPager
    private lateinit var mShareView: TopicOperationView
    private lateinit var mOperationLayout: OperationLayout
    private lateinit var mTvNote: TextView
    private lateinit var mIvDownload: ImageView

    private var isShowDownload = false
    private var isShowOperationLayout = false
    private var isShowShare = false

    override fun createView(container: ViewGroup?): View {
        val root = LayoutInflater.from(mContext.activity).inflate(R.layout.fragment_gallery, container, false)
        mViewPager = root.findViewById(R.id.pager_gallery)
        mShareView = root.findViewById(R.id.opitem_share)
        mOperationLayout = root.findViewById(R.id.ly_operation)
        mTvNote = root.findViewById(R.id.tv_note)
        mIvDownload = root.findViewById(R.id.iv_download)
        mIvDownload.setOnClickListener(this)
        return root
    }


    override fun onClick(v: View) {
        if (v == mIvDownload) {
            mPresenter!!.savePic()
        }
    }

    override fun addOnPageListener(listener: ViewPager.OnPageChangeListener) {
        mViewPager.addOnPageChangeListener(listener)
    }

    override fun getCurrentItem() = mViewPager.currentItem

    /**
     * Order matters: the flag is stored before showDownload and showNote run, because both read
     * isShowDownload and not only their argument.
     */
    override fun setEnableShowDownload(isShow: Boolean) {
        isShowDownload = isShow
        showDownload(isShow)
        showNote(isShow)
    }

    override fun enableShowDownload() = isShowDownload

    override fun showDownload(isShow: Boolean) {
        // Visible only when both the flag and the argument are true: a true flag with isShow false
        // gives GONE, and a false flag gives GONE for either argument.
        mIvDownload.visibility = if (isShowDownload) if (isShow) View.VISIBLE else View.GONE else View.GONE
    }

    override fun showNote(Show: Boolean) {
        mTvNote.visibility = if (isShowDownload) if (Show) View.VISIBLE else View.GONE else View.GONE
    }

    override fun showProgressDialog(isShow: Boolean) {
    }

    override fun setPagerAdapter(adapter: PagerAdapter) {
        mViewPager.adapter = adapter
        // Keeps up to nine pages on each side of the current one alive, so they are not recreated
        // when the user swipes back.
        mViewPager.offscreenPageLimit = 9
    }

    override fun setPresenter(presenter: GalleryContract.Presenter) {
        mPresenter = presenter
    }

    override fun setNote(note: String) {
        mTvNote.text = note
    }

    override fun update(extendsModel: PhotoExtendModel?) {
    }

    override fun updateCommentCount(count: Int) {
    }

    override fun savePic() {
    }

    /**
     * A true state hides the overlay and a false state restores it; each view is written only when
     * its visibility actually differs.
     */
    override fun setOperationViewVisible(state: Boolean) {
        if (!state) {
            // The operation bar and the share item are touched in either direction only while
            // their own flags are set; otherwise they keep whatever visibility the layout gave
            // them.
            if (isShowOperationLayout && mOperationLayout.visibility != View.VISIBLE) {
                mOperationLayout.visibility = View.VISIBLE
            }
            if (mIvDownload.visibility != View.VISIBLE && enableShowDownload()) {
                mIvDownload.visibility = View.VISIBLE
            }
            if (mTvNote.visibility != View.VISIBLE && enableShowDownload()) {
                mTvNote.visibility = View.VISIBLE
            }
            if (isShowShare && mShareView.visibility != View.VISIBLE) {
                mShareView.visibility = View.VISIBLE
            }
        } else {
            if (isShowOperationLayout && mOperationLayout.visibility != View.GONE) {
                mOperationLayout.visibility = View.GONE
            }
            // Unlike the restore branch, hiding clears the download button and the note without
            // checking enableShowDownload.
            if (mIvDownload.visibility != View.GONE) {
                mIvDownload.visibility = View.GONE
            }
            if (mTvNote.visibility != View.GONE) {
                mTvNote.visibility = View.GONE
            }
            if (isShowShare && mShareView.visibility != View.GONE) {
                mShareView.visibility = View.GONE
            }
        }
    }

    override fun setCurrentItem(position: Int) {
        mViewPager.currentItem = position
    }
}
