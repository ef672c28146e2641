/*
 * Hosts the sub-comment screen: a toolbar with a centered title, a layout whose root is wrapped by
 * SubCommentView, and a SubCommentPresenter driving that view. Read mode comes from shared
 * preferences and is pushed to the view at creation and on each resume, while the view updates the
 * toolbar title through TitleDelegate. The delete confirmation for id 1005 is a managed dialog,
 * built once in onCreateDialog and refreshed in onPrepareDialog before every showing; confirming
 * it calls the presenter's deleteComment.
 */
package com.sina.wbsupergroup.feed.detail.comment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.feed.detail.comment.presenter.SubCommentPresenter;
import com.sina.wbsupergroup.feed.detail.comment.view.SubCommentView;
import com.sina.wbsupergroup.feed.detail.view.CommentDeleteDialogContentView;
import com.sina.wbsupergroup.foundation.base.ToolbarBaseActivity;
import com.sina.wbsupergroup.foundation.theme.Theme;
import com.sina.wbsupergroup.sdk.models.JsonComment;
import com.sina.weibo.wcff.utils.WeiboDialog;

public class SubCommentActivity extends ToolbarBaseActivity {
    /**
     * Public source tags, intent extra keys and request codes for other classes; nothing in this
     * class reads them.
     */
    public static final String COME_FROM_DETAIL_WEIBO = "detail_weibo";
    public static final String COME_FROM_MESSAGE_BOX = "message_box";
    public static final String INTENT_KEY_PARENT_COMMENT = "parent_comment";
    public static final String INTENT_KEY_BLOG = "mblog";
    public static final int REQUEST_CODE_REPLY_COMMENT = 1001;
    public static final int REQUEST_CODE_REFORWARD = 1002;
    private SubCommentContract.View mView;
    private SubCommentContract.Presenter mPresenter;
    private TextView mTitleView;
    private Theme mTheme;

    /**
     * Adds a centered 17sp title view filling the toolbar content area, puts the back drawable on
     * the left button and hides the right one, which is why onToolBarRightButtonClick does
     * nothing.
     */
    @Override
    protected void setupToolbar(){
        super.setupToolbar();
        mTitleView = new TextView(this);
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        mTitleView.setTextColor(getResources().getColor(R.color.common_gray_33));
        mTitleView.setGravity(Gravity.CENTER);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mToolBar.addContentView(mTitleView, params);
        mToolBar.setLeftButtonBackgroundResource(R.drawable.title_back);
        mToolBar.setRightButtonVisibility(View.INVISIBLE);


    }

    @Override
    protected View initContentView() {
        return LayoutInflater.from(this)
                .inflate(R.layout.activity_sub_comment, null);
    }

    @Override
    public String getUICode() {
        return "30000277";
    }

    @Override
    protected void onToolBarLeftButtonClick() {
        finish();
    }

    @Override
    protected void onToolBarRightButtonClick() {
    }

    /**
     * The view is built first because the presenter takes it in its constructor; read mode and the
     * title delegate are set before init and start so the presenter works with a configured view,
     * and initSkin runs last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTheme = Theme.getInstance();
        View root = findViewById(R.id.root);
        mView = new SubCommentView(this, root);
        mView.setReadMode(getReadMode());
        mView.setUpdateTitleDelegate(new TitleDelegate());
        mPresenter = new SubCommentPresenter(this, mView);
        mPresenter.init();
        mPresenter.start();
        mView.initSkin();
    }

    /**
     * True between onResume and onPause.
     */
    private boolean isActivityShowing;

    /**
     * Only id 1005 builds a dialog; any other id yields null. The message depends on the selected
     * item: if its id equals the root comment's id the text warns that sub-comments are deleted
     * too, otherwise the plain reply text is used. Pressing the first (OK) button calls
     * deleteComment with whether the block-commenter box in the content view is checked.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 1005:
                JsonComment jsonComment = mPresenter.getRootComment();
                JsonComment selectedComment = (JsonComment) mView.getSelectedItem();
                int contentId = R.string.delete_reply_or_not;
                if (jsonComment != null && selectedComment != null && jsonComment.getId().equals(
                        selectedComment.getId())) {
                    contentId = R.string.delete_comment_or_not_with_sub_comment_delete_confirm;
                }
                final CommentDeleteDialogContentView view
                        = new CommentDeleteDialogContentView(this);
                view.getTextContent().setText(contentId);
                WeiboDialog.Builder builder = WeiboDialog.Builder.createPromptDialog(this, new
                                WeiboDialog.OnDialogClickListener() {
                            @Override
                            public void onClick(boolean isFirstChecked,
                                    boolean isSecondChecked, boolean isThirdChecked) {
                                if (isFirstChecked) {
                                    mPresenter.deleteComment(view != null && view.isBlockCommenterChecked());
                                }
                            }
                        });
                builder.setTitleText(getString(R.string.delete_comment_or_not))
                        .setContentView(view)
                        .setButton1Text(getString(R.string.ok))
                        .setButton2Text(getString(R.string.cancel));
                dialog = builder.build();
                break;
        }
        return dialog;
    }

    @Override
    protected void onPause(){
        super.onPause();
        isActivityShowing = false;
    }

    /**
     * Android reuses a managed dialog after first creating it, so each showing recomputes the
     * style from the selected comment's isMyComment and the message from the root-comment
     * comparison; the content-view cast relies on onCreateDialog having installed a
     * CommentDeleteDialogContentView.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) {
            case 1005:
                WeiboDialog.CustomDialog customDialog
                        = (WeiboDialog.CustomDialog) dialog;
                CommentDeleteDialogContentView.setCommentDeleteDialogStyle(
                        customDialog, ((JsonComment) mView.getSelectedItem()).isMyComment());
                JsonComment jsonComment = mPresenter.getRootComment();
                JsonComment selectedComment = (JsonComment) mView.getSelectedItem();
                int contentId = R.string.delete_reply_or_not;
                if (jsonComment != null && selectedComment != null && jsonComment.getId().equals(
                        selectedComment.getId())) {
                    contentId = R.string.delete_comment_or_not_with_sub_comment_delete_confirm;
                }
                CommentDeleteDialogContentView view
                        = (CommentDeleteDialogContentView) customDialog.mBuilder.getContentView();
                view.getTextContent().setText(contentId);
                break;
        }
    }

    /**
     * Read mode is reapplied on every resume so a value changed while this screen was hidden is
     * picked up on return.
     */
    @Override
    protected void onResume(){
        super.onResume();
        mView.setReadMode(getReadMode());
        isActivityShowing = true;
    }

    /**
     * Lets the view set the toolbar title without holding a reference to the activity's TextView.
     */
    private class TitleDelegate implements  SubCommentContract.View.UpdateTitleDelegate {
        @Override
        public void updateTitle(String title) {
            mTitleView.setText(title);
        }
    }

    /**
     * Reads key "readmode" from the private preferences file of the same name, giving 0 when it
     * was never written.
     */
    private int getReadMode() {
        return getSharedPreferences("readmode", Context.MODE_PRIVATE).getInt(
                "readmode", 0) ;
    }

}
