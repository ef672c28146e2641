/*
 * Shows up to two highlighted comments under a post, each with an avatar, a name, rich text and a
 * like button. update takes a Status, reads its hot comment list, puts the entries into a hot slot
 * and a focus slot, toggles the matching view groups and fills each slot's views. View references
 * are lazy, and reading one for the first time also attaches its click listener, so those
 * listeners exist only after update has touched the views. Clicks log an event and then open a
 * profile or the comment detail page. A like tap changes the UI at once, runs
 * ExpressCommentLikeTask in the background and posts a JsonCommentUpdateEvent.
 */
package com.sina.wbsupergroup.feed.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.sina.wbsupergroup.cardlist.R
import com.sina.wbsupergroup.feed.detail.event.JsonCommentUpdateEvent
import com.sina.wbsupergroup.feed.detail.utils.DetailSchemeUtil
import com.sina.wbsupergroup.feed.detail.view.PageLikeAnimation
import com.sina.wbsupergroup.foundation.bus.BusProvider
import com.sina.wbsupergroup.foundation.theme.Theme
import com.sina.wbsupergroup.sdk.log.LogHelper
import com.sina.wbsupergroup.sdk.models.AccessCode
import com.sina.wbsupergroup.sdk.models.JsonComment
import com.sina.wbsupergroup.sdk.models.Status
import com.sina.wbsupergroup.sdk.utils.LaunchUtils
import com.sina.wbsupergroup.sdk.utils.PatternUtil
import com.sina.wbsupergroup.sdk.utils.SpanUtils
import com.sina.wbsupergroup.sdk.utils.Utils
import com.sina.wbsupergroup.sdk.view.ImageLinkMovementMethod
import com.sina.wbsupergroup.widget.rounded.RoundedImageView
import com.sina.weibo.router.ContextDelegate
import com.sina.weibo.router.Router
import com.sina.weibo.wcfc.common.exttask.ConcurrentManager
import com.sina.weibo.wcfc.common.exttask.ExtendedAsyncTask
import com.sina.weibo.wcfc.utils.ColorUtils
import com.sina.weibo.wcfc.utils.LogUtils
import com.sina.weibo.wcfc.utils.SizeUtils
import com.sina.weibo.wcfc.utils.ToastUtils
import com.sina.weibo.wcff.core.AppCore
import com.sina.weibo.wcff.image.ImageLoader
import com.sina.weibo.wcff.network.IResponse
import com.sina.weibo.wcff.network.NetWorkManager
import com.sina.weibo.wcff.network.impl.RequestParam
import com.sina.weibo.wcff.utils.StaticInfo

import org.json.JSONObject

/**
 * 热门评论组件，支持1-2条热门评论展示
 */

class HotCommontItemView : ConstraintLayout {
    /**
     * COMMENT_HOT and COMMENT_FOCUS are compared with each comment's hot_comment_type in update,
     * and they are sent as cmt_type in click logs so the two slots can be told apart.
     */
    companion object {
        const val LOG_EXT_KEY = "cmt_type"
        var COMMENT_FOCUS = 1
            private set
        val COMMENT_HOT = 0
    }


    protected var mLottieLikeAnimEnable = false
    /**
     * Like-state drawables and colours are loaded once in init and reused by updateLike and
     * setLikeBtnUI.
     */
    protected var mLikeDrawable: Drawable?
    protected var mUnLikeDrawable:Drawable?
    protected var mLikeDisableDrawable:Drawable?
    protected var mTextColor = 0
    protected var mTextDisabledColor = 0
    protected var mTextHighlightColor = 0
    /**
     * The post whose comments are shown. update sets it, and doLike, the like task, goToDetail,
     * ContentDelegate and setNumbers read it; each of them returns early or skips steps while it
     * is null.
     */
    var mCurrentBlog: Status? = null
    private var mTheme: Theme? = null
    /**
     * Comments currently bound to the first (hot) and second (focus) slots. Click listeners
     * dereference them with !!, so a slot's views should only become clickable after update has
     * set that slot's comment.
     */
    var commentHot: JsonComment? = null
    var commentFocus: JsonComment? = null
    var hotComments:List<JsonComment>? = null


