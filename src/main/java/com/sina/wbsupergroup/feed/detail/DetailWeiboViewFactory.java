/*
 * Builds or reuses the row views of a post's detail list from an ItemData descriptor, covering
 * comments, floor comments and their replies, forwards, likes, separators, button bars, embedded
 * posts and empty rows. getView switches on item.type and reuses item.convertView only when it
 * passes that branch's instanceof test; otherwise it constructs the branch's view class. It then
 * binds data either inline or through updateView. For the types that bind only through updateView,
 * the isInListView flag decides whether getView runs it: getViewInListView passes true, while
 * getViewInRecyclerView passes false and leaves that call to the caller. End-of-section background
 * and divider styling is shared through setEndItemBackGround and setHotEndItemBackGround.
 */
package com.sina.wbsupergroup.feed.detail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsListView;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.comment.interfaces.IItemChanger;
import com.sina.wbsupergroup.feed.detail.comment.model.FloorCommentViewData;
import com.sina.wbsupergroup.feed.detail.comment.view.CommentButtonsView;
import com.sina.wbsupergroup.feed.detail.comment.view.CommentItemView;
import com.sina.wbsupergroup.feed.detail.comment.view.DetailWeiboSubCommentItemView;
import com.sina.wbsupergroup.feed.detail.comment.view.FloorChildCommentMoreItemView;
import com.sina.wbsupergroup.feed.detail.comment.view.FloorCommentHeaderView;
import com.sina.wbsupergroup.feed.detail.comment.view.FloorCommentItemView;
import com.sina.wbsupergroup.feed.detail.comment.view.NewFloorChildCommentMoreItemView;
import com.sina.wbsupergroup.feed.detail.comment.view.NewFloorCommentItemView;
import com.sina.wbsupergroup.feed.detail.comment.view.NewFloorSubCommentItemView;
import com.sina.wbsupergroup.feed.detail.comment.view.NewStyleCommentButtons;
import com.sina.wbsupergroup.feed.detail.comment.view.SubCommentItemView;
import com.sina.wbsupergroup.feed.detail.comment.view.SubDetailParentCommentButtons;
import com.sina.wbsupergroup.feed.detail.forward.ForwardItemView;
import com.sina.wbsupergroup.feed.detail.like.LikedItemView;
import com.sina.wbsupergroup.feed.detail.model.CommentDividerData;
import com.sina.wbsupergroup.feed.detail.model.CommentTrend;
import com.sina.wbsupergroup.feed.detail.model.RootCommentObject;
import com.sina.wbsupergroup.feed.detail.view.FeedUnreadFlagSubView;
import com.sina.wbsupergroup.feed.detail.view.FeedUnreadFlagView;
import com.sina.wbsupergroup.feed.view.EmptyContentView;
import com.sina.wbsupergroup.feed.view.MBlogListItemView;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.models.ForwardListItem;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcff.account.model.JsonUserInfo;
import com.sina.weibo.wcff.utils.StaticInfo;
import com.sina.weibo.wcff.utils.WBDebug;

public class DetailWeiboViewFactory {

    /**
     * Row type constants that getView and updateView switch on. Fourteen and sixteen are not
     * declared, and TYPE_COUNT is one more than the largest value, 22, so every constant fits in
     * the index range 0..22.
     */
    public static final int VIEW_TYPE_COMMENT = 1;
    public static final int VIEW_TYPE_FORWARD = 2;
    public static final int VIEW_TYPE_LIKE = 3;
    public static final int VIEW_TYPE_EMPTY = 4;
    public static final int VIEW_TYPE_ROOTCOMMENT = 5;
    public static final int VIEW_TYPE_SUBCOMMENT = 6;
    public static final int VIEW_TYPE_SUBCOMMENT_MORE = 7;
    public static final int VIEW_TYPE_FLOORCOMMENT_HEADER = 8;
    //楼中楼的插入
    public static final int VIEW_TYPE_FLOORCOMMENT_INSERT = 9;
    public static final int VIEW_TYPE_SUBCOMMENT_INSERT = 10;
    public static final int VIEW_TYPE_WEIBO_DETAIL_SUBCOMMENT = 11;
    public static final int VIEW_TYPE_TREND_BLOG = 12;
    public static final int VIEW_TYPE_COMMENT_BUTTONS = 13;

    public static final int VIEW_TYPE_FEED_BLOG = 15;

