/*
 * Hosts the black stream screen: it inflates the layout, builds a BlackStreamView and a
 * BlackStreamPresenter around itself, hands the launch intent to the presenter, and forwards
 * pause, resume and destroy to it.
 */
package com.sina.wbsupergroup.video.blackstream

import android.os.Bundle

import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.foundation.base.AbstractActivity

class BlackStreamActivity : AbstractActivity() {
    lateinit var presenter: BlackStreamPresenter
    lateinit var view: BlackStreamView

    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.blackstreamview)
        view = BlackStreamView(this)
        presenter = BlackStreamPresenter(this, view)
        // Binding and starting happen only after both lateinit fields are assigned, because the
        // lifecycle overrides below dereference the presenter.
        presenter.bindView(this)
        presenter.start(intent)
    }

    override fun getUICode(): String {
        return "30000517"
    }

    override fun immersiveStatus(): Boolean {
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.onDestory()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onStop() {
        super.onStop()
    }

}
