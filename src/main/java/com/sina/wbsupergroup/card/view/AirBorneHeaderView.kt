/*
 * Shows a header with an avatar, a title and a description, all filled by update from an
 * AirBorneHeader. Tapping the avatar opens that header's user profile, but only after update has
 * stored a header. On each measure pass the description is measured first, and the title's maximum
 * width is then capped to the space it leaves.
 */
package com.sina.wbsupergroup.card.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.sina.wbsupergroup.card.model.AirBorneHeader
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.sdk.base_component.commonavartar.WBAvatarView
import com.sina.wbsupergroup.sdk.utils.LaunchUtils
import com.sina.weibo.wcff.account.model.IAvatarUrlInterface

class AirBorneHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr), View.OnClickListener {
    private val mAvartarView: WBAvatarView
    /**
     * Stays uninitialized until update receives a non-null header, which is why onClick checks
     * isInitialized before reading it.
     */
    private lateinit var mHeader: AirBorneHeader
    private val mTvTitle: TextView
    private val mTvDesc: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.airborne_header_layout, this)
        mAvartarView = findViewById(R.id.airborne_avatar)
        mTvTitle = findViewById(R.id.airborne_tv_title)
        mTvDesc = findViewById(R.id.airborne_tv_time)
        mAvartarView.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == mAvartarView){
            // Without this guard, a tap before the first update would throw
            // UninitializedPropertyAccessException.
            if (this::mHeader.isInitialized) {
                mHeader.user?.let {
                    LaunchUtils.goProfileWithId(context,it.id,false)
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // the title gets whatever width the description leaves free
        var width = View.MeasureSpec.getSize(widthMeasureSpec)
        // Because the spec is AT_MOST, the description can take up to the full width. For example,
        // with a width of 300 and a description measuring 80, the title's max width becomes 220; a
        // description that fills all 300 leaves the title a max width of 0.
        mTvDesc.measure(View.MeasureSpec.makeMeasureSpec(width,View.MeasureSpec.AT_MOST),heightMeasureSpec)
        width -= mTvDesc.measuredWidth
        mTvTitle.maxWidth = width
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun update(header: AirBorneHeader?) {
        // A null header keeps the previous content and the stored header unchanged.
        if (header == null) {
            return
        }
        this.mHeader = header
        mAvartarView.displayAvatarImage(header.user, IAvatarUrlInterface.AvatarUrlType.LARGE)
        mAvartarView.showAvatarV(header.user)
        mTvTitle.text = header.title
        mTvDesc.text = header.desc
    }
}
