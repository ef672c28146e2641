/*
 * Shows a thread of replies under one root comment: a ListView whose first header row shows the
 * root comment and whose second is a loading banner, with rows supplied by an inner adapter that
 * copies the presenter's list. Pull-down refresh, header taps and empty-list taps call reloadList,
 * while the load-more footer and reaching the list bottom call loadMore; the presenter later
 * answers through finishLoadingList, which updates the header, title, bottom bar, error pages and
 * adapter. setPresenter must run before any list operation, since the adapter is only created
 * there and nearly every method reads the presenter. An inner delegate handles actions on the root
 * comment header: its menu, like, reply and opening the source post.
 */
package com.sina.wbsupergroup.feed.detail.comment.view;

import android.app.Dialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.DetailWeiboViewFactory;
import com.sina.wbsupergroup.feed.detail.DetailWeiboViewFactory.ItemData;
import com.sina.wbsupergroup.feed.detail.ListContract;
import com.sina.wbsupergroup.feed.detail.comment.CommentViewHelper;
import com.sina.wbsupergroup.feed.detail.comment.SubCommentContract;
import com.sina.wbsupergroup.feed.detail.comment.interfaces.IItemChanger;
import com.sina.wbsupergroup.feed.detail.comment.model.FloorCommentViewData;
import com.sina.wbsupergroup.feed.detail.comment.presenter.FloorCommentListPresenter;
import com.sina.wbsupergroup.feed.detail.model.FloorCommentList;
import com.sina.wbsupergroup.feed.detail.utils.CommentPictureUtil;
import com.sina.wbsupergroup.feed.detail.utils.DetailSchemeUtil;
import com.sina.wbsupergroup.feed.detail.utils.WeakReferenceDelegate;
import com.sina.wbsupergroup.feed.detail.view.FeedUnreadFlagSubView;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.foundation.utils.WBPreconditions;
import com.sina.wbsupergroup.foundation.view.PullDownView;
import com.sina.wbsupergroup.sdk.composer.ComposerLauncherUtil;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.sdk.models.Status;
import com.sina.wbsupergroup.sdk.utils.Utils;
import com.sina.wbsupergroup.sdk.view.CommonLoadMoreImageView;
import com.sina.wbsupergroup.view.EmptyGuideCommonView;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.utils.ColorUtils;
import com.sina.weibo.wcfc.utils.DisplayUtils;
import com.sina.weibo.wcfc.utils.ToastUtils;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.base.BaseActivity;
import com.sina.weibo.wcff.utils.ProgressDialogUtil;
import com.sina.weibo.wcff.utils.SchemeUtils;
import com.sina.weibo.wcff.utils.StaticInfo;
import com.sina.weibo.wcff.utils.WeiboDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One object serves as the contract view and as the scroll, pull-down and item-click listener of
 * the same ListView, so scroll state and click offsets share the same header count.
 */
