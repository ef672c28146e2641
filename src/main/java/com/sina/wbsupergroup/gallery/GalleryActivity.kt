/*
 * Hosts the full-screen picture gallery. It builds a GalleryInit from the launch intent, any saved
 * state and the shared GalleryDataManager lists, then picks one of three view/presenter pairs.
 * onCreate must create that pair before it binds the presenter's view, sets lifeCycle, calls start
 * and adds the presenter as a lifecycle observer. If no pair can be made, the activity finishes.
 * Back presses, permission results, the saved position and bus events all go to that same
 * presenter.
 */
package com.sina.wbsupergroup.gallery

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.sina.wbsupergroup.foundation.action.BroadcastAlbumEvent
import com.sina.wbsupergroup.foundation.bus.BusProvider
import com.sina.wbsupergroup.foundation.business.base.MVPLCActivity
import com.sina.wbsupergroup.foundation.gallery.GalleryDataManager
import com.sina.wbsupergroup.gallery.core.GalleryContract
import com.sina.wbsupergroup.gallery.model.GalleryInit
import com.sina.wbsupergroup.sdk.models.AlbumConfig
import com.squareup.otto.Subscribe

class GalleryActivity : MVPLCActivity() {

    /**
     * Assigned only in createViewAndPresenter, and left null when no pair could be made.
     */
    private var presenter: GalleryContract.Presenter? = null

    private fun createViewAndPresenter(init: GalleryInit): Boolean {

        var iView: GalleryContract.View? = null
        when (init.from) {
            4 -> {
                iView = PreviewGalleryView(this)
                this.presenter = PreviewGalleryPresenter(this, iView)
            }
            6 -> {
                // without a usable item the view stays null and the activity finishes
                val items = init.items
                // Example: with three items and targetIndex 3, the check items.size > targetIndex
                // fails, so both iView and presenter stay null.
                if (items != null && items.size > 0 && init.targetIndex >= 0 && items.size > init.targetIndex) {
                    val item = items[init.targetIndex]
                    if (item.picExtendModel == null)
                        iView = GalleryView(this).also {
                            presenter = GalleryPresenter(this, it)
                        }
                    else {
                        // type is compared with GALLERY_TYPE ordinals. WRAPPER and EXPRESSION get
                        // the album pair, while STATUS and any unknown type fall back to
                        // GalleryView.
                        when (item.picExtendModel.type) {

                            GalleryDataManager.GALLERY_TYPE.STATUS.ordinal -> {
                                iView = GalleryView(this).also {
                                    presenter = GalleryPresenter(this, it)
                                }
                            }
                            GalleryDataManager.GALLERY_TYPE.WRAPPER.ordinal,
                            GalleryDataManager.GALLERY_TYPE.EXPRESSION.ordinal -> {
                                iView = AlbumGalleryView(this).also {
                                    presenter = AlbumGalleryPresenter(this, it)
                                }
                            }
                            else -> {
                                iView = GalleryView(this).also {
                                    presenter = GalleryPresenter(this, it)
                                }
                            }
                        }
                    }
                }
            }
            else -> {
                iView = GalleryView(this).also {
                    presenter = GalleryPresenter(this, it)
                }
            }

        }
        // Only the from == 6 branch can leave these null. The caller sees false and stops
        // onCreate.
        if (this.presenter == null || iView == null) {
            this.finish()
            return false
        }
        // The presenter holds the init before onCreate calls bindView and start on it.
        this.presenter?.setInit(init)
        iView.setPresenter(this.presenter)
        this.setPresenter(this.presenter)
        return true
    }

    private fun generateInit(saveData: Bundle?): GalleryInit {
        val init = GalleryInit()
        // Without extras the init keeps its defaults. items and selectedItems come from the
        // GalleryDataManager singleton, not from the intent.
        intent?.extras?.let {
            init.albumConfig = it.getSerializable("album_config") as AlbumConfig?
            init.targetIndex = it.getInt("show_index")
            init.currentMaxSelectNum = it.getInt("current_max_num")
            init.items = GalleryDataManager.getInstance().picInfos
            init.selectedItems = GalleryDataManager.getInstance().selectedPicInfos
            init.from = it.getInt("from")
            init.loadMorePIc = it.getBoolean("loadmore_blog_pic", false)
            init.isSerializable = it.getBoolean("is_serializable")
            init.params1 = it.getString("gallery_inner_net_params1", "")
            init.params2 = it.getString("gallery_inner_net_params2", "")
        }
        // A position saved by onSaveInstanceState overrides show_index, so a recreated activity
        // returns to the item it last showed.
        saveData?.let {
            if (it.containsKey(RECOVER_KEY_POSITION))
                init.targetIndex = it.getInt(RECOVER_KEY_POSITION)
        }
        return init
    }

    /**
     * Lets content draw under a transparent status bar and, on Android P and later, into the
     * short-edge display cutout.
     */
    private fun setStatusBarUI(window: Window) {
        val attributes = window.attributes
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = attributes
        }
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
    }

    override fun finish() {
        super.finish()
        // Runs after super.finish so the exit uses the flad_out animation with no enter animation.
        overridePendingTransition(0, R.anim.flad_out)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        this.presenter?.handleRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun shouldInterceptBackPressed(): Boolean {
        // Elvis binds tighter than ||, so the presenter is asked first. The base check runs only
        // when the presenter returns false or is absent.
        return this.presenter?.handleBackPressed() ?: false || super.shouldInterceptBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so the window flags are set before any base setup runs.
        setStatusBarUI(this.window)
        super.onCreate(savedInstanceState)
        setSwipeBackEnable(false)
        window.decorView.background = ColorDrawable(Color.TRANSPARENT)

        if (!createViewAndPresenter(this.generateInit(savedInstanceState))) return

        val view = this.presenter!!.bindView(null)
        view.setBackgroundResource(android.R.color.transparent)
        this.setContentView(view)

        this.presenter!!.lifeCycle = this
        this.presenter!!.start(savedInstanceState)
        this.lifecycle.addObserver(this.presenter!!)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Stores the presenter's current item under RECOVER_KEY_POSITION, which generateInit reads
        // back as targetIndex.
        outState.putInt(RECOVER_KEY_POSITION, this.presenter!!.currentItem)
        super.onSaveInstanceState(outState)
    }

    @Subscribe
    fun onCommentSuccess(event: BroadcastAlbumEvent) {
        // Type 3 raises the presenter's comment count by one and type 4 lowers it by one. Any
        // other type is ignored.
        if (event.type == 3) {
            this.presenter?.updateCommentCount(1)
        } else if (event.type == 4) {
            this.presenter?.updateCommentCount(-1)
        }
    }

    override fun onPause() {
        super.onPause()
        // Registering here and unregistering in onResume means bus events arrive only while the
        // activity is paused. The isRegiest flag prevents registering twice.
        if (!isRegiest.get()) {
            BusProvider.getInstance().register(this)
            isRegiest.set(true)
        }
    }

    override fun onResume() {
        if (isRegiest.get()) {
            BusProvider.getInstance().unregister(this)
            isRegiest.set(false)
        }
        super.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters when the activity is destroyed while still registered from onPause. The flag
        // is not reset here.
        if (isRegiest.get()) {
            BusProvider.getInstance().unregister(this)
        }
    }

    companion object {

        private const val RECOVER_KEY_POSITION = "recover_key_position"
    }
}
