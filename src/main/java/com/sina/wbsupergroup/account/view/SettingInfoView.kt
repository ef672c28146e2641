/*
 * A clickable settings row that shows a model's content and hint text and an optional arrow, and
 * opens the model's scheme through the Router when tapped. The init block inflates the layout,
 * caches the three child views and makes the row its own click listener. update stores the model
 * and sets child visibility from it, and onClick hands the stored model to doAction. Until update
 * has been given a non-null model, a tap does nothing because doAction returns on null.
 */
package com.sina.wbsupergroup.account.view

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.sina.wbsupergroup.account.R
import com.sina.wbsupergroup.account.models.SettingInfoModel
import com.sina.weibo.router.Router
import com.sina.weibo.wcff.WeiboContext

import kotlin.jvm.JvmOverloads

class SettingInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), View.OnClickListener {
    private var mTvContent: TextView? = null
    private var mTvHint: TextView? = null
    private var mIvArrow: ImageView? = null
    /**
     * Last model passed to update and read by onClick; null means a tap does nothing.
     */
    private var mModel: SettingInfoModel? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.ly_setting_info_view, this)
        mTvContent = findViewById(R.id.tv_content)
        mTvHint = findViewById(R.id.tv_hint)
        mIvArrow = findViewById(R.id.iv_arrow)
        setOnClickListener(this)
    }

    /**
     * 执行 model 中的 schema
     * @param model SettingInfoModel
     */
    private fun doAction(model: SettingInfoModel?) {
        if (model == null) return
        // A model without a scheme is not clickable in effect; the tap is silently ignored.
        if (TextUtils.isEmpty(model.scheme)) return
        val context = context
        // A WeiboContext host navigates through navigation(WeiboContext), and any other Context
        // through navigationNormally. Both build the same route from scheme and schemeParam.
        if (context is WeiboContext) {
            val weiboContext = context
            val route =
                Router.getInstance().build(Uri.parse(model.scheme)).withUriParams(model.schemeParam)
            route.navigation(weiboContext)
        } else {
            val route =
                Router.getInstance().build(Uri.parse(model.scheme)).withUriParams(model.schemeParam)
            route.navigationNormally(context)
        }
    }

    fun update(model: SettingInfoModel?) {
        // A null model only clears the stored model; the texts and visibilities from the previous
        // model stay on screen.
        if (model == null) {
            mModel = null
            return
        }
        mModel = model
        if (TextUtils.isEmpty(mModel?.content)) {
            mTvContent?.visibility = View.GONE
        } else {
            mTvContent?.visibility = View.VISIBLE
            mTvContent?.text = mModel?.content
        }

        if (TextUtils.isEmpty(mModel?.hint)) {
            mTvHint?.visibility = View.GONE
        } else {
            mTvHint?.visibility = View.VISIBLE
            mTvHint?.text = mModel?.hint
        }

        if (mModel?.showArrow == true) {
            mIvArrow?.visibility = View.VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the arrow's space, so the row's layout does not
            // shift when the arrow is hidden.
            mIvArrow?.visibility = View.INVISIBLE
        }
    }

    override fun onClick(view: View) {
        doAction(mModel)
    }
}
