/*
 * Hosts the detail screen for a single post by creating a view through createView, binding a
 * presenter to that view, and forwarding lifecycle events to both. The presenter is started on the
 * first resume, and on later resumes it is restarted only when it reports that the user has
 * changed. Screens opened with the widget flag check login after a short delay and finish whenever
 * they are stopped. Delete and copy confirmations are built as managed dialogs keyed by integer
 * ids, and each choice calls back into the presenter. The guide manager is registered on create,
 * dismissed on pause or when a drag starts, and released on destroy.
 */
package com.sina.wbsupergroup.feed.detail;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.utils.CommentUtil;
import com.sina.wbsupergroup.feed.detail.view.CommentDeleteDialogContentView;
import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.wbsupergroup.sdk.guide.GuideManager;
import com.sina.wbsupergroup.sdk.guide.GuideType;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.weibo.wcff.utils.StaticInfo;
import com.sina.weibo.wcff.utils.WeiboDialog;

import java.util.ArrayList;
import java.util.List;

public class DetailWeiboActivity extends AbstractActivity {

    public static final int COME_FROM_FRIEND_CIRCLE = 0;
    public static final String FETCH_BLOG_MODE_NEXT = "next";

    public static final String EXTRA_IS_HOME_FEED = "is_home_feed";

    public static final String FLAG_WIDGET = "FLAG_WIDGET";
    public static final int DIALOG_ALERT_SRC_COPY = 1002;
    public static final int DIALOG_ALERT_REASON_COPY = 1003;

    public static final String KEY_TAB = "KEY_TAB"; // 需要显示哪个tab，转发，评论，赞
    public static final String KEY_NEED_SCROOLTAB = "KEY_NEED_SCROOLTAB";// 是否需要滚到中部tab位置
    public static final String KEY_SCROOL_TO_PRODUCT = "KEY_SCROOL_TO_PRODUCT";// 是否需要滚到电商产品的位置

    public static final String KEY_NEED_HIGHTLIGHTED_AND_ARCHORED = "KEY_NEED_HIGHTLIGHTED_AND_ARCHORED";// 指定评论hightlight及anchored
    public static final String KEY_NEED_READLOAD_DATA = "KEY_NEED_READLOAD_DATA";// 是否需要清空结构，重新拉去数据
    public static final String KEY_STATUS_HEIGHT_SCALE = "status_height_scale";// 状态栏的比例
    /**
     * Equals the number of tab indices declared below, FORWARD_TAB through COMMENT_APPROVAL_TAB (0
     * to 3).
     */
    public static final int TAB_AMOUNT = 4;
    public static final int FORWARD_TAB = 0, COMMENT_TAB = 1,
            LIKED_TAB = 2, COMMENT_APPROVAL_TAB = 3;

    public static final String EXTRA_COME_FROM = "key_come_from";
    public static final String KEY_MBLOG = "KEY_MBLOG";

    public static final String AD_PROMOTION = "ad_promotion";
    public static final String EXTRA_IGNORE_CONFIG_MBLOGBUTTONS = "ignore_config_mblogbuttons";
    public static final String EXTRA_COMMENT_ID = "KEY_COMMENT_ID";
    public static final String PREFS_KEY_CONFIG_TAB = "PREFS_KEY_CONFIG_TAB";

    public static final String EXTRA_COMMENT_TYPE = "EXTRA_COMMENT_TYPE";
    public static final String EXTRA_COMMENT_TYPE_NEW = "EXTRA_COMMENT_TYPE_NEW";
    public static final String EXTRA_FROMLOG = "com.sina.weibo.intent.extra.fromlog";
    // 与EXTRA_COMMENT_TYPE搭配使用
    public static final int COMMENT_TYPE_COMMON = 0;
    public static final int COMMENT_TYPE_RELEATED = 1;
    public static final String ACTION_INTERCEPT_DRAFT = "ACTION_INTERCEPT_DRAFT";

    public static final int DIALOG_COMMENT_DELETE = 1005;
    public static final int DIALOG_FORWARD_DELETE = 1007;

