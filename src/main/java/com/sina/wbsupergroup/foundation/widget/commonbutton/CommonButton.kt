/*
 * Hosts a single CommonButtonView inside a FrameLayout and drives it from a CommonButtonJson model
 * passed to update(). Each update() applies a style from ButtonStyleFactory, then rebinds the
 * click listener, the bus observer and the ActionOperator. A tap runs the model's action through
 * ActionOperator with an internal listener that shows the spinner (state 1) on start and hides it
 * (state 0) on cancel or completion. When a finished action's result parses into a new button
 * model, that model replaces the current one through update(), and its clickBack action is then
 * run. The bus observer is registered only while the model has a notifyAction, and it is dropped
 * on detach.
 */
package com.sina.wbsupergroup.foundation.widget.commonbutton

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.sina.wbsupergroup.foundation.action.ActionOperator
import com.sina.wbsupergroup.foundation.action.CommonAction
import com.sina.wbsupergroup.foundation.action.model.ActionModel
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.ButtonStateModel
import com.sina.wbsupergroup.foundation.widget.commonbutton.model.CommonButtonJson
import com.sina.wbsupergroup.foundation.widget.commonbutton.style.ButtonStyleFactory
import com.sina.wbsupergroup.foundation.widget.commonbutton.utils.CommonButtonUtils
import com.sina.wbsupergroup.sdk.utils.BusSaferUtil
import com.sina.wbsupergroup.sdk.utils.Utils
import com.sina.weibo.wcfc.utils.ToastUtilsNew
import com.sina.weibo.wcfc.utils.isVisible
import com.sina.weibo.wcfc.utils.setVisibleOrGone
import com.sina.weibo.wcff.WeiboContext
import java.lang.ref.WeakReference

/**
 * 通用按钮
 */