    /**
     * Lazy: the first read runs findViewById and attaches the profile-opening listener. update
     * reads this property for the hot slot, and that first read is what wires the click.
     */
    val header1 by lazy {
        findViewById<RoundedImageView>(R.id.hot_comment_userhead).apply {
            setCornerRadius(SizeUtils.dp2px(11f).toFloat())
            setOnClickListener {
                LogHelper.log(this@HotCommontItemView.context, "5467", JSONObject().put(LOG_EXT_KEY, COMMENT_HOT))
                LaunchUtils.goProfileWithId(this@HotCommontItemView.context, commentHot!!.user!!.id, true)
            }
        }
    }
    /**
     * Same as header1, but for the focus slot: it logs COMMENT_FOCUS and opens the author of
     * commentFocus.
     */
    val header2 by lazy {
        findViewById<RoundedImageView>(R.id.hot_comment_userhead2).apply {
            setCornerRadius(SizeUtils.dp2px(11f).toFloat())
            setOnClickListener {
                LogHelper.log(this@HotCommontItemView.context, "5467", JSONObject().put(LOG_EXT_KEY, COMMENT_FOCUS))
                LaunchUtils.goProfileWithId(this@HotCommontItemView.context, commentFocus!!.user!!.id, true)
            }
        }

    }

    val name1 by lazy {
        findViewById<TextView>(R.id.hot_comment_username).apply {
            setOnClickListener {
                LogHelper.log(this@HotCommontItemView.context, "5467", JSONObject().put(LOG_EXT_KEY, COMMENT_HOT))
                LaunchUtils.goProfileWithId(this@HotCommontItemView.context, commentHot!!.user!!.id, true)
            }
        }
    }
    val name2 by lazy {
        findViewById<TextView>(R.id.hot_comment_username2).apply {
            setOnClickListener {
                LogHelper.log(this@HotCommontItemView.context, "5467", JSONObject().put(LOG_EXT_KEY, COMMENT_FOCUS))
                LaunchUtils.goProfileWithId(this@HotCommontItemView.context, commentFocus!!.user!!.id, true)
            }
        }
    }

    val content1 by lazy {
        findViewById<HotCommontMaxLineTextView>(R.id.hot_comment_content)
    }
    val content2 by lazy {
        findViewById<HotCommontMaxLineTextView>(R.id.hot_comment_content2)
    }

    val icon_focus1 by lazy {
        findViewById<ImageView>(R.id.hot_comment_focusicon)
    }
    val iconFocus2 by lazy {
        findViewById<ImageView>(R.id.hot_comment_focusicon2)
    }
    val iconHot1 by lazy {
        findViewById<ImageView>(R.id.hot_comment_hoticon)
    }

    val icon_hot2 by lazy {
        findViewById<ImageView>(R.id.hot_comment_hoticon2)
    }
    /**
     * A click toggles the like on commentHot. likeCount1 is passed in so that its number and
     * colour change together with the icon.
     */
    val like1 by lazy {
        findViewById<ImageView>(R.id.hot_comment_like).apply {
            setOnClickListener {
                LogHelper.log(
                    this@HotCommontItemView.context,
                    "8024",
                    JSONObject().put(LOG_EXT_KEY, COMMENT_HOT)
                )
                doLike(likeCount1, this, commentHot)
            }
        }
    }
    val like2 by lazy {
        findViewById<ImageView>(R.id.hot_comment_like2).apply {
            setOnClickListener {
                LogHelper.log(
                    this@HotCommontItemView.context,
                    "8024",
                    JSONObject().put(LOG_EXT_KEY, COMMENT_FOCUS)
                )
                doLike(likeCount2, this, commentFocus)
            }
        }
    }

