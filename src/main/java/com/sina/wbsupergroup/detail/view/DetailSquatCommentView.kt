/*
 * Shows a status's squat-comment block: an avatar strip with a count, then either a two-button row
 * or a single row that opens a two-item popup. update(Status) stores the blog and forwards to
 * update(SquatComment), which hides the whole view on null and picks the row by menu count. The
 * update methods store ActionMenuModel data in view tags. onClick reads those tags back and runs
 * the actions through ActionOperator with actionListener. generateComment builds a local
 * JsonComment for the current user.
 */
package com.sina.wbsupergroup.detail.view

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.PopupWindowCompat

import com.sina.wbsupergroup.card.supertopic.view.LinearAvatarView
import com.sina.wbsupergroup.cardlist.R as CardlistR
import com.sina.wbsupergroup.foundation.R
import com.sina.wbsupergroup.foundation.action.ActionOperator
import com.sina.wbsupergroup.foundation.action.CommonAction
import com.sina.wbsupergroup.foundation.action.model.ActionMenuModel
import com.sina.wbsupergroup.foundation.action.model.ActionModel
import com.sina.wbsupergroup.sdk.guide.GuideLaunchUtil
import com.sina.wbsupergroup.sdk.models.JsonComment
import com.sina.wbsupergroup.sdk.models.SquatComment
import com.sina.wbsupergroup.sdk.models.Status
import com.sina.weibo.wcfc.utils.parseColor
import com.sina.weibo.wcfc.utils.dp2px
import com.sina.weibo.wcfc.utils.GsonUtils
import com.sina.weibo.wcfc.utils.Utils
import com.sina.weibo.wcff.WeiboContext
import com.sina.weibo.wcff.account.AccountManager
import com.sina.weibo.wcff.account.model.JsonUserInfo
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.image.ImageLoader
import com.sina.weibo.wcff.utils.StaticInfo

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import java.util.UUID

import kotlin.jvm.JvmOverloads

/**
 * Listens for clicks on its own three clickable children, which are registered in init.
 */
class DetailSquatCommentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private val linearAvatarView: LinearAvatarView //  头像部分
    private val squatNumberTv: TextView //  数字部分
    private val squatContainer: FrameLayout //  详情蹲点评论部分
    private val unSquatLayout: LinearLayout // 未蹲点评论部分
    private val unSquatLeft: TextView // 未蹲点评论部分：左侧按钮
    private val unSquatRight: TextView // 未蹲点评论部分：右侧按钮
    private val squatLayout: LinearLayout //  蹲点评论部分
    private val squatIcon: ImageView // 蹲点评论部分：图标
    private val squatTitle: TextView // 蹲点评论部分：标题

    /**
     * Created once in init with this view and its context, and passed to every
     * ActionOperator.action call here.
     */
    private val actionListener: CommonAction.SimpleOperationListener // 动作执行监听器

    private var onSquatListener: OnSquatListener? = null

    /**
     * Set by update(Status) and read by SquatActionDoneRunnable for the blog id.
     */
    internal var blog: Status? = null
    /**
     * Holds the last value given to update(SquatComment), including null when the view was hidden.
     */
    internal var squatComment: SquatComment? = null

    interface OnSquatListener {
        fun onSquatResult(actionModel: ActionModel)
    }

    init {
        // Inflation must come first: every findViewById below looks inside the layout just
        // attached to this view.
        LayoutInflater.from(getContext()).inflate(CardlistR.layout.detail_squat_comment_view_layout, this)
        linearAvatarView = findViewById(CardlistR.id.linear_avartars)
        squatNumberTv = findViewById(CardlistR.id.tv_squat_count)
        squatContainer = findViewById(CardlistR.id.fl_squat_container)

        unSquatLayout = findViewById(CardlistR.id.ll_unsquat)
        unSquatLeft = findViewById(CardlistR.id.tv_unsquat_left)
        unSquatLeft.setOnClickListener(this)
        unSquatRight = findViewById(CardlistR.id.tv_unsquat_right)
        unSquatRight.setOnClickListener(this)

        squatLayout = findViewById(CardlistR.id.ll_squat)
        squatLayout.setOnClickListener(this)
        squatIcon = findViewById(CardlistR.id.iv_squat_icon)
        squatTitle = findViewById(CardlistR.id.tv_squat_title)

        actionListener = DetailSquatCommentViewActionListener(this, context)
    }

    /**
     * The user comes from AccountManager's active user, falling back to StaticInfo's login user,
     * and stays null if both are absent. Each call gets a fresh random localId and the fixed
     * SQUAT_STR content.
     */
    internal fun generateComment(): JsonComment {
        val comment = JsonComment().apply {
            setIsShowBulletin(1)

            val accountManger =
                AppCore.getInstance().getAppManager(AccountManager::class.java)
            if (accountManger != null) {
                user = accountManger.getFullActiveUser(false)
            }
            if (user == null) {
                val user = StaticInfo.getLoginUser()
                if (user != null) {
                    // Converts the login user into a JsonUserInfo by serialising it to JSON and
                    // passing that string to the constructor.
                    val json = GsonUtils.toJson(user)
                    this.user = JsonUserInfo(json)
                }
            }
            localId = UUID.randomUUID().toString()
            content = SQUAT_STR
            created_at = "Sun Jun 28 20:53:19 +0800 2020"
        }
        return comment
    }

    /**
     * Builds a new drawable on each call, so the two rows never share one instance; 14.5dp corners
     * with a translucent ARGB fill.
     */
    private fun getSquatBg() = GradientDrawable().apply {
        cornerRadius = 14.5f.dp2px.toFloat()
        setColor("#1AFC7B00".parseColor)
    }

    /**
     * Sent with LocalBroadcastManager, so only receivers registered in this app process for this
     * action string get the comment.
     */
    private fun sendCommentEvent(comment: JsonComment) {
        Intent().apply {
            action = "send_comment_action"
            putExtra("send_comment_extra_key", comment)
        }.also {
            LocalBroadcastManager.getInstance(context).sendBroadcast(it)
        }
    }

    private fun showPop(anchor: View, data: List<ActionMenuModel>?) {
        data ?: return
        // Needs at least two entries; only the first two are shown and any extra entries are
        // ignored.
        if (data.isEmpty() || data.size < 2) return
        val view = LayoutInflater.from(Utils.getContext())
            .inflate(R.layout.action_pop_view, null)
        val ll_left = view.findViewById<TextView>(R.id.tv_left)
        val ll_right = view.findViewById<TextView>(R.id.tv_right)
        val popWindow =
            PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popWindow.isOutsideTouchable = true
        popWindow.animationStyle = R.style.Animation_Null
        val left = data[0]
        val right = data[1]
        ll_left.text = left.title
        ll_right.text = right.title
        // The popup closes on every tap, even when the item has no actionModel and nothing runs.
        ll_left.setOnClickListener {
            val actionModel = left.actionModel
            if (actionModel != null) {
                ActionOperator(context as WeiboContext)
                    .action(actionModel, actionListener)
            }
            popWindow.dismiss()
        }
        ll_right.setOnClickListener {
            val actionModel = right.actionModel
            if (actionModel != null) {
                ActionOperator(context as WeiboContext)
                    .action(actionModel, actionListener)
            }
            popWindow.dismiss()
        }
        // Offsets are relative to the anchor: 152dp to the left and 32dp up from its bottom edge.
        PopupWindowCompat
            .showAsDropDown(
                popWindow,
                anchor,
                -152.dp2px,
                -32.dp2px,
                Gravity.START
            )

        // Animates from 152dp to 0 over 400 ms, the same 152dp as the x offset. Each frame goes to
        // DetailSquatCommentViewShowPopListener for the pop view.
        ValueAnimator.ofFloat(152.dp2px.toFloat(), 0.toFloat()).apply {
            duration = 400
            // Runs once with no repeat.
            repeatCount = 0
            addUpdateListener(DetailSquatCommentViewShowPopListener(view))
        }.start()
    }

    /**
     * Shows the single squatted row and hides the two-button row. The pops list is stored in the
     * row's tag for onClick; if pops is null, tapping the row does nothing.
     */
    private fun updateSquat(
        actionMenu: ActionMenuModel,
        pop: List<ActionMenuModel>?
    ) {
        squatContainer.visibility = View.VISIBLE
        unSquatLayout.visibility = View.GONE
        squatLayout.visibility = View.VISIBLE
        squatLayout.tag = pop
        squatLayout.background = getSquatBg()
        squatTitle.apply {
            text = actionMenu.title
            setTextColor(actionMenu.titleColor.parseColor)
        }
        // The icon is loaded by ImageLoader from the menu's URL into squatIcon.
        ImageLoader.with(context).url(actionMenu.icon).into(squatIcon)
    }

    /**
     * Tags each button with its own ActionMenuModel so onClick can recover the action to run.
     */
    private fun updateUnSquat(
        left: ActionMenuModel,
        right: ActionMenuModel
    ) {
        squatContainer.visibility = View.VISIBLE
        unSquatLayout.visibility = View.VISIBLE
        squatLayout.visibility = View.GONE
        unSquatLayout.background = getSquatBg()
        unSquatLeft.apply {
            text = left.title
            setTextColor(left.titleColor.parseColor)
            tag = left
        }
        unSquatRight.apply {
            text = right.title
            setTextColor(right.titleColor.parseColor)
            tag = right
        }
    }

    /**
     * Shows the guide only while the container is VISIBLE, anchored on that container.
     */
    fun beginShowGuide() {
        if(squatContainer.visibility == View.VISIBLE) {
            val context: Context = context
            GuideLaunchUtil.showSquatCommentGuide(
                context, squatContainer, 0,
                0, 44, 0
            )
        }
    }

    /**
     * Each branch returns silently when the tag is missing or of the wrong type. The context must
     * be a WeiboContext, because of the cast before ActionOperator.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            /*未蹲点评论*/
            CardlistR.id.tv_unsquat_left -> {
                val actionMenuModel = v.tag as? ActionMenuModel ?: return
                val actionModel = actionMenuModel.actionModel ?: return
                ActionOperator(context as WeiboContext).action(actionModel, actionListener)
            }

            CardlistR.id.tv_unsquat_right -> {
                val actionMenuModel = v.tag as? ActionMenuModel ?: return
                val actionModel = actionMenuModel.actionModel ?: return
                ActionOperator(context as WeiboContext).action(actionModel, actionListener)
            }

            /*蹲点评论*/
            CardlistR.id.ll_squat -> {
                // The tag was set by updateSquat; showPop then needs at least two entries before
                // it shows anything.
                val data = v.tag as? List<ActionMenuModel> ?: return
                showPop(v, data)
            }
            else -> {
            }
        }
    }

    /**
     * A null blog yields a null squatComment, so the whole view is hidden.
     */
    fun update(blog: Status?) {
        this.blog = blog
        update(blog?.squatComment)
    }

    fun update(squatComment: SquatComment?) {
        this.squatComment = squatComment
        if (squatComment == null) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        // The avatars and the count are shown only when squatNumber is positive; zero or negative
        // hides both.
        linearAvatarView.visibility = if (squatComment.squatNumber > 0) View.VISIBLE else View.GONE
        squatNumberTv.visibility = if (squatComment.squatNumber > 0) View.VISIBLE else View.GONE

        val descIcons = squatComment.descIcons
        // The icons and the count text are set only in this branch, so an empty or null list
        // leaves whatever they showed before.
        if (!descIcons.isNullOrEmpty()) {
            // Caps the strip at four avatars: with six icons, only the first four are passed, as a
            // subList view of the original.
            val icons = if (descIcons.size > 4) descIcons.subList(0, 4) else descIcons
            linearAvatarView.update(icons)
            squatNumberTv.text =
                context.resources.getString(CardlistR.string.squat_number, squatComment.squatNumber)
        }

        squatComment.squatInfo?.let { squatInfo ->
            squatInfo.menus?.let {
                // Two menus give the two-button row and one menu gives the squatted row; any other
                // count leaves both rows as they were.
                if (it.size == 2) {
                    updateUnSquat(it[0], it[1])
                } else if (it.size == 1) {
                    updateSquat(it.first(), squatInfo.pops)
                }
            }
        }
    }

    fun setOnSquatListener(onSquatListener: OnSquatListener?) {
        this.onSquatListener = onSquatListener
    }

    companion object {
        /**
         * Used as the content of every comment built by generateComment.
         */
        const val SQUAT_STR = "蹲"
    }
}