class CommonButton @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Created lazily but forced at once by init's addView; it is the only child that onLayout
     * positions.
     */
    private val mButton: CommonButtonView by lazy { CommonButtonView(context) }

    /**
     * Stays null until the first update(); update(null) hides the view but leaves the old model
     * here.
     */
    private var mButtonModel: CommonButtonJson? = null
    /**
     * Rebuilt on every update(); if neither a statistic context nor a WeiboContext host exists it
     * stays null and taps do nothing.
     */
    private var mOperation: ActionOperator? = null
    private var mEventObserver: EventObserver? = null
    private var mStatisticContext: WeakReference<WeiboContext>? = null
    /**
     * Receives callbacks only for actions owned by the current model, and may veto a tap through
     * onInterceptAction.
     */
    private var mOutterListener: CommonAction.SimpleOperationListener? = null

    private val mOperationListener by lazy {
        object : CommonAction.SimpleOperationListener() {
            override fun onActionCanceled(model: ActionModel) {
                dismissProgressBar()
                // Identity check: callbacks for this button's own model go to the outer listener,
                // while actions owned by another object are reported back to that owner.
                if (model.actionOwner === mButtonModel) {
                    mOutterListener?.onActionCanceled(model)
                } else if (model.actionOwner != null) {
                    model.actionOwner?.onActionCanceled()
                }
            }

            override fun onActionDone(model: ActionModel,
                                      success: Boolean,
                                      result: Any?,
                                      throwable: Throwable?) {

                dismissProgressBar()
                if (model.actionOwner === mButtonModel) {
                    // The isTransIcon flag is copied from the old state before update() replaces
                    // the model, so a swapped-in model keeps the current icon transparency.
                    val newButtonModel = CommonButtonUtils.getCommonButtonFromJson(result)
                    if (newButtonModel != null) {
                        mButtonModel?.state?.let {
                            newButtonModel.state?.setIsTransIcon(it.isTransIcon)
                        }
                        update(newButtonModel)
                        // By this point update() has already stored the new model, so this
                        // clickBack comes from the result's model.
                        if (mButtonModel?.clickBack != null) {
                            mOperation?.action(mButtonModel!!.clickBack!!, null)
                        }
                    }
                    mOutterListener?.onActionDone(model, success, result, throwable)
                } else if (model.actionOwner != null) {
                    model.actionOwner?.onActionDone(result)
                }

                // The error toast is shown for any owner whenever the throwable translates to
                // non-empty text.
                val errTip = throwable?.let { Utils.translationThrowable(context, it) }
                if (errTip?.isNotEmpty() == true) {
                    ToastUtilsNew.showToast(com.sina.weibo.wcfc.utils.Utils.getContext(), errTip)
                }
            }

            override fun onActionStart(model: ActionModel) {
                showProgressBar()
                mOutterListener?.onActionStart(model)
            }
        }

    }

    init {
        setVisibleOrGone(this, true)
        // Uses the button view's own params if it has any, otherwise wrap_content on both axes.
        val layoutParam = mButton.layoutParams
                ?: LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        addView(mButton, layoutParam)
    }

    private fun action() {
        if (mButtonModel != null && mOperation != null) {
            val state = mButtonModel!!.state?.state
            if (state != null) {
                // LOADING is set by the progress-bar methods. Only NORMAL starts an action, so a
                // second tap while one runs is ignored.
                if (state == ButtonStateModel.NORMAL) {
                    // Only an explicit true from the outer listener blocks the action; a null
                    // listener or false lets it run.
                    if (mOutterListener?.onInterceptAction(mButtonModel) != true) {
                        mButtonModel!!.action?.let {
                            mOperation!!.action(mButtonModel!!.action!!, mOperationListener, this)
                        }
                    }
                } else if (state == ButtonStateModel.DISABLE) {
                    return
                }
            }
        }
    }

    internal fun dismissProgressBar() {
        updateButtonState(0)
        mButton.dismissProgressBar()
    }

    private fun initOperation() {
        // The statistic context takes priority; the hosting Context is used only when it is itself
        // a WeiboContext.
        val statisticContext = mStatisticContext?.get()
        if (statisticContext != null) {
            mOperation = ActionOperator(statisticContext)
        } else if (context is WeiboContext) {
            mOperation = ActionOperator(context as WeiboContext)
        }
    }

    internal fun showProgressBar() {
        updateButtonState(1)
        mButton.showProgressBar()
    }

    /**
     * The old observer is always unregistered first, so calls from both update() and
     * onAttachedToWindow never leave two registrations.
     */
    private fun updateEventOberser() {
        if (mEventObserver != null) {
            BusSaferUtil.safeUnRegister(mEventObserver)
            mEventObserver = null
        }
        if (mButtonModel?.notifyAction != null) {
            if (mEventObserver == null) {
                mEventObserver = EventObserver(this)
            }
            BusSaferUtil.safeRegister(mEventObserver)
        }
    }

    private fun updateListener() {
        val state: Int? = mButtonModel?.state?.state
        // With no listener, taps on a disabled button never reach action().
        if (state != null && state == ButtonStateModel.DISABLE) {//禁用状态
            this.setOnClickListener(null)
        } else {
            this.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    action()
                }
            })
        }
    }

    /**
     * Centers the button in the padded area. Example: left=0, right=200, padding 10 on each side,
     * button 100 wide gives contentWidth=190 and dx=(190-10-100)/2=40, so the button spans
     * 50..150.
     */
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        val x = paddingLeft
        val y = paddingTop
        val contentWidth = right - left - paddingRight
        val contentHeight = bottom - top - paddingBottom

        if (isVisible(mButton)) {
            val dx = 0.coerceAtLeast((contentWidth - x - mButton.measuredWidth) / 2)
            val dy = 0.coerceAtLeast((contentHeight - y - mButton.measuredHeight) / 2)
            // When the button does not fit, dx is 0 and the right edge is clamped to contentWidth
            // rather than the measured width.
            val childRight = if (dx > 0) x + dx + mButton.measuredWidth else contentWidth
            val childBottom = if (dy > 0) y + dy + mButton.measuredHeight else contentHeight
            mButton.layout(x + dx, y + dy, childRight, childBottom)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (mButtonModel != null) {
            // While a model is set, every touch is also passed to the inner view; the click itself
            // is still handled by this container.
            mButton.onTouchEvent(event)
        }
        return super.onTouchEvent(event)
    }

    /**
     * 设置icon透明
     */
    fun setTransIcon(isTransIcon: Boolean) {
        // Reapplies the style so the state's new transparency flag shows at once.
        mButtonModel?.state?.let {
            it.setIsTransIcon(isTransIcon)
            update(mButtonModel)
        }

        /* 图标alpha值==0，无论navtranisalpha为何值都要显示
        图标alpha值==1，navtranisalpha==0,显示
        图标alpha值==1，navtranisalpha==1，不显示  */
        val navtranisalpha = isTransIcon && mButtonModel?.navTransAlpha == 1
        // The button is hidden only when the icon is transparent and the model's navTransAlpha is
        // 1.
        val visibilty = !navtranisalpha
        setVisibleOrGone(mButton, visibilty)
    }

    /**
     * Null input hides the container but keeps the previous model, observer and click listener.
     */
    fun update(buttonModel: CommonButtonJson?){
        //删除
        if (buttonModel == null) {
            setVisibleOrGone(this, false)
            return
        }

        this.mButtonModel = buttonModel

        val buttonStyle = ButtonStyleFactory.getButtonStyle(mButtonModel)
        if (buttonStyle != null) {
            setVisibleOrGone(this, true)
            buttonStyle.setStyle(mButton, mButtonModel)

            // A model that arrives already in LOADING shows the spinner without going through
            // showProgressBar.
            if (mButtonModel!!.state != null && mButtonModel!!.state!!.state == ButtonStateModel.LOADING) {// progressbar
                mButton.showProgressBar()
            } else {
                mButton.dismissProgressBar()
            }
        } else {
            setVisibleOrGone(this, false)
        }

        // These run even when no style was found and the container is hidden.
        updateListener()
        updateEventOberser()
        initOperation()

        if (mButtonModel!!.action != null && mButtonModel!!.action!!.autoAct == 1) {
            // Posted so it runs after this update returns; performClick goes through
            // updateListener's listener, so a DISABLE model does nothing.
            post { performClick() }
        }


    }

    private fun updateButtonState(state: Int) {
        mButtonModel?.state?.setState(state)
    }

    fun excuteAction() {
        action()
    }

    fun getButtonModel(): CommonButtonJson? {
        return mButtonModel
    }

    fun getButtonView(): CommonButtonView {
        return mButton
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateEventOberser()
    }

    override fun onDetachedFromWindow() {
        if (mEventObserver != null) {
            BusSaferUtil.safeUnRegister(mEventObserver)
            mEventObserver = null
        }
        super.onDetachedFromWindow()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        // Whenever a model is set, this container takes every touch from its child, so taps reach
        // its own click listener.
        return mButtonModel != null
    }

    fun setButtonViewSize(iconWidth: Int, iconHeight: Int) {
        mButton.setLayoutSize(iconWidth, iconHeight)
    }

    fun setOperationListener(mOutterListener: CommonAction.SimpleOperationListener?) {
        this.mOutterListener = mOutterListener
    }

    fun setStatisticContext(context: WeiboContext) {
        // Held weakly so the button does not keep the context alive.
        mStatisticContext = WeakReference(context)
    }

}