    /**
     * Tap area over the hot comment that opens the detail page anchored at that comment. Reading
     * this property in update, through updateClick, is what attaches the listener.
     */
    val clickHot by lazy {
        findViewById<View>(R.id.hot_comment_click1).apply {
            setOnClickListener {
                LogHelper.log(
                    this@HotCommontItemView.context,
                    "8025",
                    JSONObject().put(LOG_EXT_KEY, COMMENT_HOT)
                )
                goToDetail(commentHot!!)
            }
        }
    }
    val clickFocus by lazy {
        findViewById<View>(R.id.hot_comment_click2).apply {
            setOnClickListener {
                LogHelper.log(
                    this@HotCommontItemView.context,
                    "8025",
                    JSONObject().put(LOG_EXT_KEY, COMMENT_FOCUS)
                )
                goToDetail(commentFocus!!)
            }
        }
    }

    val likeCount1 by lazy {
        findViewById<TextView>(R.id.hot_comment_like_count)
    }
    val likeCount2 by lazy { findViewById<TextView>(R.id.hot_comment_like_count2) }
    val divider by lazy { findViewById<View>(R.id.hot_comment_divider) }
    /**
     * The empty listener is set on the Group itself, not on the views it references.
     * setAllOnClickListener below is the helper that reaches those views.
     */
    val groupHot by lazy {
        findViewById<Group>(R.id.group_comment_hot).apply { setOnClickListener{} }
    }

    val groupFocus by lazy { findViewById<Group>(R.id.group_comment_focus) }
    /**
     * One delegate per slot, reused across updates. updateContent rebinds its cm so that read-more
     * opens the comment currently shown.
     */
    var contentDelegateHot = ContentDelegate()
    var contentDelegateFocus = ContentDelegate()

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Runs for every constructor, before any lazy view is read. Inflating into this view is what
     * lets the findViewById calls above find their views. mTheme must be non-null here for the
     * drawable lookups.
     */
    init {
        LayoutInflater.from(getContext()).inflate(R.layout.itemview_hotcomment, this)
        mTheme = Theme.getInstance(getContext())
        mTextColor = Color.parseColor("#8B8B8B");
        mTextDisabledColor = ColorUtils.getMainButtonDisableTextColor()
        mTextHighlightColor = Color.parseColor("#FF345E");
        mLikeDrawable = mTheme!!.getDrawableFromIdentifier(R.drawable.timeline_icon_like);
        mUnLikeDrawable = mTheme!!.getDrawableFromIdentifier(R.drawable.timeline_icon_unlike);
        mLikeDisableDrawable = mTheme!!.getDrawableFromIdentifier(R.drawable.timeline_icon_like_disable);
    }

    // 点赞
    private fun doLike(tvLikeCount: TextView?, ivLike: ImageView?, comment: JsonComment?) {

        // Logged-out users are sent to the login screen and nothing else changes.
        if (!StaticInfo.isLoginUser()) {
            StaticInfo.gotoLoginActivity(context);
            return;
        }

        if (mCurrentBlog != null) {
            // A non-empty likeDisablePrompt on the post blocks liking, and the prompt is shown
            // instead.
            if (!TextUtils.isEmpty(mCurrentBlog!!.likeDisablePrompt)) {
                ToastUtils.showLongToast(mCurrentBlog!!.likeDisablePrompt);
                return;
            }
        }

        // Predicts the result without changing the comment. A liked comment with 10 likes shows 9
        // and the unliked state; an unliked comment with 10 likes shows 11 and the liked state.
        val newLikeCount:Int = if(comment!!.liked) comment.like_counts - 1 else comment.like_counts + 1

        // The UI changes first, before the request. The comment object itself is flipped later, in
        // ExpressCommentLikeTask.onPostExecute.
        setLikeBtnUI(tvLikeCount!!, ivLike!!, !comment.liked, newLikeCount, true);

        val expressCommentLikeTask = ExpressCommentLikeTask(comment)
        expressCommentLikeTask.setmParams()
        ConcurrentManager.getInsance().execute(expressCommentLikeTask)

        if (mCurrentBlog != null) {
            // Posted right away with the same comment object, tagged with the post id in srcid.
            // Its liked and like_counts fields still hold the old values until the task finishes.
            val event = JsonCommentUpdateEvent()
            comment.srcid = mCurrentBlog!!.id
            event.setmComment(comment);
            BusProvider.getInstance().post(event);
        }
    }


