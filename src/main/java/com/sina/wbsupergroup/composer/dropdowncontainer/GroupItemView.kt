/*
 * A list row that binds one GroupItem: a cover loaded from a local file path, the group name, a
 * formatted count, and a background that reflects the highlight state. Child views are looked up
 * once after inflation. updateView then sets every field on each call, so a reused row shows
 * nothing left over from an earlier item.
 */
package com.sina.wbsupergroup.composer.dropdowncontainer

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.annotation.StyleRes

import com.sina.wbsupergroup.composer.R
import com.sina.weibo.wcff.image.ImageLoader

import java.io.File

class GroupItemView : LinearLayout {
    private lateinit var mCoverView: ImageView
    private lateinit var mNameView: TextView
    private lateinit var mStatisticView: TextView

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int, @StyleRes defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    fun init() {
        inflate(context, R.layout.group_item_layout, this)
        mCoverView = findViewById(R.id.iv_cover)
        mNameView = findViewById(R.id.tv_name)
        mStatisticView = findViewById(R.id.tv_statistic)
    }

    fun updateView(item: GroupItem) {
        mNameView.setText(item.groupName)
        // A null or empty cover path clears the image, so a reused row does not keep an old cover.
        if (!TextUtils.isEmpty(item.groupCover)) {
            ImageLoader.with(context)
                    .file(File(item.groupCover))
                    .into(mCoverView)
        } else {
            mCoverView.setImageDrawable(null)
        }
        // count is passed to the string resource's format as a Long.
        mStatisticView.text = String.format(context.getString(R.string.image_album_pic_num), item.count)
        // Any state other than STATE_TRUE gets the normal background. It is reset on every bind.
        if (item.state == GroupItem.STATE_TRUE) {
            this.setBackgroundResource(R.drawable.group_item_bg_highlighted)
        } else {
            this.setBackgroundResource(R.drawable.group_item_bg)
        }
    }
}
