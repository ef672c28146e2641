/*
 * Renders a settings row with main text, a hint and an arrow. update() fills these from an
 * InfoModel and hides texts that are empty. A click on the row passes the stored model to
 * doAction.
 */
package com.sina.wbsupergroup.settings.view

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.sina.wbsupergroup.settings.R
import com.sina.wbsupergroup.settings.models.BaseSettingModel
import com.sina.wbsupergroup.settings.models.InfoModel

class InfoView : BaseSettingView, View.OnClickListener {
    constructor(context: Context) : super(context)

    override fun onClick(view:View) {
        doAction(mModel!!)
    }

    private val mTvContent: TextView
    private val mTvHint: TextView
    private val mIvArrow: ImageView
    /**
     * Set only by update(). onClick asserts it non-null, so an InfoModel must be applied before
     * the row is clicked.
     */
    private var mModel: InfoModel? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.ly_info_view, this)
        mTvContent = findViewById(R.id.tv_content)
        mTvHint = findViewById(R.id.tv_hint)
        mIvArrow = findViewById(R.id.iv_arrow)
        setOnClickListener(this)
    }

    override fun update(model: BaseSettingModel) {
        if (model is InfoModel) {
            mModel = model
            // Null or empty text is set to GONE so it takes no layout space. The same rule applies
            // to the hint below.
            if (TextUtils.isEmpty(model.content)) {
                mTvContent.setVisibility(View.GONE)
            } else {
                mTvContent.setVisibility(View.VISIBLE)
                mTvContent.setText(mModel!!.content)
            }
            if (TextUtils.isEmpty(mModel!!.hint)) {
                mTvHint.setVisibility(View.GONE)
            } else {
                mTvHint.setVisibility(View.VISIBLE)
                mTvHint.setText(mModel!!.hint)
            }
            // The arrow uses INVISIBLE rather than GONE, so it keeps its space and the row's text
            // does not shift when showArrow changes.
            mIvArrow.setVisibility(if (mModel!!.showArrow) View.VISIBLE else View.INVISIBLE)
        }
    }
}
