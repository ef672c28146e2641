/*
 * Comment screen for the immersive video stream: it connects a VICommentView to a
 * VICommentPresenter, forwards lifecycle and key events to both, and builds the confirm and copy
 * dialogs. onCreate creates the view first because createPresenter hands mView to the presenter's
 * constructor; both creation methods can be overridden. Loading happens in doInit, which starts
 * the presenter on the first resume and afterwards only when the signed-in user has changed.
 * Launches that carry FLAG_WIDGET check login before loading and finish as soon as the activity
 * stops.
 */
package com.sina.wbsupergroup.video.immersionstream.comment;

import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.DetailWeiboContract;
import com.sina.wbsupergroup.feed.detail.utils.CommentUtil;
import com.sina.wbsupergroup.feed.detail.view.CommentDeleteDialogContentView;
import com.sina.wbsupergroup.foundation.action.VICommentEvent;
import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.wbsupergroup.sdk.guide.GuideManager;
import com.sina.wbsupergroup.sdk.guide.GuideType;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.wbsupergroup.video.detail.utils.FragmentSubCommentUtils;
import com.sina.weibo.wcfc.utils.ImmersiveManager;
import com.sina.weibo.wcff.utils.StaticInfo;
import com.sina.weibo.wcff.utils.WeiboDialog;

import java.util.ArrayList;
import java.util.List;

public class VICommentActivity extends AbstractActivity {
    /**
     * Boolean intent extra. When true, onResume runs the login check after a 100 ms delay, and
     * onStop finishes the activity.
     */
    public static final String FLAG_WIDGET = "FLAG_WIDGET";
    public static final String FETCH_BLOG_MODE_NEXT = "next";
    public static final String KEY_MBLOG = "KEY_MBLOG";
    public static final int COMMENT_TYPE_COMMON = 0;
    public static final int COMMENT_TYPE_RELEATED = 1;
    public static final int FORWARD_TAB = 0;
    public static final int COMMENT_TAB = 1;
    public static final int LIKED_TAB = 2;
    public static final String KEY_NEED_HIGHTLIGHTED_AND_ARCHORED = "KEY_NEED_HIGHTLIGHTED_AND_ARCHORED";
    public static final String KEY_NEED_READLOAD_DATA = "KEY_NEED_READLOAD_DATA";
    public static final String KEY_STATUS_HEIGHT_SCALE = "status_height_scale";
    public static final String EXTRA_IGNORE_CONFIG_MBLOGBUTTONS = "ignore_config_mblogbuttons";
    public static final String EXTRA_IS_HOME_FEED = "is_home_feed";
    public static final String EXTRA_COMMENT_TYPE = "EXTRA_COMMENT_TYPE";
    public static final String EXTRA_COMMENT_TYPE_NEW = "EXTRA_COMMENT_TYPE_NEW";
    public static final String EXTRA_COMMENT_ID = "KEY_COMMENT_ID";
    public static final String AD_PROMOTION = "ad_promotion";

    /**
     * Ids for the activity's managed dialogs. onCreateDialog builds each one, and onPrepareDialog
     * refreshes the comment-delete dialog before it is shown again.
     */
    public static final int DIALOG_ALERT_REASON_COPY = 1003;
    public static final int DIALOG_ALERT_SRC_COPY = 1002;
    public static final int DIALOG_COMMENT_DELETE = 1005;
    public static final int DIALOG_FORWARD_DELETE = 1007;

    protected VICommentView mView;
    private VICommentPresenter mPresenter;
    /**
     * Stays true until the first doInit, so the first resume starts the presenter without checking
     * for a user change.
     */
    private boolean first = true;


