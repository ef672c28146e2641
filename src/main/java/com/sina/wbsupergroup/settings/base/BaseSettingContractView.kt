/*
 * Builds the settings screen from a layout holding a list and a progress layout that switches
 * among loading, content and error states, plus a progress dialog for blocking work. bindView has
 * to run before setAdapter and the show methods, since it assigns the lateinit fields they use.
 * The error state's retry button calls the presenter's reload, so setPresenter must be called
 * first.
 */
package com.sina.wbsupergroup.settings.base

import android.annotation.SuppressLint
import android.app.Dialog
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sina.wbsupergroup.settings.R
import com.sina.wbsupergroup.settings.core.BaseSettingContract
import com.sina.weibo.lightning.widget.progressview.ProgressFrameLayout
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.utils.ProgressDialogUtil

open class BaseSettingContractView(private val mContext: WeiboContext) : BaseSettingContract.View {
    private lateinit var mRecyclerView: RecyclerView
    private var mPgDialog: Dialog? = null
    private lateinit var mProgressLayout: ProgressFrameLayout
    private var mPresenter: BaseSettingContract.Presenter? = null

    @SuppressLint("InflateParams")
    override fun bindView(): View {
        // Inflated with no parent; the caller attaches the returned view.
        val view = LayoutInflater.from(mContext.activity)
            .inflate(R.layout.activity_setting, null, false)

        mRecyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        mRecyclerView.layoutManager = LinearLayoutManager(mContext.activity)

        mProgressLayout = view.findViewById(R.id.ly_progress)

        return view
    }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        mRecyclerView.adapter = adapter
    }

    override fun setPresenter(presenter: BaseSettingContract.Presenter) {
        mPresenter = presenter
    }

    override fun showProgressDialog(show: Boolean) {
        try {
            if (show) {
                // Created once and reused; made non-cancelable so the user cannot dismiss it while
                // work runs.
                if (mPgDialog == null) {
                    mPgDialog =
                        ProgressDialogUtil.createProgressDialog(R.string.processing, mContext.activity)

                    (mPgDialog as Dialog).setCancelable(false)
                }
                mPgDialog!!.show()
            } else {
                // Does nothing if the dialog was never created or is already hidden.
                mPgDialog?.let {
                    if (it.isShowing) {
                        it.cancel()
                    }
                }

            }

        } catch (e: Exception) {
            // Exceptions from creating, showing or hiding the dialog are printed and not rethrown.
            e.printStackTrace()
        }
    }

    override fun showContent() {
        mProgressLayout.showContent()
    }

    override fun showError(error: String) {
        mProgressLayout.showError(R.drawable.anomaly_icon_logo, error, "", mContext.activity.getString(R.string.retry)) { mPresenter!!.reload() }
    }

    override fun showLoading() {
        mProgressLayout.showLoading()

    }

}
