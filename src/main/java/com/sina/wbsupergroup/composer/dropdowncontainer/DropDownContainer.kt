/*
 * A drop-down panel over a dimming mask: a frame layout whose list shows GroupItem rows and whose
 * show and hide animations keep the panel and mask visibility in step. showGroup is the only path
 * that changes isShowing and starts animations, and the animation listeners set visibility and
 * isAnimating as each animation starts or ends. Tapping a row closes the panel and then forwards
 * the item to GroupItemClickListener. Tapping the mask only notifies MaskClickListener and leaves
 * closing to the caller. The host context must be a WeiboContext, or construction throws.
 */
package com.sina.wbsupergroup.composer.dropdowncontainer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView

import androidx.annotation.AttrRes
import androidx.annotation.StyleRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sina.wbsupergroup.composer.R
import com.sina.weibo.wcfc.utils.SizeUtils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.utils.DeviceInfo

class DropDownContainer : FrameLayout, View.OnClickListener, DropDownAdapter.ItemClickListener {
    /**
     * All four animations are loaded once in init, but their listeners are attached only inside
     * showGroup.
     */
    private lateinit var mMaskIn: Animation
    private lateinit var mMaskInListener: Animation.AnimationListener
    private lateinit var mMaskOut: Animation
    private lateinit var mMaskOutListener: Animation.AnimationListener
    private lateinit var mMenuIn: Animation
    private lateinit var mMenuInListener: Animation.AnimationListener
    private lateinit var mMenuOut: Animation
    private lateinit var mMenuOutListener: Animation.AnimationListener

    private lateinit var mVMask: View
    private lateinit var mContainer: FrameLayout

    private lateinit var mDropDownAdapter: DropDownAdapter
    private lateinit var mRVGroup: RecyclerView
    private var mTvRight: TextView? = null

    /**
     * This is set to true when a menu animation starts and to false when it ends. Mask animations
     * never change it.
     */
    var isAnimating = false
    /**
     * This holds the last value passed to showGroup, so a second call with the same value does
     * nothing.
     */
    var isShowing = false
    private var maxHeight = 0

    private var mMaskClickListener: MaskClickListener? = null
    private var mGroupItemClickListener: GroupItemClickListener? = null

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, @AttrRes defStyleAttr: Int, @StyleRes defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    private fun init() {
        LayoutInflater.from(context)
                .inflate(R.layout.ly_drop_down_container, this)
        mVMask = findViewById(R.id.v_mask)
        mVMask.setOnClickListener(this)
        mContainer = findViewById(R.id.container_group)
        // The cap on the panel height is half the cached screen height minus 44dp. For example, a
        // 2000px screen at density 3 gives 1000 - 132 = 868px.
        maxHeight = DeviceInfo.getCacheScreenHeight()/2 - SizeUtils.dp2px(44f)
        mContainer.setBackgroundColor(resources.getColor(R.color.white))

        mTvRight = findViewById(R.id.tv_bottom_right)

        mRVGroup = findViewById(R.id.recycler_view)
        mRVGroup.layoutManager = LinearLayoutManager(context)
        // The adapter needs a WeiboContext, so any other context throws IllegalArgumentException
        // before the adapter is built.
        require(context is WeiboContext) { "content need to be WeiboContext" }
        mDropDownAdapter = DropDownAdapter(getContext() as WeiboContext)
        mDropDownAdapter.setItemClickListener(this)
        mRVGroup.adapter = mDropDownAdapter

        mMenuIn = AnimationUtils.loadAnimation(context, R.anim.dd_menu_in)
        mMenuInListener = object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                isAnimating = true
                // The panel becomes visible when the in-animation starts, so the animation can be
                // seen.
                mContainer.setVisibility(VISIBLE)
            }

            override fun onAnimationEnd(animation: Animation) {
                isAnimating = false
            }

