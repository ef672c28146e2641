/*
 * Lets the user pick one of three picture display modes, stored as an int under "pic_show_mode" in
 * the default shared preferences, where a missing value reads as 0. onCreate builds the toolbar,
 * then initSkin binds the rows and icons, reads the stored mode and marks it through setupView. A
 * tap goes through onClick, which marks the new row and writes the mode back. picShowModeName
 * reads the same key so other screens can show the choice as text.
 */
package com.sina.wbsupergroup.settings.pic

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.sina.wbsupergroup.foundation.base.AbstractActivity
import com.sina.wbsupergroup.settings.R
import com.sina.weibo.lightning.widget.toolbar.ToolBar
import com.sina.weibo.wcfc.utils.toColor
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.utils.SharePrefManager

class PicShowModeActivity : AbstractActivity(), View.OnClickListener {
    /**
     * onClick tells the three rows apart by comparing the clicked view with these fields.
     */
    private lateinit var mPicShowModeAuto: RelativeLayout
    private lateinit var mPicShowModeOrigin: RelativeLayout
    private lateinit var mPicShowModeNormal: RelativeLayout
    /**
     * Check icons, one per row; for a known mode setupView leaves exactly one visible.
     */
    private lateinit var mAutoPic: ImageView
    private lateinit var mOriginPic: ImageView
    private lateinit var mNormalPic: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pic_showmode)
        val toolbar = findViewById<ToolBar>(R.id.toolbar_tetle)
        val tv = TextView(this)
        tv.text = getString(R.string.setting_pic_show_mode)
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        tv.gravity = Gravity.CENTER
        tv.setTextColor(R.color.common_gray_33.toColor(this))
        val titleParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        toolbar.addContentView(tv, titleParams)
        toolbar.setLeftButtonBackgroundResource(R.drawable.title_back)
        toolbar.setRightButtonVisibility(View.INVISIBLE)
        toolbar.setLeftButtonOnClickListener(View.OnClickListener {
            finish()
        })
        // initSkin must run after setContentView, since it looks up views in the inflated layout.
        initSkin()

    }

    private fun initSkin() {
        mPicShowModeAuto = findViewById(R.id.pic_show_mode_auto)
        mPicShowModeAuto.setOnClickListener(this)
        mPicShowModeOrigin = findViewById(R.id.pic_show_mode_origin)
        mPicShowModeOrigin.setOnClickListener(this)
        mPicShowModeNormal = findViewById(R.id.pic_show_mode_normal)
        mPicShowModeNormal.setOnClickListener(this)
        mAutoPic = findViewById(R.id.pic_show_mode_auto_icon)
        mOriginPic = findViewById(R.id.pic_show_mode_origin_icon)
        mNormalPic = findViewById(R.id.pic_show_mode_normal_icon)

        // A stored value outside 0..2 matches no branch in setupView, so no icon is changed.
        val picShowMode = SharePrefManager.getDefaultInstance(this)
            .getInt("pic_show_mode", 0)
        setupView(picShowMode)
    }

    // Modes: 0 = auto, 1 = original, 2 = normal
    private fun setupView(mode: Int) {
        // Hidden icons use INVISIBLE, so they keep their space; for mode 1 only the original icon
        // shows.
        when (mode) {
            0 -> {
                mAutoPic.visibility = View.VISIBLE
                mOriginPic.visibility = View.INVISIBLE
                mNormalPic.visibility = View.INVISIBLE
            }
            1 -> {
                mOriginPic.visibility = View.VISIBLE
                mAutoPic.visibility = View.INVISIBLE
                mNormalPic.visibility = View.INVISIBLE
            }
            2 -> {
                mNormalPic.visibility = View.VISIBLE
                mAutoPic.visibility = View.INVISIBLE
                mOriginPic.visibility = View.INVISIBLE
            }
        }
    }

    override fun onClick(v: View?) {
        // A view that is none of the three rows keeps this starting value and is treated as mode
        // 0.
        var mode = 0
        if (v == mPicShowModeAuto) {
            mode = 0
        } else if (v == mPicShowModeOrigin) {
            mode = 1
        } else if (v == mPicShowModeNormal) {
            mode = 2
        }

        // The mark updates before the write, and the mode is stored on every tap, even if
        // unchanged.
        setupView(mode)
        SharePrefManager.getDefaultInstance(this).putInt(
            "pic_show_mode",
            mode
        )
    }

    companion object {

        /**
         * Read anew on each access, so it reflects the latest onClick write; an unknown value
         * falls back to the auto label.
         */
        val picShowModeName: String
            get() {
                val pic_show_mode = SharePrefManager.getDefaultInstance(Utils.getContext())
                    .getInt("pic_show_mode", 0)
                when (pic_show_mode) {
                    0 ->
                        return Utils.getContext().getString(R.string.setting_pic_show_auto)
                    1 ->
                        return Utils.getContext().getString(R.string.setting_pic_show_origin)
                    2 ->
                        return Utils.getContext().getString(R.string.setting_pic_show_normal)
                }
                return Utils.getContext().getString(R.string.setting_pic_show_auto)
            }
    }
}