    public static final int VIEW_TYPE_ROOTCOMMENT_NEW = 17;

    public static final int VIEW_TYPE_SUBCOMMENT_MORE_NEW = 18;

    public static final int VIEW_TYPE_WEIBO_DETAIL_SUBCOMMENT_NEW = 19;
    public static final int VIEW_TYPE_COMMENT_BUTTONS_NEW = 20;
    public static final int VIEW_TYPE_SUB_COMMENT_BUTTONS_NEW = 21;
    public static final int VIEW_TYPE_PARENT_COMMENT_BUTTONS_NEW = 22;

    public static final int TYPE_COUNT = 23;

    /**
     * Mutable description of one row. type picks the switch branch and convertView is only a
     * candidate for reuse. data is cast per branch: ForwardListItem for forwards, JsonUserInfo for
     * likes, and FloorCommentViewData for most floor and button types. isEnd and isHotEnd drive
     * background and divider choices.
     */
    public static class ItemData {
        public int type;
        public View convertView;
        public Object data;
        public boolean isEnd;
        public boolean isForwardable;
        public boolean isHotEnd;
        public int isShowBulletin;
        public Status blog;
        public int readMode;
        public boolean showRemark;
        public int suffixCode;
        public int position;
        public boolean isNeedHighlighted;
        public UIConfig uiConfig;
        public String forwardType;
    }

    /**
     * Layout settings passed unchanged to the new-style views through updateView. backGroundColor
     * starts as white unless the caller sets it.
     */
    public static class UIConfig{
        public int leftMargin;
        public int bottomMargin;
        public int topPadding;
        public int backGroundColor = Color.WHITE;
    }