            override fun onAnimationRepeat(animation: Animation) {}
        }
        mMenuOut = AnimationUtils.loadAnimation(context, R.anim.dd_menu_out)
        mMenuOutListener = object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                // The panel is set to GONE only once the out-animation has finished. After that,
                // onMeasure stops capping its height.
                mContainer.setVisibility(GONE)
                isAnimating = false
            }

            override fun onAnimationStart(animation: Animation) {
                isAnimating = true
            }

            override fun onAnimationRepeat(animation: Animation) {}
        }
        mMaskIn = AnimationUtils.loadAnimation(context, R.anim.dd_mask_in)
        mMaskInListener = object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                mVMask.setVisibility(VISIBLE)
            }

            override fun onAnimationEnd(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
        }
        mMaskOut = AnimationUtils.loadAnimation(context, R.anim.dd_mask_out)
        mMaskOutListener = object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                // The mask likewise stays visible until its fade-out finishes.
                mVMask.setVisibility(GONE)
            }

            override fun onAnimationStart(animation: Animation) {}
            override fun onAnimationRepeat(animation: Animation) {}
        }
    }

    /**
     * Only mask taps are handled here. The panel stays open unless the listener closes it.
     */
    override fun onClick(view: View) {
        if (view === mVMask && mMaskClickListener != null) {
            mMaskClickListener!!.onMaskClicked()
        }
    }

    /**
     * The panel closes before the click is forwarded. A null item still closes the panel but is
     * not forwarded.
     */
    override fun onItemClickListener(view: View?, position: Int, item: GroupItem?) {
        if (isShowing) {
            showGroup(false)
        }
        if (item is GroupItem) {
            if (mGroupItemClickListener != null) {
                mGroupItemClickListener!!.onGroupItemClicked(item, position)
            }
        }
    }

    /**
     * super measures every child with the parent's specs first. A visible panel is then measured
     * again at exact full width and at most maxHeight, which replaces its first measurement.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        if (mContainer.visibility == VISIBLE) {
            val widthMeasureSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY)
            val heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
            mContainer.measure(widthMeasureSpec, heightMeasureSpec)
        }
    }

    fun showGroup(isShowing: Boolean) {
        if (this.isShowing == isShowing) {
            return
        }

        this.isShowing  = isShowing

        // clearAnimation can end a running animation and fire its end callback. Detaching the
        // listeners first stops a cancelled hide from setting views to GONE just after a show
        // begins.
        mMenuIn.setAnimationListener(null)
        mMaskIn.setAnimationListener(null)
        mMenuOut.setAnimationListener(null)
        mMaskOut.setAnimationListener(null)
        mContainer.clearAnimation()
        mVMask.clearAnimation()
        if (isShowing) {
            mMenuIn.setAnimationListener(mMenuInListener)
            mContainer.startAnimation(mMenuIn)
            mMaskIn.setAnimationListener(mMaskInListener)
            mVMask.startAnimation(mMaskIn)
        } else {
            mMenuOut.setAnimationListener(mMenuOutListener)
            mContainer.startAnimation(mMenuOut)
            mMaskOut.setAnimationListener(mMaskOutListener)
            mVMask.startAnimation(mMaskOut)
        }
    }

    /**
     * The adapter data is replaced and the whole list is refreshed, then a 36dp bottom margin is
     * added or removed below the list. The cast assumes the RecyclerView's parent in the inflated
     * layout is a FrameLayout.
     */
    fun updateGroup(groups: List<GroupItem>, showBottomMargin: Boolean) {
        mDropDownAdapter.setData(groups)
        mDropDownAdapter.notifyDataSetChanged()

        val layoutParams = mRVGroup.layoutParams as LayoutParams
        if (showBottomMargin) {
            // Any nonzero margin already set is kept as it is.
            if (layoutParams.bottomMargin != 0) return
            layoutParams.bottomMargin = SizeUtils.dp2px(36f)
            // The params are reassigned only when the margin changes, which requests a new layout.
            mRVGroup.layoutParams = layoutParams
        } else {
            if (layoutParams.bottomMargin != 0) {
                layoutParams.bottomMargin = 0
                mRVGroup.layoutParams = layoutParams
            }
        }
    }

    fun setMaskClickListener(listener: MaskClickListener?) {
        mMaskClickListener = listener
    }

    fun setGroupItemClickListener(listener: GroupItemClickListener?) {
        mGroupItemClickListener = listener
    }

    interface MaskClickListener {
        fun onMaskClicked()
    }

    interface GroupItemClickListener {
        fun onGroupItemClicked(item: GroupItem, position: Int)
    }
}