    /**
     * Sends the like or unlike request off the main thread, then flips the comment's state when
     * the task completes.
     */
    inner class ExpressCommentLikeTask(private val cm: JsonComment) :
        ExtendedAsyncTask<Void, Void, Any>() {
        private var mThr: Throwable? = null
        private var mAccessCode: AccessCode? = null

        constructor(cm: JsonComment, accessCode: AccessCode?) : this(cm) {
            mAccessCode = accessCode
        }

        /**
         * Runs on whatever doInBackground returned, including null after an error or when no post
         * is set. It inverts liked and moves like_counts by one in the matching direction.
         */
        override fun onPostExecute(`object`: Any?) {
            if (cm.liked) {
                cm.liked = false
                cm.like_counts--
            } else {
                cm.liked = true
                cm.like_counts++
            }
        }

        override fun doInBackground(vararg params: Void): Any? {
            if (mCurrentBlog == null || !StaticInfo.isLoginUser()) {
                return null
            }
            // Read before onPostExecute flips it. A comment that is not liked yet selects the like
            // endpoint, and an already liked one selects the unlike endpoint.
            val liked: Boolean = cm.liked
            val url = if (!liked) "https://api.example" + "/operation/statuses/likecomment" else "https://api.example" + "/operation/statuses/destroylikecomment"
            var appManager: NetWorkManager =
                AppCore.getInstance().getAppManager<NetWorkManager>(NetWorkManager::class.java)
            var bundle = Bundle()
            bundle.putString("object_id", cm.cmtid)
            var requestParam  : RequestParam = RequestParam.Builder(context).setUrl(url).addBodyParam(bundle).build()
            try {
                var iResponse: IResponse = appManager.post(requestParam)
                // The response body is parsed as JSON. Any failure in the post or the parse is
                // stored in mThr, logged, and returned as null.
                return JSONObject(iResponse.string)
            } catch (e: Throwable) {
                mThr = e
                LogUtils.e(e)
                return null
            }

        }

    }


    /**
     * 跳转二级详情页
     */
    private fun goToDetail(comment: JsonComment?) {
        // Needs both a post and a comment. The host context must implement ContextDelegate, or the
        // cast at navigation throws.
        if (mCurrentBlog == null || comment == null) return
        val uri = Router.getInstance().build(
            DetailSchemeUtil.DetailSchemeBuidler()
                .goToVideoDetail(false)
                .setBlogId(mCurrentBlog!!.getId())
                .setAnchorId(comment.cmtid)
                .setBulletinType(mCurrentBlog!!.isShowBulletin)
                .build()
        )
        uri.navigation(context as ContextDelegate)
    }


    /**
     * 更新评论内容
     */
    private fun updateContent(view:HotCommontMaxLineTextView,comment: JsonComment, delegate:ContentDelegate){
        // Text pipeline: strip short URLs that belong to the comment's URL cards, turn card links
        // into spans, then match the remaining patterns with emotion images sized to
        // detail_mblog_emotion_height.
        val text = Utils.removeShortUrlFromString(comment.content, comment.getUrlCards(), 2)
        val content = PatternUtil.transferCards(context, view, comment.getUrlCards(), text, null, null)
        PatternUtil.matcher(
            context,
            content, null, null, comment.urlCards,
            resources.getDimensionPixelSize(R.dimen.detail_mblog_emotion_height)
        )
        // mText is set as well as the displayed text. The delegate gets this comment so the
        // read-more link opens it.
        view.mText = content
        view.update(content, TextView.BufferType.SPANNABLE)
        delegate.cm = comment
        view.setReadMore(delegate)
        view.requestLayout()
        view.movementMethod = ImageLinkMovementMethod.getInstance()
        // The view is neither focusable nor long-clickable, and it passes touches to the parent,
        // so taps on plain text reach the slot's click area.
        view.isFocusable = false
        view.isLongClickable = false
        view.setDispatchToParent(true);
    }