    protected DetailWeiboContract.View<DetailWeiboContract.Presenter> mView;
    private DetailWeiboPresenter mPresenter;

    /**
     * Stays true until the first doInit call, which separates the initial start from later
     * resumes.
     */
    private boolean first = true;
    /**
     * Copied into the presenter inside createPresenter, so any change must happen before onCreate
     * calls that method.
     */
    private boolean mCommentApprovalEnable = false;

    /**
     * The first call starts the presenter unconditionally. Later calls restart it only when
     * userChanged reports a different user, and they sync the user before starting so the reload
     * uses the new account. A plain resume with the same user does nothing here.
     */
    private void doInit() {
        if (first) {
            first = false;
            mPresenter.start();
        } else if (mPresenter.userChanged()) {
            mPresenter.syncUser();
            mPresenter.start();
        }
    }

    /**
     * Relies on mView already being assigned, which onCreate ensures by calling createView first.
     * A subclass can override this to supply its own presenter.
     */
    protected DetailWeiboPresenter createPresenter() {
        DetailWeiboPresenter detailWeiboPresenter = new DetailWeiboPresenter(mView);
        detailWeiboPresenter.setCommentApprovalEnable(mCommentApprovalEnable);
        return detailWeiboPresenter;
    }

    /**
     * 登录检测
     */
    protected final void doCheckLogin() {
        // A logged-in user continues to doInit. Otherwise the login screen opens and the presenter
        // is not started in this pass.
        if (StaticInfo.isLoginUser()) {
            doInit();
        } else {
            StaticInfo.gotoLoginActivity(this);
        }
    }

    /**
     * 获取删除菜单内容
     *
     * @return ChoiceItem List
     */
    protected List<WeiboDialog.ChoiceItem> getMenuContent() {
        // Holds a single item carrying the "ok" string. Both delete dialogs compare the tapped
        // item's text with that same string, so an override must keep this item or deletion can
        // never be triggered.
        Resources res = getResources();
        List<WeiboDialog.ChoiceItem> itemList = new ArrayList<>();
        itemList.add(WeiboDialog.ChoiceItem.string2ChoiceItem(res.getString(R.string.ok)));
        return itemList;
    }

    @Override
    public String getUICode() {
        // Returns a fixed code while no presenter exists, for example when this is queried before
        // onCreate assigns mPresenter.
        if (mPresenter != null)
            return mPresenter.getUiCode();
        else
            return "30000275";
    }

    @Override
    public String getFid() {
        return "100803_-_lchome";
    }

