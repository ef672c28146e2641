/*
 * Hosts the draft list screen. It shares one DraftView and one DraftModel between two presenters
 * and forwards each lifecycle step to both of them. Draft state is reset on create and on every
 * pause, and data is reloaded on every resume. The toolbar shows a centred title, a back button
 * that finishes the activity, and a hidden right button.
 */
package com.sina.wbsupergroup.draft

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.sina.wbsupergroup.composer.R
import com.sina.wbsupergroup.draft.view.DraftView
import com.sina.wbsupergroup.foundation.base.ToolbarBaseActivity

class DraftMainActivity : ToolbarBaseActivity() {

    private lateinit var mPresenter: DraftPresenter
    private lateinit var mPresenterNoUp: DraftPresenterNoUp


    override fun getUICode(): String {
        return "30000518"
    }

    /**
     * Both lateinit presenters are built before super.onCreate, so they already exist if the base
     * class asks for the content view during creation.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val view = DraftView(this)
        val model = DraftModel(this)
        mPresenter = DraftPresenter(this, view, model)
        mPresenterNoUp = DraftPresenterNoUp(this, view, model)
        super.onCreate(savedInstanceState)
        mPresenter.start(savedInstanceState)
        mPresenterNoUp.start(savedInstanceState)
        // Each presenter is started before its state is reset.
        mPresenter.resetDraftState()
        mPresenterNoUp.resetDraftState()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.destory()
        mPresenterNoUp.destory()
    }

    override fun onPause() {
        super.onPause()
        mPresenter.resetDraftState()
        mPresenterNoUp.resetDraftState()
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, including the first one after onCreate, so drafts changed
        // elsewhere show up when the user returns.
        mPresenter.reload(3, null)
        mPresenterNoUp.reload(3, null)
    }

    override fun setupToolbar() {
        super.setupToolbar()

        val titleText = TextView(this)
        titleText.setText(R.string.composer_draft)
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        titleText.gravity = Gravity.CENTER
        titleText.setTextColor(resources.getColor(R.color.color_333333))

        val titleLayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)

        mToolBar.addContentView(titleText, titleLayoutParams)

        mToolBar.setLeftButtonBackgroundResource(R.drawable.title_back)
        // INVISIBLE keeps the button's layout space while hiding it.
        mToolBar.setRightButtonVisibility(View.INVISIBLE)
    }

    /**
     * Only mPresenter binds the view, but both presenters drive the same DraftView instance.
     */
    override fun initContentView(): View {
        return mPresenter.bindView(null)
    }

    override fun onToolBarLeftButtonClick() {
        finish()
    }

    override fun onToolBarRightButtonClick() {
        // do nothing
    }
}
