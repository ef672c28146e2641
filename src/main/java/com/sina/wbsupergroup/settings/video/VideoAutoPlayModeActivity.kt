/*
 * Lets the user pick the video autoplay mode with three radio buttons. onCreate inflates the
 * layout and sets up the toolbar with a centered title and a back button that finishes the
 * activity. It then calls inint, which reads the stored state from VAutoPlayManager, checks the
 * matching button, registers this activity as the listener and applies the theme text color.
 * onCheckedChanged writes a value back only when a button becomes checked, so uncheck events
 * change nothing.
 */
package com.sina.wbsupergroup.settings.video

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.RadioButton
import android.widget.TextView
import com.sina.wbsupergroup.foundation.base.AbstractActivity
import com.sina.wbsupergroup.foundation.theme.Theme
import com.sina.wbsupergroup.settings.R
import com.sina.weibo.lightning.widget.toolbar.ToolBar
import com.sina.weibo.wcfc.utils.toColor
import com.sina.weibo.wcff.setting.VAutoPlayManager

class VideoAutoPlayModeActivity : AbstractActivity(), CompoundButton.OnCheckedChangeListener {
    private lateinit var mVideoAutoPlayModeAll: RadioButton
    private lateinit var mVideoAutoPlayModeWifi: RadioButton
    private lateinit var mVideoAutoPlayModeNone: RadioButton

    // autoplay states: 0 = always, 1 = Wi-Fi only, 2 = never
    private fun inint() {
        // The state is read once; a value outside 0 to 2 leaves all three buttons unchecked.
        val autoPlayState = VAutoPlayManager.getInstance().autoplayState
        mVideoAutoPlayModeAll = findViewById(R.id.videoAutoPlayModeAll) as RadioButton
        // isChecked is set before the listener is attached, so restoring the stored state does not
        // write it back to the manager.
        mVideoAutoPlayModeAll.isChecked = autoPlayState == 0
        mVideoAutoPlayModeAll.setOnCheckedChangeListener(this)
        mVideoAutoPlayModeWifi = findViewById(R.id.videoAutoPlayModeWifi) as RadioButton
        mVideoAutoPlayModeWifi.isChecked = autoPlayState == 1
        mVideoAutoPlayModeWifi.setOnCheckedChangeListener(this)
        mVideoAutoPlayModeNone = findViewById(R.id.videoAutoPlayModeNone) as RadioButton
        mVideoAutoPlayModeNone.isChecked = autoPlayState == 2
        mVideoAutoPlayModeNone.setOnCheckedChangeListener(this)
        val color = Theme.getInstance(this).getColorFromIdentifier(R.color.main_content_text_color)
        mVideoAutoPlayModeAll.setTextColor(color)
        mVideoAutoPlayModeWifi.setTextColor(color)
        mVideoAutoPlayModeNone.setTextColor(color)
    }

    /**
     * Example: checking the Wi-Fi button stores 1. Calls with isChecked false, or from any other
     * view id, store nothing.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (buttonView.getId() == R.id.videoAutoPlayModeAll) {
            if (isChecked) {
                VAutoPlayManager.getInstance().autoplayState = 0
            }
        } else if (buttonView.getId() == R.id.videoAutoPlayModeWifi) {
            if (isChecked) {
                VAutoPlayManager.getInstance().autoplayState = 1
            }
        } else if (buttonView.getId() == R.id.videoAutoPlayModeNone) {
            if (isChecked) {
                VAutoPlayManager.getInstance().autoplayState = 2
            }
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_auto_play_mode)
        // The toolbar's content is a TextView built here rather than taken from the layout.
        val toolBar = findViewById(R.id.toolbar_tetle) as ToolBar
        val title = TextView(this)
        title.setText(getString(R.string.setting_video))
        title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        title.setGravity(Gravity.CENTER)
        title.setTextColor(R.color.common_gray_33.toColor(this))
        toolBar.addContentView(title, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        toolBar.setLeftButtonBackgroundResource(R.drawable.title_back)
        // INVISIBLE keeps the right button's space, so the title stays centered.
        toolBar.setRightButtonVisibility(View.INVISIBLE)
        toolBar.setLeftButtonOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        })
        // Runs last, after the layout is set, because it looks up the radio buttons by id.
        inint()
    }
}