    /**
     * 处理横竖屏入口
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The view adjusts itself before the superclass processes the new configuration.
        mView.doConfigrationChanged();
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view must exist and be set as content before the presenter is created, because
        // createPresenter passes mView to it.
        mView = createView();
        setContentView(mView.getLayoutView());
        mPresenter = createPresenter();
        mPresenter.setActivity(this);
        // The installed handler reports false from handleWithoutToast and ignores handle calls.
        mPresenter.setErrorEventHandler(new DetailWeiboContract.Presenter.ErrorEventHandler() {
            @Override
            public boolean handleWithoutToast(Throwable error) {
                return false;
            }

            @Override
            public void handle(Throwable error, boolean refresh) {

            }
        });

        // Runs after the activity and the error handler are set, so init can use them. start
        // itself is deferred to onResume through doInit.
        mPresenter.init();

        initSkin();
        GuideManager.getInstance().register(getActivity());
    }

    protected DetailWeiboContract.View<DetailWeiboContract.Presenter> createView() {
        return new DetailWeiboView(this);
    }

    /**
     * Each id's dialog is built here once and then reused, while onPrepareDialog refreshes the
     * comment-delete dialog before every show. An id not listed here yields null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialogs = null;
        switch (id) {
            case DIALOG_ALERT_SRC_COPY:
                String[] srcAlertDialogList = getResources().getStringArray(
                        R.array.src_dialog_list);
                WeiboDialog.Builder srcCopyBuilder = WeiboDialog.Builder
                        .createSingleChoiceDialog(
                                this,
                                new WeiboDialog.OnExtSingleChoiceDialogClickListener() {

                                    @Override
                                    public void onClick(WeiboDialog.ChoiceItem item, View view) {
                                        // Only the entry whose text matches the copy-source string
                                        // acts. It copies the header's original retweet text
                                        // together with the presenter's current URL list.
                                        if (item.itemText
                                                .equals(getString(R.string.copy_src_blog))) {
                                            mPresenter.copyContent(mView.getHeader().getOriRetweet(),
                                                    mPresenter.getCurrentUrlList());
                                        }
                                    }

                                    @Override
                                    public void onClick(String selected, View view) {

                                    }
                                });
                srcCopyBuilder.setSingleChoiceStringMenus(srcAlertDialogList);
                dialogs = srcCopyBuilder.build();

                break;
            case DIALOG_ALERT_REASON_COPY:
                String[] reasonAlertDialog = getResources().getStringArray(R.array.reason_dialog_list);
                WeiboDialog.Builder reasonCopyBuilder = WeiboDialog.Builder
                        .createSingleChoiceDialog(
                                this,
                                new WeiboDialog.OnExtSingleChoiceDialogClickListener() {

                                    @Override
                                    public void onClick(WeiboDialog.ChoiceItem item, View view) {
                                        if (item.itemText
                                                .equals(getString(R.string.copy_reason_blog))) {
                                            // Same pattern as the source copy above, but it copies
                                            // the header's original reason text instead.
                                            mPresenter.copyContent(mView.getHeader().getOriReason(),
                                                    mPresenter.getCurrentUrlList());
                                        }
                                    }

                                    @Override
                                    public void onClick(String selected, View view) {

                                    }
                                });
                reasonCopyBuilder.setSingleChoiceStringMenus(reasonAlertDialog);
                dialogs = reasonCopyBuilder.build();
                break;
            case DIALOG_FORWARD_DELETE:
                // The bottom dialog shows the generic delete prompt, and only the "ok" item from
                // getMenuContent triggers deleteForward.
                List<WeiboDialog.ChoiceItem> delForwardItems = getMenuContent();
                WeiboDialog.Builder builder3 = WeiboDialog.Builder.createSingleChoiceDialog(this,
                        new WeiboDialog.OnExtSingleChoiceDialogClickListener() {

                            @Override
                            public void onClick(WeiboDialog.ChoiceItem item, View view) {
                                if (item.itemText.equals(getResources().getString(R.string.ok))) {
                                    mPresenter.deleteForward();
                                }
                            }

                            @Override
                            public void onClick(String selected, View view) {

                            }
                        });
                builder3.setContentText(getResources()
                        .getString(R.string.delete_weibo_or_not));
                builder3.setSingleChoiceStringMenus(delForwardItems.toArray(new WeiboDialog.ChoiceItem[]{}));
                builder3.setContextCenter(true);
                dialogs = builder3.buildBottomdialog();
                break;
            case DIALOG_COMMENT_DELETE:
                // Kept final so the prompt callback can read it. On confirm, the comment is
                // deleted and the block-commenter checkbox state is passed along.
                final CommentDeleteDialogContentView view = new CommentDeleteDialogContentView(this);
                WeiboDialog.Builder builder2 = WeiboDialog.Builder.createPromptDialog(this,
                        (confirmed, cancelled, other) -> {
                            if (confirmed) {
                                mPresenter.deleteComment(view != null && view.isBlockCommenterChecked());
                            }
                        });

                Object object = mView.getSelectedItem();

                // When the selected item is anything other than a JsonComment, null is passed on
                // to build the prompt.
                JsonComment jsonComment = (object instanceof JsonComment) ? (JsonComment) object : null;
                String title = CommentUtil.getDeleteCommentPrompt(DetailWeiboActivity.this, jsonComment);
                view.getTextContent().setText(title);
                builder2.setTitleText(title)
                        .setContentView(view)
                        .setButton1Text(getString(R.string.ok))
                        .setButton2Text(getString(R.string.cancel));
                dialogs = builder2.build();
                break;
            // Builds the post-delete dialog. Its text is the post's own delete text when the
            // presenter has a post and that text is non-empty, and the generic prompt otherwise.
            case 1001: {
                String deleteText = null;
                if (mPresenter.getBlog() != null)
                    deleteText = mPresenter.getBlog().getArticleDeleteText();
                final List<WeiboDialog.ChoiceItem> items = getMenuContent();
                WeiboDialog.Builder builder = WeiboDialog.Builder.createSingleChoiceDialog(this,
                        new WeiboDialog.OnExtSingleChoiceDialogClickListener() {

                            @Override
                            public void onClick(WeiboDialog.ChoiceItem item, View view) {
                                if (item.itemText.equals(getResources().getString(R.string.ok))) {
                                    mPresenter.deleteBlog();
                                }

                            }

                            @Override
                            public void onClick(String seletedString, View view) {

                            }
                        });
                builder.setContentText(TextUtils.isEmpty(deleteText) ? getResources()
                        .getString(R.string.delete_weibo_or_not) : deleteText);
                builder.setSingleChoiceStringMenus(items.toArray(new WeiboDialog.ChoiceItem[]{}));
                builder.setContextCenter(true);
                dialogs = builder.buildBottomdialog();
                break;
            }
        }
        return dialogs;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GuideManager.getInstance().release();
        // The presenter is released after the guide manager, once the superclass has finished
        // destroying.
        mPresenter.release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mView.doPause();
        GuideManager.getInstance().dismissSpecifyGuide(GuideType.GUIDE_TYPE_SQUAT_COMMENT_FOLLOW);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // Dialogs are cached per id, so the selected comment may differ between shows of the same
        // dialog.
        switch (id) {
            // Re-reads the selection and rewrites the prompt text. It then styles the dialog with
            // a flag that is true when no comment is selected or when the selection is the user's
            // own comment.
            case DIALOG_COMMENT_DELETE: {
                // Assumes the dialog built for this id is a WeiboDialog CustomDialog, since the
                // cast would fail otherwise.
                WeiboDialog.CustomDialog customDialog = (WeiboDialog.CustomDialog) dialog;
                final Object selected = mView.getSelectedItem();
                final JsonComment comment = (selected instanceof JsonComment) ? (JsonComment) selected : null;
                String title = CommentUtil.getDeleteCommentPrompt(DetailWeiboActivity.this, comment);
                View view = customDialog.mBuilder.getContentView();
                if (view instanceof CommentDeleteDialogContentView) {
                    ((CommentDeleteDialogContentView) view).getTextContent().setText(title);
                }
                CommentDeleteDialogContentView.setCommentDeleteDialogStyle(customDialog, comment == null || comment.isMyComment());
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences sp = getSharedPreferences("readmode", 0);
        // Defaults to 0 when nothing is stored. It is read on every resume, so a change saved
        // elsewhere takes effect on return.
        final int reMode = sp.getInt("readmode", 0);
        mPresenter.setReadMode(reMode);
        Intent intent = getIntent();
        // A widget launch waits 100 ms and then checks login, while other launches initialise
        // immediately. For example, opening from the widget while logged out leads to the login
        // screen without starting the presenter.
        if (intent.getBooleanExtra(FLAG_WIDGET, false)) {
            Handler mHandler = new Handler();
            mHandler.postDelayed(() -> doCheckLogin(), 100);
        } else {
            doInit();
        }
        // Runs on every resume, including before the delayed widget check has completed.
        mView.doResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pushes the post's state back to the feed on each stop. Widget-launched screens are then
        // finished, so they never stay in the back stack.
        mPresenter.updateFeedBlog();
        Intent intent = getIntent();
        if (intent.getBooleanExtra(FLAG_WIDGET, false)) {
            finish();
        }
    }

    public void initSkin() {
        mView.initSkin();
    }

    @Override
    public void onScrollStateChange(int state, float scrollProportion) {
        // Only the start of a drag dismisses the guide. Settling and idle states leave it showing.
        if (state == RecyclerView.SCROLL_STATE_DRAGGING) {
            GuideManager.getInstance().dismissSpecifyGuide(GuideType.GUIDE_TYPE_SQUAT_COMMENT_FOLLOW);
        }
    }
}
