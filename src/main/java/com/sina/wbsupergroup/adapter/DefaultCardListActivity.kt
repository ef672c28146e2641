/*
 * Hosts a card list fragment and keeps the title bar in sync with the view model's card info.
 * onCreate pads the root below the status bar and reads containerid and extparam from the launch
 * URI. It passes them to the fragment through PageArgsBuilder and then wires the back button. Each
 * cardInfo emission rewrites the title and rebuilds the right-hand nav buttons.
 */
package com.sina.wbsupergroup.adapter

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle

import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.foundation.base.AbstractActivity
import com.sina.wbsupergroup.foundation.widget.commonbutton.CommonButton
import com.sina.wbsupergroup.sdk.utils.PageArgsBuilder
import com.sina.weibo.wcfc.utils.ImmersiveManager
import com.sina.weibo.wcfc.utils.setPaddingTop

class DefaultCardListActivity : AbstractActivity() {
    /**
     * The factory gets an empty Bundle, so nothing from the intent reaches the view model here;
     * creation is lazy and happens at the observe call.
     */
    private val viewModel: CardListViewModel by viewModels {
        CardListViewModel.provideFactory(Bundle())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_default_card_list)
        val cl_root = findViewById<ConstraintLayout>(R.id.cl_root)
        // The top padding equals the status bar height, so content starts below the status bar.
        cl_root.setPaddingTop(
            ImmersiveManager.getInstance().getStatusBarHeight(this)
        )
        // If the intent has no data URI or the query lacks the parameter, the value is null and is
        // passed on as null.
        val containerId = intent?.data?.getQueryParameter("containerid")
        val extParam = intent?.data?.getQueryParameter("extparam")
        val defaultCardListFragment = DefaultCardListFragment.newInstance(
            PageArgsBuilder()
                .setContainerId(containerId)
                .setExtParam(extParam).build()
        )
        // replace drops any fragment already in fl_content, and the lifecycle cap lets the new
        // fragment reach RESUMED.
        supportFragmentManager.beginTransaction()
            .replace(R.id.fl_content, defaultCardListFragment)
            .setMaxLifecycle(defaultCardListFragment, Lifecycle.State.RESUMED)
            .commit()
        findViewById<ImageView>(R.id.button_left).setOnClickListener { finish() }
        viewModel.cardInfo.observe(this) {
            // navTitle is the fallback when titleTop is null or empty, so titleTop "" with
            // navTitle "X" shows "X".
            findViewById<TextView>(R.id.tv_title).text =
                if (it.titleTop.isNullOrEmpty()) it.navTitle else it.titleTop
            // Clearing first stops buttons piling up when cardInfo emits again.
            findViewById<LinearLayout>(R.id.right_ly).removeAllViews()
            // If navButtons is null, the row stays empty and its visibility is untouched. Null
            // entries are dropped, so a list of only nulls still shows the row with no buttons.
            it.navButtons?.let { navButtons -> navButtons.filterNotNull() }?.let { buttons ->
                findViewById<LinearLayout>(R.id.right_ly).visibility = View.VISIBLE
                for (button in buttons) {
                    // Each non-null entry gets its own wrap-content CommonButton, filled by update
                    // after it is added.
                    val btn = CommonButton(this)
                    findViewById<LinearLayout>(R.id.right_ly).addView(btn,
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                        )
                    )
                    btn.update(button)
                }
            }
        }
    }


}