    /**
     * Never returns null, because unknown types fall to a plain View, and item must be non-null. A
     * reused convertView keeps its identity, so the branch's update call must overwrite every
     * field it shows.
     */
    public static View getView(Context context, @NonNull ItemData item, boolean isInListView){
        WBDebug.checkNotNull(item);
        View view = null;
        switch (item.type){
            case VIEW_TYPE_COMMENT:
                // A SubCommentItemView convertView is never reused for a plain comment row, even
                // when it also passes the CommentItemView test.
                if(item.convertView == null || !(item.convertView instanceof CommentItemView) || item.convertView instanceof SubCommentItemView){
                    view = new CommentItemView(context);
                }else{
                    view = item.convertView;
                }
                // Plain comment rows are bound only here in list mode. Recycler callers get an
                // unbound view and must call updateView themselves.
                if(isInListView){
                    updateView(view, item);
                }
                // Exactly one styling helper runs: the hot-section helper when isHotEnd is set,
                // otherwise the regular end-row helper.
                if(item.isHotEnd){
                    setHotEndItemBackGround(item, view);
                }else {
                    setEndItemBackGround(item, view);
                }
                break;
            case VIEW_TYPE_FORWARD:
                if(item.convertView == null || !(item.convertView instanceof ForwardItemView)){
                    // Forward and like rows bind at construction or through update on every call,
                    // whatever isInListView says.
                    view = new ForwardItemView(context,
                            (ForwardListItem) item.data, item.readMode, item.showRemark, item.suffixCode,item.blog,item.forwardType);
                }else {
                    view = item.convertView;
                    ((ForwardItemView) view).update(item.data, item.readMode, item.showRemark);
                }
                if(item.isHotEnd){
                    setHotEndItemBackGround(item, view);
                }else {
                    setEndItemBackGround(item, view);
                }
                break;
            case VIEW_TYPE_LIKE:
                if(item.convertView == null || !(item.convertView instanceof LikedItemView)){
                    view = new LikedItemView(context,
                            (JsonUserInfo) item.data, item.readMode, item.showRemark, item.blog);
                }else {
                    view = item.convertView;
                    ((LikedItemView) view).update((JsonUserInfo)item.data, item.readMode, item.showRemark, item.blog);
                }
                setEndItemBackGround(item, view);
                break;
            case VIEW_TYPE_EMPTY:
                // Each call resets the empty row to the default height, a white background and
                // GONE, so a recycled row that was shown earlier goes hidden again unless the
                // checks below hold.
                view = item.convertView;
                if(view == null || !(view instanceof EmptyContentView)){
                    view = new EmptyContentView(context);
                }
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.detail_empty_height)));
                view.setBackgroundColor(Color.WHITE);
                view.setVisibility(View.GONE);
                Object object = item.data;
                if (object != null && object instanceof FloorCommentViewData) {
                    FloorCommentViewData data = (FloorCommentViewData) object;
                    // The row becomes visible with the append-blogs height only when data is a
                    // FloorCommentViewData whose getType() is 9. Its text is set only when the ext
                    // data is a CommentDividerData with occupied type 11.
                    if (data.getType() == 9) {
                        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, context.getResources().getDimensionPixelSize(R.dimen.comment_append_blogs_empty_height)));
                        view.setVisibility(View.VISIBLE);
                        if (data.getExtData() instanceof CommentDividerData) {
                            CommentDividerData dividerData = (CommentDividerData) data.getExtData();
                            if (dividerData.getOccupiedType() == 11) {
                                ((EmptyContentView) view).setText(dividerData.getActionName());
                            }
                        }
                    }
                }
                break;
            case VIEW_TYPE_ROOTCOMMENT:
                // item.data must be a non-null FloorCommentViewData, or the cast or the getComment
                // call throws.
                JsonComment comment = ((FloorCommentViewData) item.data).getComment();
                boolean isUseBottomButtons = ((FloorCommentViewData) item.data).isUseBottomButtons();
                if(item.convertView == null || !(item.convertView instanceof FloorCommentItemView) || item.convertView instanceof SubCommentItemView){
                    view = new FloorCommentItemView(context,
                             comment, item.blog, item.readMode,
                            item.showRemark, item.suffixCode, item.isForwardable, isUseBottomButtons);
                }else{
                    view = item.convertView;
                    ((FloorCommentItemView)view).update(comment, item.readMode, item.showRemark, isUseBottomButtons);
                }
                // Without a blog, showHostLiked receives an empty string instead of a screen name.
                if(item.blog != null){
                    ((FloorCommentItemView)view).showHostLiked(item.blog.getUserScreenName());
                }else {
                    ((FloorCommentItemView)view).showHostLiked("");
                }
                if(item.isHotEnd){
                    setHotEndItemBackGround(item, view);
                }else {
                    setEndItemBackGround(item, view);
                }
                ((FloorCommentItemView)view).showDivider(((FloorCommentViewData) item.data).isShowDivider());
                // The next-row bottom-buttons flag needs both isUseBottomButtons and
                // getShowDivider. The divider above is driven by isShowDivider instead. For
                // example, flags true and false give setNextViewBottomButtons(false).
                if (isUseBottomButtons && ((FloorCommentViewData) item.data).getShowDivider()) {
                    ((FloorCommentItemView)view).setNextViewBottomButtons(true);
                } else {
                    ((FloorCommentItemView)view).setNextViewBottomButtons(false);
                }
                break;
            case VIEW_TYPE_SUBCOMMENT:
                if(item.convertView == null || !(item.convertView instanceof SubCommentItemView)){
                    view = new SubCommentItemView(context,
                            ((FloorCommentViewData)item.data).getComment(), item.blog,
                            item.readMode, item.showRemark, item.suffixCode, item.isForwardable);
                }else {
                    view = item.convertView;
                    ((SubCommentItemView)view).update(((FloorCommentViewData)item.data).getComment(), item.readMode, item.showRemark);
                }
                // A reply at the end of its floor gets the end selector background and a 22 dp
                // bottom margin; any other reply gets 12 dp. Its divider shows only on the end
                // row, which is the reverse of setEndItemBackGround.
                if(item.isEnd){
                    ((SubCommentItemView)view).changeBackground(R.drawable.child_floor_comment_bg_end_selector);
                    ((SubCommentItemView)view).addBottomMarginHight(SizeUtils.dp2px(22));
                }else {
                    ((SubCommentItemView)view).changeBackground(R.drawable.child_floor_comment_bg_selector);
                    ((SubCommentItemView)view).addBottomMarginHight(SizeUtils.dp2px(12));
                }
                ((SubCommentItemView)view).showDivider(item.isEnd);
                ((SubCommentItemView) view).setEnd(item.isEnd);
                break;
            case VIEW_TYPE_WEIBO_DETAIL_SUBCOMMENT:
                // Any SubCommentItemView is accepted for reuse, but updateView casts to
                // DetailWeiboSubCommentItemView, so a reused convertView must also be of that
                // class.
                if(item.convertView == null ||
                        !(item.convertView instanceof SubCommentItemView)){
                    view = new DetailWeiboSubCommentItemView(context);
                }else {
                    view = item.convertView;
                }
                if(isInListView){
                    updateView(view, item);
                }
                break;
            case VIEW_TYPE_SUBCOMMENT_MORE:
                if(item.convertView == null ||
                        !(item.convertView instanceof FloorChildCommentMoreItemView)){
                    view = new FloorChildCommentMoreItemView(context);
                }else {
                    view = item.convertView;
                }
                if(isInListView){
                    updateView(view, item);
                }
                break;
            // Separator rows are bound on every call, whatever isInListView says. The white theme
            // colour is applied both as a changeBackground drawable and as the view background.
            case VIEW_TYPE_FLOORCOMMENT_INSERT:
                if(item.convertView == null ||
                        !(item.convertView instanceof FeedUnreadFlagView)){
                    view = new FeedUnreadFlagView(context);
                }else {
                    view = item.convertView;
                }
                FeedUnreadFlagView insertView = (FeedUnreadFlagView) view;
                insertView.initSkin();
                insertView.changeBackground(new ColorDrawable(Theme.getInstance()
                        .getColorFromIdentifier(R.color.white)));
                insertView.setBackgroundColor(Theme.getInstance().getColorFromIdentifier(R.color.white));
                FloorCommentViewData data = (FloorCommentViewData) item.data;
                insertView.setMoreText(data.getText());
                insertView.initReadMore();
                insertView.enableClick(false);
                // The mode is set to 5 only for a CommentDividerData with occupied type 10, and to
                // 6 only for a TopHotStructs with type 1. For any other ext data, setMode is not
                // called here.
                Object extData = data.getExtData();
                if (extData instanceof CommentDividerData) {
                    if(((CommentDividerData)extData).getOccupiedType() == 10){
                        insertView.setMode(5);
                    }
                }else if (extData instanceof RootCommentObject.TopHotStructs){
                    if(((RootCommentObject.TopHotStructs)extData).getType() == 1){
                        insertView.setMode(6);
                    }
                }
                break;
            // No item data is read for this separator; it only gets its skin and read-more setup,
            // with clicks disabled.
            case VIEW_TYPE_SUBCOMMENT_INSERT:
                if(item.convertView == null ||
                        !(item.convertView instanceof FeedUnreadFlagSubView)){
                    view = new FeedUnreadFlagSubView(context);
                }else {
                    view = item.convertView;
                }
                FeedUnreadFlagSubView subInsertView = (FeedUnreadFlagSubView) view;
                subInsertView.initSkin();
                subInsertView.initReadMore();
                subInsertView.enableClick(false);
                break;

            case VIEW_TYPE_COMMENT_BUTTONS:
                if(item.convertView == null ||
                        !(item.convertView instanceof CommentButtonsView)){
                    view = new CommentButtonsView(context);
                }else {
                    view = item.convertView;
                }
                if(isInListView){
                    updateView(view, item);
                }
                break;
            case VIEW_TYPE_FEED_BLOG:
                if(item.convertView == null ||
                        !(item.convertView instanceof MBlogListItemView)){
                    view = new MBlogListItemView(context);
                }else {
                    view = item.convertView;
                }
                // Layout params are forced to full width and content height, since a reused or new
                // view may carry other params.
                view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                FloorCommentViewData trendData = (FloorCommentViewData) item.data;
                CommentTrend commentTrend = trendData.getTrend();
                // With a null trend the embedded post is not rebound, so a reused view keeps
                // whatever content it already had.
                if (commentTrend != null) {
                    ((MBlogListItemView)view).update(commentTrend.getBlogViewData());
                }
                break;
            // Both new-style button types share NewStyleCommentButtons. Reuse only checks for
            // CommentButtonsView, while updateView casts to NewStyleCommentButtons, so a reused
            // view must be of that class.
            case VIEW_TYPE_COMMENT_BUTTONS_NEW:
            case VIEW_TYPE_SUB_COMMENT_BUTTONS_NEW:
                if(item.convertView == null ||
                        !(item.convertView instanceof CommentButtonsView)){
                    view = new NewStyleCommentButtons(context);
                }else {
                    view = item.convertView;
                }
                if(isInListView){
                    updateView(view, item);
                }
                break;
            // Reuse again checks only for CommentButtonsView, while updateView casts to
            // SubDetailParentCommentButtons, so the convertView supplied must be that class.
            case VIEW_TYPE_PARENT_COMMENT_BUTTONS_NEW:
                if(item.convertView == null ||
                        !(item.convertView instanceof CommentButtonsView)){
                    view = new SubDetailParentCommentButtons(context);
                }else {
                    view = item.convertView;
                }
                if(isInListView){
                    updateView(view, item);
                }
                break;
            case VIEW_TYPE_ROOTCOMMENT_NEW:
                if(item.convertView == null
                        || !(item.convertView instanceof NewFloorCommentItemView)){
                    view = new NewFloorCommentItemView(context);
                }else {
                    view = item.convertView;
                }
                if(isInListView) {
                    updateView(view, item);
                }
                break;
            case VIEW_TYPE_SUBCOMMENT_MORE_NEW:
                // Reuse accepts any FloorChildCommentMoreItemView, while updateView casts to
                // NewFloorChildCommentMoreItemView.
                if(item.convertView == null ||
                        !(item.convertView instanceof FloorChildCommentMoreItemView)){
                    view = new NewFloorChildCommentMoreItemView(context);
                }else {
                    view = item.convertView;
                }
                if(isInListView){
                    updateView(view, item);
                }
                break;
            case VIEW_TYPE_WEIBO_DETAIL_SUBCOMMENT_NEW:
                // Reuse accepts any SubCommentItemView, while updateView casts to
                // NewFloorSubCommentItemView.
                if(item.convertView == null ||
                        !(item.convertView instanceof SubCommentItemView)){
                    view = new NewFloorSubCommentItemView(context);
                }else {
                    view = item.convertView;
                }
                if(isInListView){
                    updateView(view, item);
                }
                break;
            case VIEW_TYPE_FLOORCOMMENT_HEADER:
                if(item.convertView == null ||
                        !(item.convertView instanceof FloorCommentHeaderView)){
                    view = new FloorCommentHeaderView(context);
                }else {
                    view = item.convertView;
                }
                if(isInListView){
                    updateView(view, item);
                }
                break;
            // Unknown types never reuse convertView; each call returns a fresh empty View.
            default:
                view = new View(context);
                break;
        }
        return view;
    }

    /**
     * Acts only on views that implement IItemChanger; other views are left untouched. For a user
     * who is not logged in, comment and forward rows get the middle background and lose their
     * click handling, and comment rows also hide their liked layout. Every other row gets the same
     * second-middle drawable whether or not isEnd is set.
     */
    private static void setEndItemBackGround(@NonNull ItemData data, @NonNull View view){
        WBDebug.checkNotNull(data);
        WBDebug.checkNotNull(view);
        if(view instanceof IItemChanger){
            IItemChanger item = (IItemChanger) view;
            if(!StaticInfo.isLoginUser() && ((view instanceof CommentItemView) || (view instanceof ForwardItemView))){
                item.changeBackground(R.drawable.statusdetail_comment_background_middle);
                if (view instanceof CommentItemView) {
                    ((CommentItemView) view).mLikedLayout.setVisibility(View.GONE);
                }
                view.setClickable(false);
            }else if(data.isEnd){
                item.changeBackground(R.drawable.detail_list_background_second_middle);
            }else {
                item.changeBackground(R.drawable.detail_list_background_second_middle);
            }
            // The divider is hidden on the last row of a section. For example, isEnd true leads to
            // showDivider(false), and isEnd false leads to showDivider(true).
            item.showDivider(!data.isEnd);
        }
    }

    /**
     * getView calls this only when isHotEnd is true. For a user who is not logged in, the second
     * changeBackground replaces the hot-comment drawable set just before it. The divider is hidden
     * whenever isHotEnd holds.
     */
    private static void setHotEndItemBackGround(@NonNull ItemData data, @NonNull View view){
        WBDebug.checkNotNull(data);
        WBDebug.checkNotNull(view);
        if(view instanceof IItemChanger) {
            IItemChanger item = (IItemChanger) view;
            if(data.isHotEnd){
                item.changeBackground(R.drawable.detail_list_background_hotcomment2);
                if(!StaticInfo.isLoginUser()){
                    item.changeBackground(R.drawable.hotcomment_background);
                }
            }
            ((IItemChanger) view).showDivider(!data.isHotEnd);
        }
    }

    /**
     * Binds item data to a view that getView created or reused. Only the plain comment branch
     * checks the view's class; the other branches cast directly and throw ClassCastException on a
     * mismatched view. Types without a case here, such as forward, like, empty and the separators,
     * do nothing. Recycler callers use this after getViewInRecyclerView.
     */
    public static void updateView(View view, @NonNull DetailWeiboViewFactory.ItemData item){
        WBDebug.checkNotNull(item);
        switch (item.type){
            case VIEW_TYPE_COMMENT:
                if(view instanceof CommentItemView){
                    ((CommentItemView) view).update(item.blog, item.data, item.readMode, item.showRemark);
                }
                break;
            case VIEW_TYPE_WEIBO_DETAIL_SUBCOMMENT:
                ((DetailWeiboSubCommentItemView)view).update((FloorCommentViewData) item.data, item.blog
                        , item.showRemark, item.isEnd);
                break;
            case VIEW_TYPE_ROOTCOMMENT_NEW:
                FloorCommentViewData rootCommentData = (FloorCommentViewData) item.data;
                ((NewFloorCommentItemView)view).update(item.blog,
                        rootCommentData.getComment(), item.readMode,
                        item.showRemark, item.uiConfig);
                break;
            case VIEW_TYPE_COMMENT_BUTTONS:
                CommentButtonsView buttonsView = (CommentButtonsView) view;
                buttonsView.update(item);
                // The buttons divider shows only when the data both uses bottom buttons and has
                // getShowDivider set, matching the next-row flag set on root comment rows.
                if(((FloorCommentViewData)item.data).isUseBottomButtons()
                        && ((FloorCommentViewData)item.data).getShowDivider()){
                    buttonsView.setShowDivider(true);
                }else {
                    buttonsView.setShowDivider(false);
                }
                // Button bars also take the end-row background and showDivider rule, but only if
                // the view implements IItemChanger.
                setEndItemBackGround(item, view);
                break;
            case VIEW_TYPE_SUBCOMMENT_MORE:
                if(item.data != null && item.data instanceof FloorCommentViewData){
                    ((FloorChildCommentMoreItemView)view).update((FloorCommentViewData) item.data);
                }
                break;
            case VIEW_TYPE_SUBCOMMENT_MORE_NEW:
                if(item.data != null && item.data instanceof FloorCommentViewData){
                    ((NewFloorChildCommentMoreItemView)view).update((FloorCommentViewData) item.data, item.uiConfig);
                }
                break;
            case VIEW_TYPE_WEIBO_DETAIL_SUBCOMMENT_NEW:
                FloorCommentViewData subCommentData = (FloorCommentViewData) item.data;
                ((NewFloorSubCommentItemView)view).update(item.blog, subCommentData.getComment(),
                        item.readMode, item.showRemark, item.uiConfig);
                break;
            case VIEW_TYPE_COMMENT_BUTTONS_NEW:
            case VIEW_TYPE_SUB_COMMENT_BUTTONS_NEW:
                // The buttons-bar divider is always forced off for the new styles, before the
                // end-row styling runs.
                NewStyleCommentButtons newButtonsView = (NewStyleCommentButtons) view;
                newButtonsView.update(item, item.uiConfig);
                newButtonsView.setShowDivider(false);
                setEndItemBackGround(item, view);
                break;
            case VIEW_TYPE_PARENT_COMMENT_BUTTONS_NEW:
                SubDetailParentCommentButtons parentButtonsView = (SubDetailParentCommentButtons) view;
                parentButtonsView.update(item);
                parentButtonsView.setShowDivider(false);
                setEndItemBackGround(item, view);
                break;
            case VIEW_TYPE_FLOORCOMMENT_HEADER:
                // The header needs getExtData to be a RootCommentObject. Its filter group info and
                // filter group are passed with the header text.
                FloorCommentViewData commentViewData = (FloorCommentViewData) item.data;
                RootCommentObject object = (RootCommentObject) commentViewData.getExtData();
                ((FloorCommentHeaderView)view).update(commentViewData.getText(),
                        object.getFilterGroupInfo(),object.getFilterGroup());
        }
    }

    /**
     * Binds inline, so the returned view is ready to show in an AbsListView.
     */
    public static View getViewInListView(Context context, @NonNull ItemData data){
        return getView(context, data, true);
    }

    /**
     * Skips the inline updateView call for the types bound only through it; the caller binds them
     * later with updateView.
     */
    public static View getViewInRecyclerView(Context context, @NonNull ItemData data){
        return getView(context, data, false);
    }
}