public class SubCommentView implements SubCommentContract.View<SubCommentContract.Presenter>,
        AbsListView.OnScrollListener, PullDownView.UpdateHandle, AdapterView.OnItemClickListener {
    /**
     * Load modes passed to the presenter: 1 reloads from the first page and 2 fetches the next
     * page.
     */
    private static final int REFRESH = 1;
    private static final int LOADMORE = REFRESH + 1;
    /**
     * Only one tab exists here; it reuses the value 1, and every presenter lookup and
     * getCurrentTab use it.
     */
    private static final int TAB = REFRESH;
    private PullDownView mPdView;
    private BaseActivity mActivity;
    private EmptyGuideCommonView emptyGuideCommonView;
    private boolean mIsHeadInit;
    private ListView mListView;
    private Theme mTheme;
    /**
     * Holds whatever setSeletecedItem last stored; the header menu stores the root comment here
     * before it opens.
     */
    private Object mSelectedItem;
    private ListAdapter mAdapter;
    private CommonLoadMoreImageView mLoadmoreItem;
    private View mEmptyItemView;
    private Throwable mThr;
    private RelativeLayout mBottomToolbarView;
    private SubCommentContract.Presenter mPresenter;
    private Dialog mProgressDialog;
    /**
     * Bound to the main looper so the delayed highlight in anchorItem runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private SubCommentHeadView headView;
    private View mLoadingViewRoot;
    private View mLoadingView;
    /**
     * Starts at 0 and is forwarded to the header view on construction and on every setReadMode
     * call.
     */
    private int readMode = 0;
    /**
     * Distance from the list top at which an anchored row is placed, one quarter of the screen
     * height; on a 1920 px screen it is 480 px.
     */
    private int ANCHOR_OFFSET;
    private SubCommentContract.View.UpdateTitleDelegate titleDelegate;

    private ViewGroup root;
    /**
     * Set by onScroll when the last row is on screen and the list overflows; onScrollStateChanged
     * consumes it once the scroll comes to rest.
     */
    private boolean retrievable = false;

    /**
     * Two header views are added here, the root-comment head first and the loading banner second.
     * Every adapter position read from the ListView must therefore subtract getHeaderViewsCount.
     */
    public SubCommentView(BaseActivity activity, View root) {
        this.root = (ViewGroup) root;
        mTheme = Theme.getInstance();
        mActivity = activity;
        mListView = (ListView) (root.findViewById(R.id.list_comment));
        // Inflating against the ListView with attachToRoot false gives the head the list's layout
        // params without adding it as a child; it is added through addHeaderView instead.
        View headRoot = LayoutInflater.from(root.getContext())
                .inflate(R.layout.sub_comment_head, mListView, false);
        mListView.addHeaderView(headRoot);
        headView = new SubCommentHeadView(headRoot, new HeadViewDelegate());
        headView.setReadMode(readMode);

        mLoadingViewRoot = LayoutInflater.from(mActivity).inflate(
                R.layout.detail_header_loading_item, null);
        mLoadingView = mLoadingViewRoot.findViewById(R.id.detail_header_loading_root);
        mListView.addHeaderView(mLoadingViewRoot);

        mListView.setOnItemClickListener(this);
        mListView.setOnScrollListener(this);
        mPdView = (PullDownView) root.findViewById(R.id.pulldownview);
        mPdView.setUpdateHandle(this);
        mBottomToolbarView = (RelativeLayout) root.findViewById(R.id.bottom_bar);
        // The bottom bar replies to the root comment. It does nothing for a logged-out user or
        // when the post, its author or the root comment is missing. When comments on the post are
        // forbidden it shows the post's prompt, only if that prompt is non-empty, and skips the
        // composer.
        mBottomToolbarView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (StaticInfo.getLoginUser() == null) {
                    return;
                }
                Status status = mPresenter.getBlog();
                if (status != null && status.getUser() != null
                        && mPresenter.getRootComment() != null) {
                    if (status.isCommentForbidden()) {
                        if (!TextUtils.isEmpty(status.getCommentDisablePrompt())) {
                            ToastUtils.showLongToast(status.getCommentDisablePrompt());
                        }
                        return;
                    }
                    ComposerLauncherUtil.startComposerForCommentReply(mActivity, status,
                            mPresenter.getRootComment());
                }
            }

        });

        // A single footer instance is created and reused as the load-more row for every getView
        // call that needs it.
        mLoadmoreItem = new CommonLoadMoreImageView(mActivity);

        // Factory item type 4 builds the shared row used for both the "no replies" prompt and
        // inline error text in the adapter.
        ItemData itemData = new ItemData();
        itemData.type = 4;
        mEmptyItemView = DetailWeiboViewFactory.getViewInListView(mActivity, itemData);
        ANCHOR_OFFSET = DisplayUtils.getScreenHeight(mActivity) / 4;
    }

    /**
     * Turns the root cause of a failure into a readable message and shows it in the empty row; a
     * null throwable leaves the row untouched.
     */
    private void dealNetException(Throwable throwable) {
        if (throwable != null) {
            setEmptyGuideView(Utils.translationThrowable(mActivity.getApplicationContext(),
                    Utils.getRootCause(throwable)), true);
        }
    }

    /**
     * Dialog.dismiss can throw IllegalArgumentException once its window is gone. That is
     * swallowed, and the reference is cleared either way so the next showPageProgress starts
     * fresh.
     */
    private void dismissPageProgress() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            try {
                mProgressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // ignore dismiss failures
            }
            mProgressDialog = null;
        }
    }

    /**
     * The full-screen error page is created lazily, hidden, and added to root to fill it.
     * hideErrPage removes and nulls it, so each later error builds a new one.
     */
    private EmptyGuideCommonView getErrorPage() {
        if (emptyGuideCommonView == null) {
            emptyGuideCommonView = new EmptyGuideCommonView(mActivity);
            emptyGuideCommonView.setVisibility(View.GONE);
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
            root.addView(emptyGuideCommonView, params);
        }
        return emptyGuideCommonView;
    }

    /**
     * Brings the pull-down list back. The bottom bar is not restored here; finishLoadingList sets
     * its visibility itself.
     */
    private void hideErrPage() {
        if (emptyGuideCommonView == null) {
            return;
        }
        mPdView.setVisibility(View.VISIBLE);
        emptyGuideCommonView.setVisibility(View.GONE);
        root.removeView(emptyGuideCommonView);
        emptyGuideCommonView = null;
    }

    /**
     * Only rows attached to the ListView are scanned, so the target must already be on screen;
     * anchorItem scrolls it there first. Matching compares getId of the argument against each
     * row's data, cast to JsonComment.
     */
    private void highlightItem(@NonNull final JsonComment item) {
        WBPreconditions.checkNotNull(item);
        for (int i = 0; i < mListView.getChildCount(); i++) {
            if (mListView.getChildAt(i) instanceof IItemChanger) {
                IItemChanger element = ((IItemChanger) mListView.getChildAt(i));
                if (element.getData() != null && item.getId().equals(
                        ((JsonComment) element.getData()).getId())) {
                    if (element.isDividerShowing()) {
                        element.highlight(
                                Theme.getInstance().getDrawableFromIdentifier(
                                        R.drawable.sub_comment_item_highlight));
                    } else {
                        element.highlight(
                                Theme.getInstance().getDrawableFromIdentifier(
                                        R.drawable.sub_comment_item_highlight));
                    }
                }
            }
        }
    }

    /**
     * Does nothing on the last page. Otherwise the footer switches to its loading state before the
     * presenter is asked for the next page.
     */
    private void loadMore() {
        if (mPresenter.getListPresenter(TAB).isEndPage()) {
            return;
        }
        mLoadmoreItem.setLoadingMode();
        mPresenter.loadList(TAB, LOADMORE);
    }

    /**
     * When the message starts with the bad-network string, that prefix is swapped for its UI
     * wording; any other text is shown unchanged. The loading banner is then re-applied with its
     * current visibility, which re-sets its background only if it is showing.
     */
    private void setEmptyGuideView(String text, boolean canShow) {
        Resources r = mActivity.getResources();
        TextView tv =
                (TextView) mEmptyItemView.findViewById(R.id.tvEmptyGuidePrompt);
        tv.setText(text.startsWith(r.getString(R.string.empty_prompt_bad_network)) ?
                text.replace(r.getString(R.string.empty_prompt_bad_network),
                        r.getString(R.string.empty_prompt_bad_network_ui)) : text);
        tv.setTextColor(mTheme.getColorFromIdentifier(R.color.empty_view_text_color));

        mEmptyItemView.setVisibility(View.VISIBLE);
        if (mLoadingView != null) {
            setLoadingShowState(mLoadingView.getVisibility() == View.VISIBLE);
        }
    }

    /**
     * The footer is hidden on the last page and visible otherwise, so an end-page list shows no
     * load-more row.
     */
    private void setLoadMoreItem() {
        if (mPresenter.getListPresenter(TAB).isEndPage()) {
            mLoadmoreItem.setVisibility(View.GONE);
        } else {
            mLoadmoreItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty message, or the generic IO-exception string, gets just a refresh icon and reload
     * button with no title. Any other message becomes the title, with the same bad-network
     * substitution as setEmptyGuideView. The list and bottom bar are hidden behind the error page.
     */
    private void showNetErrorPage(String errorMessage, View.OnClickListener listener) {
        EmptyGuideCommonView errorPage = getErrorPage();
        EmptyGuideCommonView.GuideBuilder builder =
                new EmptyGuideCommonView.GuideBuilder(true, true, true);
        if (TextUtils.isEmpty(errorMessage) || (errorMessage.equals(
                mActivity.getString(R.string.WeiboIOException)))) {
            builder.setButtonIconResid(R.drawable.icon_refresh)
                    .setButtonTitle(mActivity.getString(R.string.contacts_upload_failed_reload))
                    .buttonClick(listener);
        } else {
            builder.setTitle(
                    errorMessage.startsWith(mActivity.getResources().getString(
                            R.string.empty_prompt_bad_network)) ?
                            errorMessage.replace(mActivity.getResources().getString(
                                    R.string.empty_prompt_bad_network),
                                    mActivity.getResources().getString(
                                            R.string.empty_prompt_bad_network_ui)) :
                            errorMessage).setButtonTitle(mActivity.getString(
                    R.string.contacts_upload_failed_reload))
                    .setButtonIconResid(R.drawable.icon_refresh).buttonClick(listener);
        }
        mBottomToolbarView.setVisibility(View.GONE);
        mPdView.setVisibility(View.GONE);
        errorPage.setVisibility(View.VISIBLE);
        errorPage.update(builder);
    }

    /**
     * A new dialog is created on each call and kept in mProgressDialog so dismissPageProgress can
     * close it.
     */
    private void showPageProgress() {
        mProgressDialog = ProgressDialogUtil.createProgressDialog(R.string.loadinfo, mActivity);
        mProgressDialog.show();
    }

    @Override
    public void anchorItem(@NonNull String id) {
        WBPreconditions.checkNotNull(id);
        int i = 0;
        int position = 0;
        for (Object o : getList(TAB)) {
            if (o instanceof FloorCommentViewData) {
                FloorCommentViewData data = ((FloorCommentViewData) o);
                if (data.getComment() != null) {
                    if (data.getComment().getId().equals(id)) {
                        position = i;
                        final int finalPosition = position;
                        final FloorCommentViewData data1 = data;
                        // The selection is posted so it runs after the ListView lays out its new
                        // data.
                        mListView.post(new Runnable() {
                            @Override
                            public void run() {
                                // The list may have shrunk between posting and running, so the
                                // index is checked again before it is used.
                                if (getList(TAB).isEmpty()
                                        || finalPosition >= getList(TAB).size()) {
                                    return;
                                }
                                mListView.setSelectionFromTop(
                                        finalPosition + mListView.getHeaderViewsCount(),
                                        ANCHOR_OFFSET);
                                // The delay gives the newly selected rows time to attach, because
                                // highlightItem only searches attached children.
                                mHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        highlightItem(data1.getComment());
                                    }
                                }, 400);
                            }
                        });
                        return;
                    }
                }
            }
            i++;
        }
    }

    @Override
    public void cancelLoadingList() {

    }

    @Override
    public void deleteItemDone(int tab, @NonNull String id) {
        id = WBPreconditions.checkNotNull(id);
        List<FloorCommentViewData> list = getList(tab);
        if (list.isEmpty()) {
            return;
        }
        Iterator<FloorCommentViewData> iterator = list.iterator();
        while (iterator.hasNext()) {
            JsonComment cmt = iterator.next().getComment();
            if (cmt != null && id.equals(cmt.cmtid)) {
                iterator.remove();
                break;
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void fixListViewSelection() {

    }

    @Override
    public int getCurrentTab() {
        return TAB;
    }

    /**
     * Casts the tab's list presenter to FloorCommentListPresenter, so it fails if any other
     * presenter type is returned.
     */
    public List<FloorCommentViewData> getList(int tab) {
        return ((FloorCommentListPresenter) mPresenter.getListPresenter(tab)).getList();
    }

    @Override
    public Object getSelectedItem() {
        return mSelectedItem;
    }

    @Override
    public void notifyAdapterDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUpdate() {
        refreshUI();
    }

    @Override
    public void preLoadingList(int tab) {

    }

    @Override
    public void setVisible(boolean visibility) {
        root.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
    }

    public void reloadList(int tab) {
        mPresenter.loadList(tab, REFRESH);
    }

    /**
     * Keeps its own copy of the presenter's list, rebuilt on each notifyDataSetChanged, so row
     * counts stay stable between refreshes. Row position equals list index because the ListView
     * has already removed header offsets.
     */
    private class ListAdapter extends BaseAdapter {
        /**
         * Remembers the index of the last item of type 5, or -1 if none, which getView uses to set
         * the spacing around that row and the header above it.
         */
        private final List<FloorCommentViewData> mAdapterList = new ArrayList<FloorCommentViewData>();
        private Throwable throwable;
        private int insertCommentPosition;

        /**
         * Rebuilds the copy and, as it walks the list, records the index of the last item of type
         * 5, or -1 if none.
         */
        private void loadList() {
            mAdapterList.clear();
            insertCommentPosition = -1;
            List<FloorCommentViewData> list = getList(TAB);
            for (int i = 0; i < list.size(); i++) {
                FloorCommentViewData item = list.get(i);
                mAdapterList.add(item);
                if (item.getType() == 5) {
                    insertCommentPosition = i;
                }
            }
        }

        /**
         * Bundles one row for DetailWeiboViewFactory: the factory item type, the recycled view,
         * the row's data, suffix code 3, the end-of-list flag and the current post.
         */
        private ItemData prepareItemData(int position, int itemType, @Nullable View convertView,
                boolean isEnd) {
            ItemData itemData = new ItemData();
            itemData.type = itemType;
            itemData.convertView = convertView;
            itemData.data = mAdapterList.get(position);
            itemData.suffixCode = 3;
            itemData.isEnd = isEnd;
            itemData.blog = mPresenter.getBlog();
            return itemData;
        }

        @Override
        public int getCount() {
            if ((mPresenter.getListPresenter(TAB).isTaskRunning()
                    && mPresenter.getListPresenter(TAB).getPage() == 1 && getList(TAB).isEmpty())
                    || mAdapterList.isEmpty()) {
                return 1;

            } else if (mPresenter.getListPresenter(TAB).isEndPage()) {
                return mAdapterList.size();

            } else {
                return mAdapterList.size() + 1;
            }
        }

        @Override
        public Object getItem(int position) {
            return mAdapterList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int size = mAdapterList.size();
            if (position == size + 1) {
                setLoadMoreItem();
                convertView = mLoadmoreItem;
                return convertView;
            }

            if (position == size) {
                if (getList(TAB).isEmpty()) {
                    convertView = mEmptyItemView;
                    if (throwable == null) {
                        if (mLoadingView.getVisibility() == View.VISIBLE) {
                            convertView.setVisibility(View.GONE);
                            return convertView;
                        }
                        setEmptyGuideView(mActivity.getString(R.string.subcomment_no_reply), false);
                    } else {
                        dealNetException(throwable);
                    }
                } else {
                    setLoadMoreItem();
                    convertView = mLoadmoreItem;
                }
                return convertView;
            }

            // Item types are mapped to factory types: 4→8 header, 5→10 unread flag, 0→5, 2→7 and
            // 1→6 reply row. The end flag is true only for the final item when the last page has
            // been reached.
            FloorCommentViewData data = (FloorCommentViewData) mAdapter.getItem(position);
            int itemType = data.getType();
            switch (itemType) {
                case 4:
                    ItemData itemData =
                            prepareItemData(position, 8,
                                    convertView,
                                    (position == size - 1) && mPresenter.getListPresenter(
                                            TAB).isEndPage());
                    convertView = DetailWeiboViewFactory.getViewInListView(mActivity, itemData);
                    ((FloorCommentHeaderView) convertView).setOnFilterSelectedListener(
                            (FloorCommentListPresenter) mPresenter.getListPresenter(TAB));
                    ((FloorCommentHeaderView) convertView).showBottomLine(
                            (insertCommentPosition == -1) || insertCommentPosition > 1);
                    break;

                case 5:
                    ItemData subData = prepareItemData(position, 10,
                            convertView, (position == size - 1) && mPresenter.getListPresenter(TAB)
                                    .isEndPage());
                    convertView = DetailWeiboViewFactory.getViewInListView(mActivity, subData);
                    ((FeedUnreadFlagSubView) convertView).hideTopMargin(insertCommentPosition == 1);
                    break;
                case 0:
                    ItemData subData1 = prepareItemData(position, 5,
                            convertView, (position == size - 1) && mPresenter.getListPresenter(TAB)
                                    .isEndPage());
                    convertView = DetailWeiboViewFactory.getViewInListView(mActivity, subData1);
                    break;
                case 2:
                    ItemData subData3 = prepareItemData(position, 7,
                            convertView, (position == size - 1) && mPresenter.getListPresenter(TAB)
                                    .isEndPage());
                    convertView = DetailWeiboViewFactory.getViewInListView(mActivity, subData3);
                    break;
                case 1:
                    ItemData subData2 = prepareItemData(position, 6,
                            convertView, (position == size - 1) && mPresenter.getListPresenter(TAB)
                                    .isEndPage());
                    convertView = DetailWeiboViewFactory.getViewInListView(mActivity, subData2);
                    // The last reply row gets its own background selector. Its like button sends
                    // logged-out users to login, and its comment button asks the list presenter to
                    // reply at this position when a post is available.
                    if (position == size - 1) {
                        ((SubCommentItemView) convertView).changeBackground(R.drawable.child_floor_comment_bg_selector);
                    }
                    final FloorCommentViewData finalData = mAdapterList.get(position);
                    ((SubCommentItemView) convertView).addLikedListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (StaticInfo.isLoginUser()) {
                                mPresenter.likeComment(finalData.getComment());
                            } else {
                                StaticInfo.gotoLoginActivity(mActivity);
                            }
                        }
                    });
                    ((SubCommentItemView) convertView).addCommentListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mPresenter.getListPresenter(TAB) instanceof FloorCommentListPresenter) {
                                Status status = mPresenter.getBlog();
                                if (status != null) {
                                    ((FloorCommentListPresenter) mPresenter.getListPresenter(TAB))
                                            .postComment(position, status);
                                }
                            }
                        }
                    });
                    break;

                default:
                    convertView = null;
            }
            return convertView;
        }

        @Override
        public void notifyDataSetChanged() {
            loadList();
            super.notifyDataSetChanged();
        }

        private void setThrowable(Throwable thr) {
            this.throwable = thr;
        }
    }

    @Override
    public void finishLoadingList(int tab, Object data, Throwable throwable) {
        setLoadingShowState(false);
        mBottomToolbarView.setVisibility(View.VISIBLE);
        if (mPdView != null) {
            mPdView.endUpdate(new Date());
        }
        // With no data, a stored throwable is put in the adapter and the rows refreshed before the
        // error-page checks below run.
        if (data == null) {
            if (mThr != null) {
                mAdapter.setThrowable(mThr);
            }
            mAdapter.notifyDataSetChanged();
            mLoadmoreItem.setNormalMode();
        }
        setPageProgressVisible(false);
        boolean isNetErr = false;
        if (data != null) {
            FloorCommentList list = (FloorCommentList) data;
            JsonComment origin = list.getParentComment();
            // A parent comment without its own post borrows the list's post before the header is
            // drawn from it.
            if (origin != null && origin.status == null) {
                origin.status = list.getBlog();
            }
            if (origin != null) {
                updateHeader(origin);
                // The bottom bar stays hidden when replies to the parent comment are disabled.
                if (origin.isReplyDisable()) {
                    mBottomToolbarView.setVisibility(View.GONE);
                } else {
                    mBottomToolbarView.setVisibility(View.VISIBLE);
                }
            }
            if (titleDelegate != null) {
                // The title is filled with the total reply count; with no delegate set the title
                // is left alone.
                setTitle(String.format(mActivity.getResources().getString(R.string.sub_comment_title),
                        list.getTotalNum() + ""));
            }

        }

        if (data != null) {
            // State 1 shows the post-deleted page and state 2 the comment-deleted page; either
            // counts as an error, so the error page stays up and anchoring is skipped.
            int state = ((FloorCommentList) data).getStateCode();
            if (state == 1) {
                isNetErr = true;
                showNoDataErrorPage(mActivity.getString(R.string.msg_blog_deleted));
            } else if (state == 2) {
                isNetErr = true;
                showNoDataErrorPage(mActivity.getString(R.string.msg_comment_deleted));
            }
        } else {
            // A full-page network error is shown only while the header has never been filled.
            // After updateHeader has run, the failure reaches the user only through the adapter's
            // empty row.
            if (throwable != null && !mIsHeadInit) {
                isNetErr = true;
                showNetErrorPage(
                        Utils.translationThrowable(mActivity, Utils.getRootCause(throwable)),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The retry button shows its loading state, then reloads from the
                                // first page.
                                emptyGuideCommonView.setLoadingMode();
                                reloadList(TAB);
                            }
                        });
            }
        }
        if (!isNetErr) {
            hideErrPage();
        }
        setVisible(true);
        mLoadmoreItem.setNormalMode();
        // The latest throwable, possibly null, always replaces the adapter's, so a later
        // successful load clears any earlier error text.
        mAdapter.setThrowable(throwable);
        mAdapter.notifyDataSetChanged();
        if (!isNetErr) {
            // Anchoring runs only when no error page is shown, so the target row exists in the
            // list.
            if (mPresenter.needAnchord()) {
                anchorItem(mPresenter.getAnchorId());
            }
        }
    }

    @Override
    public void setListViewSelection(int position) {
        mListView.setSelection(position + mListView.getHeaderViewsCount());
    }

    @Override
    public void setPageProgressVisible(boolean visible) {
        if (visible) {
            showPageProgress();
        } else {
            dismissPageProgress();
        }
    }

    @Override
    public void setSeletecedItem(Object selectedItem) {
        mSelectedItem = selectedItem;
    }

    @Override
    public void setTopRoundBackground(boolean visible) {
        CommentViewHelper.applyViewFlag(this, visible);
    }

    @Override
    public void setUpdateTitleDelegate(final UpdateTitleDelegate titleDelegate) {
        this.titleDelegate = titleDelegate;
    }

    @Override
    public void initSkin() {
        root.setBackgroundColor(Color.WHITE);
        mPdView.initSkin();
        mLoadingView.setBackgroundColor(Color.WHITE);
        headView.initSkin();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        CommentPictureUtil.notificationComponentStateScroll(view, firstVisibleItem, visibleItemCount,
                totalItemCount);
        if (headView != null) {
            headView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        retrievable =
                ((firstVisibleItem + visibleItemCount == totalItemCount) && totalItemCount > 0
                        && totalItemCount > visibleItemCount);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position - mListView.getHeaderViewsCount() < 0) {
            refreshUI();
            return;

        } else if (getList(TAB).isEmpty()) {
            refreshUI();
            return;
        }
        if (mLoadmoreItem == view) {
            loadMore();
            return;
        }
        position = position - mListView.getHeaderViewsCount();
        FloorCommentListPresenter presenter =
                ((FloorCommentListPresenter) mPresenter.getListPresenter(TAB));
        Status status = mPresenter.getBlog();
        if (status != null) {
            presenter.onItemClick(position, view, status);
        }
    }

    @Override
    public void setPresenter(@NonNull SubCommentContract.Presenter presenter) {
        mPresenter =
                new WeakReferenceDelegate<SubCommentContract.Presenter>().bind(WBPreconditions.checkNotNull(presenter));
        mAdapter = new ListAdapter();
        mListView.setAdapter(mAdapter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        CommentPictureUtil.notificationComponentStateChanged(view, scrollState);
        if (headView != null) {
            headView.onScrollStateChanged(view, scrollState);
        }
        if (getList(TAB).isEmpty()) {
            return;
        }
        if (scrollState == SCROLL_STATE_IDLE && retrievable) {
            retrievable = false;
            loadMore();
        }
    }

    private void refreshUI() {
        reloadList(TAB);
    }

    /**
     * The delegate is called without a null check, so callers check titleDelegate first, as
     * finishLoadingList does.
     */
    private void setTitle(String title) {
        titleDelegate.updateTitle(title);
    }

    /**
     * The parameter only decides whether the loading banner is shown. When shown it gets the
     * middle-comment background; otherwise it is set to GONE.
     */
    public void setLoadingShowState(boolean hasMore) {
        if (mLoadingView == null) {
            return;
        }
        if (hasMore) {
            mLoadingView.setBackgroundDrawable(
                    mTheme.getDrawableFromIdentifier(R.drawable.statusdetail_comment_background_middle));
            mLoadingView.setVisibility(View.VISIBLE);
        } else {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setLoadingShowTop() {
        setLoadingShowState(true);
        mListView.setSelection(0);
    }

    /**
     * Unlike showNetErrorPage, this page shows only the given title and offers no reload button;
     * the list and bottom bar are hidden behind it.
     */
    public void showNoDataErrorPage(String msg) {
        EmptyGuideCommonView errorPage = getErrorPage();
        EmptyGuideCommonView.GuideBuilder builder =
                new EmptyGuideCommonView.GuideBuilder(false, true, false);
        builder.setTitle(msg);
        errorPage.update(builder);
        mBottomToolbarView.setVisibility(View.GONE);
        mPdView.setVisibility(View.GONE);
        errorPage.setVisibility(View.VISIBLE);
    }

    /**
     * Filling the header sets mIsHeadInit, which later stops finishLoadingList from covering the
     * thread with the full network error page.
     */
    public void updateHeader(@NonNull JsonComment comment) {
        WBPreconditions.checkNotNull(comment);
        if (comment != null) {
            headView.update(comment, true, mPresenter.getBlog());
            mIsHeadInit = true;
        }
    }

    @Override
    public void setReadMode(int mode) {
        readMode = mode;
        if (headView != null) {
            headView.setReadMode(readMode);
        }
    }

    /**
     * Handles actions raised by the root-comment header. Every action works on the presenter's
     * root comment and post, not on a list row.
     */
    private class HeadViewDelegate implements SubCommentHeadView.Delegate {

        private void doItemMenu(final JsonComment cmt, final Status status, final String menu,
                View anchorView) {

            Resources resources = mActivity.getResources();
            if (menu.equals(resources.getString(R.string.itemmenu_reply_comment))) {
                if (StaticInfo.getLoginUser() == null) {
                    return;
                }
                if (status.getUser() != null && cmt != null) {
                    ComposerLauncherUtil.startComposerForCommentReply(
                            mActivity, status, cmt);
                }
            } else if (menu.equals(resources.getString(R.string.itemmenu_forward))) {
                if (status.getUser() != null && cmt != null) {
                    ComposerLauncherUtil.startComposerForForwardReply(
                            mActivity, status, cmt);
                }
            } else if (menu.equals(resources.getString(R.string.itemmenu_delete_comment))) {
                mActivity.showDialog(1005);
            } else if (menu.equals(resources.getString(R.string.copy))) {
                String nickName = cmt.getNick();
                mPresenter.copyContent(
                        "@" + nickName + ": "
                                + cmt.content,
                        mPresenter.getCurrentUrlList());

            } else if (menu.equals(resources.getString(R.string.report_weibo_title))
                    || menu.equals(resources.getString(R.string.itemmenu_report_comment))) {
                SchemeUtils.openScheme(Utils.getWBContextFromContext(mActivity),
                        String.format(
                                "https://m.weibo.cn/report/comment?rid=%1$s&uid=%2$s&entry=client",
                                cmt.cmtid, cmt.user.id));
            }

        }

        /**
         * Stops with a toast if the root comment or post is missing, and otherwise marks the root
         * comment as selected. The chosen item's text goes to doItemMenu with the post read again
         * at click time. The list presenter may append comment details before the sheet opens at
         * the bottom.
         */
        private void showItemMenu(View anchorView) {
            final JsonComment cmt = mPresenter.getRootComment();
            if (cmt == null) {
                ToastUtils.showShortToast("parent comment is null");
                return;
            }
            Status status = mPresenter.getBlog();
            if (status == null) {
                ToastUtils.showShortToast("status is null");
                return;
            }
            setSeletecedItem(cmt);

            List<WeiboDialog.ChoiceItem> mMenus = getMenuContent(cmt, status);

            WeiboDialog.Builder builder = WeiboDialog.Builder.createSingleChoiceDialog(mActivity,
                    new WeiboDialog.OnExtSingleChoiceDialogClickListener() {
                        @Override
                        public void onClick(WeiboDialog.ChoiceItem item, View v) {
                            final String itemText = item.itemText;
                            // getOuter reaches the enclosing view's presenter from inside the
                            // anonymous listener.
                            doItemMenu(cmt, getOuter().mPresenter.getBlog(), itemText, anchorView);
                        }

                        @Override
                        public void onClick(String item, View v) {

                        }
                    });

            builder.setSingleChoiceStringMenus(mMenus.toArray(new WeiboDialog.ChoiceItem[0]));
            ListContract.Presenter listPresenter = mPresenter.getListPresenter(TAB);
            if (listPresenter instanceof FloorCommentListPresenter) {
                ((FloorCommentListPresenter) (listPresenter)).appendCommentInfo(builder, cmt);
            }

            builder.setContextCenter(true);
            builder.showBottom();
        }

        @Override
        public void showMenu(View commentArea) {
            showItemMenu(commentArea);
        }

        @Override
        public void clickLike() {
            if (!StaticInfo.isLoginUser()) {
                StaticInfo.gotoLoginActivity(mActivity);
                return;
            }
            mPresenter.likeComment(mPresenter.getRootComment());
        }

        @Override
        public void clickComment() {
            if (mPresenter.getListPresenter(TAB) instanceof FloorCommentListPresenter) {
                Status status = mPresenter.getBlog();
                if (status != null) {
                    ((FloorCommentListPresenter) mPresenter.getListPresenter(TAB)).postComment(
                            new FloorCommentViewData(0, mPresenter.getRootComment()), status);
                }
            }
        }

        @Override
        public void viewRawBlog() {
            if ("detail_weibo".equals(mPresenter.getRootCommentFrom())) {
                mActivity.finish();
                return;
            }
            if (mPresenter.getBlog() != null) {
                Uri uri = new DetailSchemeUtil.DetailSchemeBuidler().setBlogId(
                        mPresenter.getBlog().getId())
                        .setBulletinType(mPresenter.getBlog().getIsShowBulletin())
                        .build();
                Router.getInstance().build(uri)
                        .navigation(mActivity);
                mActivity.finish();
                return;
            }
            mActivity.finish();

        }

        /**
         * Builds the menu in this order: reply when comments are not forbidden and the comment
         * allows replies; forward when the presenter and post allow it; copy always; report for a
         * comment by someone else; and delete, in the main colour, when the post or the comment
         * belongs to the current user. Report and delete need a logged-in user. Each web link in
         * the content, after short URLs are removed, is added last as its own entry.
         */
        protected List<WeiboDialog.ChoiceItem> getMenuContent(JsonComment cmt, Status status) {
            Resources resources = mActivity.getResources();
            List<WeiboDialog.ChoiceItem> menus = new ArrayList<>();
            User currentUser = StaticInfo.getUser();

            boolean commentForbidden = status.isCommentForbidden();
            boolean canComment = !commentForbidden && cmt != null && !cmt
                    .isReplyDisable();
            if (canComment) {
                menus.add(WeiboDialog.ChoiceItem.string2ChoiceItem(
                        resources.getString(R.string.itemmenu_reply_comment)));

            }

            boolean canForward = mPresenter.isBlogForwardable() && !commentForbidden && status
                    .canShare() && status.canFoward();
            if (canForward) {
                menus.add(WeiboDialog.ChoiceItem.string2ChoiceItem(
                        resources.getString(R.string.itemmenu_forward)));
            }

            menus.add(WeiboDialog.ChoiceItem.string2ChoiceItem(
                    resources.getString(R.string.copy)));
            if (cmt != null && currentUser != null) {
                if (!cmt.getUid().equals(currentUser.getUid())) {
                    menus.add(WeiboDialog.ChoiceItem.string2ChoiceItem(
                            resources.getString(R.string.itemmenu_report_comment)));
                }
                WeiboDialog.ChoiceItem deleteItem = null;
                if (status.isMyselfStatus(currentUser)) {
                    deleteItem = WeiboDialog.ChoiceItem.string2ChoiceItem(resources.getString(
                            R.string.itemmenu_delete_comment), false);
                } else {
                    if (cmt.getUid() != null && cmt.getUid().equals(currentUser.getUid())) {
                        deleteItem = WeiboDialog.ChoiceItem.string2ChoiceItem(resources.getString(
                                R.string.itemmenu_delete_comment), false);
                    }

                }
                if (deleteItem != null) {
                    if (mActivity != null) {
                        deleteItem.itemTextColor = ColorUtils.getMainColor();
                    }
                    menus.add(deleteItem);
                }
            }
            if (cmt != null) {
                String content =
                        Utils.removeShortUrlFromString(cmt.content, cmt.getUrlCards(), 0);
                Pattern pattern = Utils.getWebPattern();
                Matcher matcher = pattern.matcher(content);
                while (matcher.find()) {
                    menus.add(WeiboDialog.ChoiceItem.string2ChoiceItem(matcher.group()));
                }
            }
            return menus;
        }

        /**
         * Gives anonymous listeners inside this delegate an explicit reference to the enclosing
         * view.
         */
        final SubCommentView getOuter() {
            return SubCommentView.this;
        }

    }
}
