/*
 * Shows the AB manager's feature plans in a list and lets the user edit a plan's value, add a plan
 * or reset the debug plans. initContentView inflates the layout and calls init, which fetches
 * ABManager from AppCore and hands its featurePlans to an ABAdapter. A row tap or the toolbar's
 * "add" item opens an ABConfigDialog, and its confirm button calls back into onClickConfirm, which
 * checks the input and passes it to the adapter. The reset item and finish both work on the
 * manager's debug plans; finish saves them whenever the screen closes, including through the
 * toolbar back button.
 */
package com.sina.wbsupergroup.settings.ab

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sina.wbsupergroup.foundation.base.ToolbarBaseActivity
import com.sina.wbsupergroup.settings.R
import com.sina.wbsupergroup.settings.ab.view.ABConfigDialog
import com.sina.weibo.wcfc.utils.ToastUtils
import com.sina.weibo.wcff.ab.ABManager
import com.sina.weibo.wcff.core.AppCore

class ABTestActivity : ToolbarBaseActivity(), ABAdapter.OnItemClickListener,
    ABConfigDialog.ClickListener {

    private lateinit var mRecyclerView: RecyclerView

    private lateinit var mAdapter: ABAdapter

    private lateinit var abManager: ABManager

    /**
     * Holds the one dialog currently opened by this screen; each new open replaces it, first
     * dismissing the old one if it is still showing.
     */
    private var mAddConfigDialog: ABConfigDialog? = null


    @SuppressLint("InflateParams")
    override fun initContentView(): View {
        return View.inflate(this, R.layout.abtest_activity_layout, null).apply {
            mRecyclerView = this.findViewById(R.id.rv_ab_list)
            mRecyclerView.layoutManager = LinearLayoutManager(this@ABTestActivity)
            // init runs here because it attaches the adapter to mRecyclerView, which is only
            // assigned two lines above.
            init()
        }
    }

    private fun init() {
        abManager = AppCore.getInstance().getAppManager(ABManager::class.java)
        mAdapter = ABAdapter(abManager.featurePlans)
        mAdapter.setOnItemClickListener(this)
        mRecyclerView.adapter = mAdapter
    }

    /**
     * Called from the dialog's confirm button. An empty name or value shows a toast and returns
     * early, so the dialog stays open with its input kept.
     */
    override fun onClickConfirm(planName: String, planFeature: String) {
        if (planName.isEmpty()) {
            ToastUtils.showShortToast("方案名不能为空")
            return
        }
        if (planFeature.isEmpty()) {
            ToastUtils.showShortToast("方案值不能为空")
            return
        }
        // The dialog is closed here rather than in ABConfigDialog, which leaves itself open after
        // reporting a confirm.
        mAddConfigDialog!!.dismiss()
        mAdapter.addABPlan(planName, planFeature)
    }

    /**
     * Opens the dialog filled with the tapped plan and the name field disabled, so only the value
     * can be changed.
     */
    override fun onItemClicked(planName: String, planFeature: String) {
        if (mAddConfigDialog != null) {
            if ((mAddConfigDialog as ABConfigDialog).isShowing) {
                (mAddConfigDialog as ABConfigDialog).dismiss()
            }
        }
        mAddConfigDialog = ABConfigDialog(this).apply {
            setOnConfirmClicked(this@ABTestActivity)
            setTitle("修改开关方案")
            setEtFeatureName(planName)
            setETNameEditable(false)
            setEtFeaturePlan(planFeature)
        }
        mAddConfigDialog!!.show()
    }


    override fun finish() {
        // Saving here covers every way out that goes through finish, such as the toolbar back
        // button.
        abManager.saveDebugPlans()
        super.finish()
    }

    /**
     * Resources.getColor(int, Theme), used below, exists only from API 23.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    @SuppressLint("SetTextI18n")
    override fun setupToolbar() {
        super.setupToolbar()
        val titleView = TextView(this)
        titleView.text = "ABTEST开关设置"
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17f)
        titleView.gravity = Gravity.CENTER
        titleView.setTextColor(resources.getColor(R.color.color_333333, null))
        val layoutParams =
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        mToolBar.addContentView(titleView, layoutParams)
        mToolBar.setLeftButtonBackgroundResource(R.drawable.title_back)
        mToolBar.setRightButtonBackgroundResource(R.drawable.navigationbar_more)
    }

    override fun onToolBarLeftButtonClick() {
        finish()
    }

    override fun onToolBarRightButtonClick() {
        showListDialog()
    }

    private fun showListDialog() {
        val items = arrayOf("添加", "重置")
        val listDialog: AlertDialog.Builder = AlertDialog.Builder(this)
        listDialog.setTitle("请选择对ab开关的操作")
        listDialog.setItems(items) { _, which ->
            // 0: open the add dialog, 1: reset the debug plans
            when (which) {
                0 -> {
                    if (mAddConfigDialog != null) {
                        if ((mAddConfigDialog as ABConfigDialog).isShowing) {
                            (mAddConfigDialog as ABConfigDialog).dismiss()
                        }
                    }
                    // A fresh dialog has empty fields and an editable name, unlike the edit dialog
                    // opened from a row.
                    mAddConfigDialog = ABConfigDialog(this).apply {
                        setOnConfirmClicked(this@ABTestActivity)
                        setTitle("添加开关")
                    }
                    mAddConfigDialog!!.show()
                }

                1 -> {
                    abManager.resetDebugPlans()
                    // The adapter is handed the manager's featurePlans again so the list shows the
                    // reset state.
                    mAdapter.setAbMap(abManager.featurePlans)
                }
            }

        }
        listDialog.show()
    }
}