    @Override
    public void finish() {
        super.finish();
        // Set after super.finish so that closing uses the slide animations.
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        // The view adjusts to the new configuration before the framework's default handling runs.
        mView.doConfigrationChanged();
        super.onConfigurationChanged(config);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(R.anim.slide_bottom_in, R.anim.slide_bottom_out);
        super.onCreate(savedInstanceState);
        setSwipeBackEnable(false);
        // Must run before createPresenter, which passes mView into the presenter's constructor.
        mView = createView();
        setContentView(mView.getLayoutView());
        mPresenter = createPresenter();
        mPresenter.setActivity(this);
        // Presenter errors are dropped: handle shows nothing, and handleWithoutToast returns false
        // for every throwable.
        mPresenter.setErrorEventHandler(new DetailWeiboContract.Presenter.ErrorEventHandler() {
            @Override
            public void handle(Throwable e, boolean showToast) {
                //not handle
            }

            @Override
            public boolean handleWithoutToast(Throwable throwable) {
                return false;
            }
        });
        // init only prepares the presenter; data loading waits for start, which doInit calls from
        // onResume.
        mPresenter.init();
        initSkin();
        GuideManager.getInstance().register(getActivity());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the guide registration made in onCreate, then the presenter.
        GuideManager.getInstance().release();
        mPresenter.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while a sub-comment is open closes only that fragment and consumes the key.
        // Otherwise the usual back handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && mPresenter.isInSubComment()) {
            FragmentSubCommentUtils.INSTANCE.dismissSubCommentFragment();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onResume() {
        super.onResume();

        VICommentEvent.postEvent("onResume");
        ImmersiveManager.getInstance().updateImmersiveStatus(this, false);

        // Read mode is re-read on every resume, defaulting to 0, so a change made elsewhere
        // applies when the user returns.
        int flag = getSharedPreferences("readmode", MODE_PRIVATE).getInt("readmode", 0);
        mPresenter.setReadMode(flag);
        // Widget launches wait 100 ms and then load only for a logged-in user, otherwise sending
        // the user to login. Other launches load right away.
        if (getIntent().getBooleanExtra(VICommentActivity.FLAG_WIDGET, false)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doCheckLogin();
                }
            }, 100L);

        } else {
            doInit();
        }
        mView.doResume();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // The dialog built in onCreateDialog is reused, so the prompt and style are refreshed here
        // for the comment selected now. A null comment or the user's own comment passes true to
        // the style setter.
        if (id == DIALOG_COMMENT_DELETE) {
            WeiboDialog.CustomDialog weiboDialog = (WeiboDialog.CustomDialog) dialog;
            JsonComment comment = (JsonComment) mView.getSelectedItem();
            String commentDeletePrompt = CommentUtil.getDeleteCommentPrompt(this, comment);
            View contentView = weiboDialog.mBuilder.getContentView();
            if (contentView instanceof CommentDeleteDialogContentView) {
                CommentDeleteDialogContentView deleteContentView = (CommentDeleteDialogContentView) contentView;
                TextView textContent = deleteContentView.getTextContent();
                textContent.setText(commentDeletePrompt);
            }
            CommentDeleteDialogContentView.setCommentDeleteDialogStyle(weiboDialog, comment == null || comment.isMyComment());
        }
    }

    /**
     * A single OK item. The delete dialogs confirm by comparing the tapped item's text with this
     * same string.
     */
    protected List<WeiboDialog.ChoiceItem> getMenuContent() {
        Resources resources = getResources();
        List<WeiboDialog.ChoiceItem> contentList = new ArrayList<WeiboDialog.ChoiceItem>();
        contentList.add(WeiboDialog.ChoiceItem.string2ChoiceItem(resources.getString(R.string.ok)));
        return contentList;
    }

    @Override
    protected Dialog onCreateDialog(int dialogId) {
        switch (dialogId) {
            // Delete-post dialog: it shows the post's own delete text when that text is non-empty,
            // otherwise the default question, and deletes the post on OK.
            case 1001: {
                String blogDelete = mPresenter.getBlog() == null ? null :mPresenter.getBlog().getArticleDeleteText();
                List<WeiboDialog.ChoiceItem> contentList = getMenuContent();
                WeiboDialog.Builder builder = WeiboDialog.Builder.createSingleChoiceDialog(this, new WeiboDialog.OnExtSingleChoiceDialogClickListener() {

                    @Override
                    public void onClick(WeiboDialog.ChoiceItem item, View v) {
                        // Because matching is on localized text, the menu item and this check must
                        // come from the same resource string.
                        if (item.itemText.equals(getResources().getString(R.string.ok))) {
                            mPresenter.deleteBlog();
                        }

                    }

                    @Override
                    public void onClick(String textContent, View v) {

                    }
                });
                builder.setContentText(TextUtils.isEmpty(blogDelete) ? getResources().getString(R.string.delete_weibo_or_not) : blogDelete);
                builder.setSingleChoiceStringMenus(contentList.toArray(new WeiboDialog.ChoiceItem[0]));
                builder.setContextCenter(true);
                return builder.buildBottomdialog();
            }
            // Copy menus take their items from string arrays. Only the copy entry acts, passing
            // the header's original text and the presenter's current URL list to copyContent.
            case DIALOG_ALERT_SRC_COPY: {
                String[] dialogList = getResources().getStringArray(R.array.src_dialog_list);
                WeiboDialog.Builder builder = WeiboDialog.Builder.createSingleChoiceDialog(this, new WeiboDialog.OnExtSingleChoiceDialogClickListener() {

                    @Override
                    public void onClick(WeiboDialog.ChoiceItem item, View v) {
                        if (item.itemText.equals(getString(R.string.copy_src_blog))) {
                            mPresenter.copyContent(mView.getHeader().getOriRetweet(), mPresenter.getCurrentUrlList());

                        }

                    }

                    @Override
                    public void onClick(String textContent, View v) {

                    }
                });
                builder.setSingleChoiceStringMenus(dialogList);
                return builder.build();
            }
            case DIALOG_ALERT_REASON_COPY: {
                String[] dialogList = getResources().getStringArray(R.array.reason_dialog_list);
                WeiboDialog.Builder builder = WeiboDialog.Builder.createSingleChoiceDialog(this, new WeiboDialog.OnExtSingleChoiceDialogClickListener() {

                    @Override
                    public void onClick(WeiboDialog.ChoiceItem item, View v) {
                        if (item.itemText.equals(getString(R.string.copy_reason_blog))) {
                            mPresenter.copyContent(mView.getHeader().getOriReason(), mPresenter.getCurrentUrlList());
                        }

                    }

                    @Override
                    public void onClick(String textContent, View v) {

                    }
                });
                builder.setSingleChoiceStringMenus(dialogList);
                return builder.build();
            }
            case DIALOG_COMMENT_DELETE: {
                CommentDeleteDialogContentView view = new CommentDeleteDialogContentView(this);
                // On confirm, the block-commenter checkbox state is passed to deleteComment along
                // with the deletion.
                WeiboDialog.Builder builder = WeiboDialog.Builder.createPromptDialog(this, (weiboDialog, which, isChecked) -> {
                    if (weiboDialog) {
                        mPresenter.deleteComment(view != null && view.isBlockCommenterChecked());
                    }
                });
                Object o = mView.getSelectedItem();
                // When the selected item is not a JsonComment, the prompt is built for null.
                JsonComment comment = o instanceof JsonComment ? (JsonComment) o : null;
                String commentDeletePrompt = CommentUtil.getDeleteCommentPrompt(this, comment);

                view.getTextContent().setText(commentDeletePrompt);
                // The prompt appears both as the title and in the content view.
                builder.setTitleText(commentDeletePrompt)
                        .setContentView(view)
                        .setButton1Text(getString(R.string.ok))
                        .setButton2Text(getString(R.string.cancel));

                return builder.build();
            }
            // Same OK-only bottom menu as the post delete, but always with the default question,
            // and it calls deleteForward.
            case DIALOG_FORWARD_DELETE:
                List<WeiboDialog.ChoiceItem> contentList = getMenuContent();
                WeiboDialog.Builder builder = WeiboDialog.Builder.createSingleChoiceDialog(this, new WeiboDialog.OnExtSingleChoiceDialogClickListener() {

                    @Override
                    public void onClick(WeiboDialog.ChoiceItem item, View v) {
                        if (item.itemText.equals(getResources().getString(R.string.ok))) {
                            mPresenter.deleteForward();
                        }

                    }

                    @Override
                    public void onClick(String textContent, View v) {

                    }
                });
                builder.setContentText(getResources().getString(R.string.delete_weibo_or_not));
                builder.setSingleChoiceStringMenus(contentList.toArray(new WeiboDialog.ChoiceItem[0]));
                builder.setContextCenter(true);
                return builder.buildBottomdialog();
            default:
        }
        // Ids without a case, including 1001's neighbours not listed above, return no dialog.
        return null;
    }

    /**
     * Logged-in users load at once; anyone else goes to the login screen and nothing loads.
     */
    protected final void doCheckLogin() {
        if (StaticInfo.isLoginUser()) {
            doInit();
        } else {
            StaticInfo.gotoLoginActivity(this);
        }

    }

    private void doInit() {
        // Later resumes reload only when the presenter reports a different user, and the user is
        // synced before starting again.
        if (first) {
            first = false;
            mPresenter.start();
        } else if (mPresenter.userChanged()) {
            mPresenter.syncUser();
            mPresenter.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        VICommentEvent.postEvent("onPause");
        mView.doPause();
        // The follow guide is dismissed when leaving the screen, just as it is on scroll.
        GuideManager.getInstance().dismissSpecifyGuide(GuideType.GUIDE_TYPE_SQUAT_COMMENT_FOLLOW);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The feed's copy of the post is updated on every stop, before a widget launch finishes.
        mPresenter.updateFeedBlog();

        if (getIntent().getBooleanExtra(VICommentActivity.FLAG_WIDGET, false)) {
            // Widget launches do not stay in the back stack once they are hidden.
            finish();
        }
    }

    protected VICommentView createView() {
        return new VICommentView(this);
    }

    protected VICommentPresenter createPresenter() {
        return new VICommentPresenter(mView);
    }


    @Override
    public void onScrollStateChange(int newState, float scrollProgress) {
        // Only a new state of 1 hides the follow guide; other states leave it.
        if (newState == 1) {
            GuideManager.getInstance().dismissSpecifyGuide(GuideType.GUIDE_TYPE_SQUAT_COMMENT_FOLLOW);
        }
    }

    @Override
    public String getFid() {
        // Falls back to the superclass id until onCreate has assigned the presenter.
        return mPresenter == null ? super.getFid() :mPresenter.getFid();
    }

    public void initSkin() {
        mView.initSkin();
    }
}