    /**
     * 更新头像
     */
    private fun updateHeader(view:RoundedImageView, comment: JsonComment?){
        // A null comment or an empty avatar path clears the image, so a reused view does not keep
        // the previous avatar.
        if (comment == null) {
            view.setImageBitmap(null)
            return
        }
        val path = getPortraitPathByCM(comment)

        if(TextUtils.isEmpty(path)){
            view.setImageBitmap(null)
            return
        }

        ImageLoader.with(context)
            .placeHolder(R.drawable.portrait)
            .url(path)
            .into(view)
    }

    /**
     * Loads url as a bitmap with Glide and sets it when ready; an empty url leaves the current
     * image in place. onLoadCleared does nothing, so the last bitmap stays on the view.
     */
    private fun updateIcon(view:ImageView, url:String?){
        if(TextUtils.isEmpty(url)) return
        Glide.with(view)
            .asBitmap().load(url)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    view.setImageBitmap(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }



    private fun updateLike(
        ivLike: ImageView,
        tvLikeCount: TextView,
        comment: JsonComment
    ) {

        // Four cases. Liked and enabled gives the like icon and the highlight colour. Unliked and
        // enabled gives the unlike icon and the normal colour. A disabled button shows the
        // disabled icon and colour in either state.
        if (comment.isLiked()) {
            if (ivLike.isEnabled()) {
                ivLike.setImageDrawable(mLikeDrawable)
                tvLikeCount.setTextColor(mTextHighlightColor)
            } else {
                ivLike.setImageDrawable(mLikeDisableDrawable)
                tvLikeCount.setTextColor(mTextDisabledColor)
            }
        } else {
            if (ivLike.isEnabled()) {
                ivLike.setImageDrawable(mUnLikeDrawable)
                tvLikeCount.setTextColor(mTextColor)
            } else {
                ivLike.setImageDrawable(mLikeDisableDrawable)
                tvLikeCount.setTextColor(mTextDisabledColor)
            }
        }
        // notice_good is the label shown when the count is zero or less.
        setNumbers(
            comment.getLike_counts(),
            tvLikeCount,
            getResources().getString(R.string.notice_good),
            3,
            4
        )

    }

    private fun updateClick(view:View){

    }

    /**
     * High-density screens prefer the large avatar. When that is empty the normal portrait is
     * used, and the result may still be empty.
     */
    protected fun getPortraitPathByCM(cm: JsonComment): String? {
        var path: String? = null;
        if (Utils.isHighDpi(getContext())) {
            path = cm.getAvatarLarge();
        } else {
            path = cm.getPortrait();
        }
        if (TextUtils.isEmpty(path)) {
            path = cm.getPortrait();
        }

        return path;

    }



    /**
     * Both branches are empty, so every event goes to ConstraintLayout's default handling. A null
     * event throws at the !!.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when(event!!.action){
            MotionEvent.ACTION_DOWN -> {
            }
            MotionEvent.ACTION_UP->{
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * A Group's own listener does not reach its members, so this sets the listener on each
     * referenced view, looked up from the root view.
     */
    fun Group.setAllOnClickListener(listener: View.OnClickListener?) {
        referencedIds.forEach { id ->
            rootView.findViewById<View>(id).setOnClickListener(listener)
        }
    }

    /**
     * Callbacks for the read-more behaviour of HotCommontMaxLineTextView. The delegate reports the
     * current post and a feed source, never asks to jump to detail by itself, and routes read-more
     * to this comment's detail page.
     */
    inner class ContentDelegate : MblogContentHolder.MblogItemDelegate{

        var cm:JsonComment? = null
        override fun getMBlog(): Status? {
            return mCurrentBlog
        }

        override fun getSourceType(): String {
            return "feed"
        }

        override fun getGid(): String {
            return ""


        }

        override fun needJumpToDetail(): Boolean {
            return false
        }

        override fun isPlaceHolderBlog(status: Status?): Boolean {
            return false
        }

        /**
         * cm is set by updateContent before setReadMore hands this delegate to the text view.
         */
        override fun readMore() {
            goToDetail(cm!!)
        }

        override fun startToSrcDetailWeibo() {

        }


        override fun getReadMode(): Int {
            return 0
        }

        override fun getReadmoreColor(): Int {
            return SpanUtils.getSpanColor(context)
        }

    }

    /**
     * Unlike updateLike, this ignores the enabled state and only shows liked or unliked. When
     * animate is true it plays PageLikeAnimation on the icon, as doLike requests.
     */
    fun setLikeBtnUI(
        tvLikeCount: TextView,
        ivLike: ImageView,
        liked: Boolean,
        count: Int,
        animate: Boolean
    ) {

        setNumbers(count, tvLikeCount, resources.getString(R.string.notice_good), 3, 4);

        if (liked) {
            ivLike.setImageDrawable(mLikeDrawable);
            tvLikeCount.setTextColor(mTextHighlightColor);
        } else {
            ivLike.setImageDrawable(mUnLikeDrawable);
            tvLikeCount.setTextColor(mTextColor);
        }

        if (animate) {
            val pageLikeAnimation = PageLikeAnimation(1.5f, 0.8f, 1.0f);
            ivLike.startAnimation(pageLikeAnimation);
        }

    }


    /**
     * 更新赞数字
     */
    protected fun setNumbers(
        count: Int,
        view: TextView,
        text: String?,
        mode: Byte,
        type: Int
    ) {
        // Nothing is written while no post is set. For example, a count of 12 is formatted by
        // Utils.formatCount using the post and type, while a count of 0 shows text.
        if (mCurrentBlog == null) return
        val commentsText: String = mCurrentBlog!!.getCommentsText()
        if (count > 0) {
                view.text =
                    Utils.formatCount(getContext(), count, mCurrentBlog, type);
        } else if(count<=0){
            view.text = text
        } else {
            view.text =
                Utils.formatCount(getContext(), count, mCurrentBlog, type);
        }
    }

    /**
     * Entry point for binding; call it with each post before the views are used.
     */
    fun update(blog: Status) {
        mCurrentBlog = blog
        hotComments = blog.getHotCommentList()
        // With no hot comments, hide the whole view and both groups, and clear both slots.
        if(hotComments == null || hotComments!!.size == 0){
            setVisibility(View.GONE)
            groupHot.visibility = View.GONE
            groupFocus.visibility = View.GONE

            commentHot = null
            commentFocus = null
            return
        }

        setVisibility(View.VISIBLE)

        when (hotComments!!.size) {
            1->{
                var comment = hotComments!![0]

                // With one comment, its hot_comment_type decides the slot, and a type matching
                // neither leaves both groups as they were. The divider shows only when there are
                // two comments.
                if(comment.hot_comment_type == COMMENT_HOT){
                    commentHot = comment
                    groupHot.visibility = View.VISIBLE
                    groupFocus.visibility = View.GONE
                }else if(comment.hot_comment_type == COMMENT_FOCUS){
                    commentFocus = comment
                    groupFocus.visibility = View.VISIBLE
                    groupHot.visibility = View.GONE
                }
                divider.visibility = View.GONE
            }
            2->{
                groupFocus.visibility = View.VISIBLE
                groupHot.visibility = View.VISIBLE
                divider.visibility = View.VISIBLE

                // With two comments, the first always goes to the hot slot and the second to the
                // focus slot, whatever their types.
                commentHot = hotComments!![0]
                commentFocus = hotComments!![1]
            }

        }

        // Each block also reads the slot's lazy views, which is when their click listeners are
        // first attached; updateClick itself does nothing.
        if(commentHot!=null){
            updateHeader(header1,commentHot)
            updateContent(content1,commentHot!!, contentDelegateHot)
            updateName(name1, commentHot!!.name)
            updateLike(like1,likeCount1,commentHot!!)
            updateClick(clickHot)
        }

        if(commentFocus!=null){
            updateHeader(header2,commentFocus)
            updateContent(content2,commentFocus!!, contentDelegateFocus)
            updateName(name2, commentFocus!!.name)
            updateLike(like2,likeCount2,commentFocus!!)
            updateClick(clickFocus)
        }


        // Content heights can change with the new text, so layout is requested after both slots
        // are filled.
        requestLayout()


    }

    private fun updateName(view: TextView, name:String){
        view.text = name
    }
}
