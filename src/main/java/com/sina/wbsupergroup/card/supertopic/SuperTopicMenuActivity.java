/*
 * Shows the super topic share dialog with extra menu items over a transparent activity, then
 * finishes once the dialog goes away. onCreate reads intent extras: the object id, the follow
 * flag, the scheme strings, and the CardListInfo that SuperTopicActivity.handleScheme put in. It
 * then builds share data through SuperGroupShareUtils and appends a follow or unfollow item plus
 * optional search, shield and complaint items. Dismissing the dialog finishes the activity after
 * 400 ms. Picking an item follows, opens a confirmation activity, or opens the item's scheme after
 * 200 ms.
 */
package com.sina.wbsupergroup.card.supertopic;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.share.ShareData;
import com.sina.wbsupergroup.foundation.share.dialog.ShareDialogBuilder;
import com.sina.wbsupergroup.foundation.share.interfaces.IExtraItem;
import com.sina.wbsupergroup.foundation.task.FollowTask;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.wbsupergroup.sdk.model.CardListInfo;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.base.BaseActivity;
import com.sina.weibo.wcff.utils.SchemeUtils;

import java.util.ArrayList;

public class SuperTopicMenuActivity extends BaseActivity {

    private static final String TAG = "SuperTopicMenuActivity";
    /**
     * The same key is used by SuperTopicActivity.handleScheme when it puts the card list info into
     * the intent.
     */
    public static final String KEY_SHARE_DATA = "key_supergroup_share_menu_data";
    private Dialog mMenuDialog;
    private String mObjId;
    /**
     * Kept as a string, and only the value "1" counts as followed in appendShareData.
     */
    private String isFollowed;
    private String complaintScheme;
    private String searchScheme;
    private String shieldScheme;
    private CardListInfo cardListInfo;

    private void initData() {
        Intent intent = getIntent();
        // Without an intent the activity finishes, and every field stays null.
        if (intent == null) {
            finish();
            return;
        }

        mObjId = intent.getStringExtra("object_id");
        isFollowed = intent.getStringExtra("is_followed");
        complaintScheme = intent.getStringExtra("complaint_scheme");
        searchScheme = intent.getStringExtra("search_scheme");
        shieldScheme = intent.getStringExtra("shield_scheme");
        // This is null when the launching intent carried no share data.
        cardListInfo = (CardListInfo) intent.getSerializableExtra(KEY_SHARE_DATA);

    }

    private void showMenuDialog() {
        SuperGroupShareUtils.SuperGroupShareConfig config = new SuperGroupShareUtils.SuperGroupShareConfig(cardListInfo)
                .setActCode("3855")
                .setSource(2);
        ShareData shareData = SuperGroupShareUtils.prepareShareData(this, config);
        // When prepareShareData returns null, appendShareData creates a fresh ShareData with an
        // empty item list.
        shareData = appendShareData(shareData);
        if (shareData == null) {
            return;
        }
        Dialog dialog = SuperGroupShareUtils.showSGShareDialog(this, shareData, config);
        // Kept so onDestroy can dismiss a dialog that is still showing.
        mMenuDialog = dialog;
        if (dialog != null) {
            // Any dismissal, including one caused by an item click, schedules the delayed finish.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    finishAfterDialogDismiss();
                }
            });
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 and 0 turns off the window transition when the activity closes.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is only the foundation module's transparent dialog layout; the dialog
        // itself carries the menu.
        setContentView(com.sina.wbsupergroup.foundation.R.layout.ly_transparent_dialog_activity);
        initData();
        showMenuDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if it is still showing when the activity is destroyed, then drops
        // the reference.
        if (mMenuDialog != null && mMenuDialog.isShowing()) {
            mMenuDialog.dismiss();
            mMenuDialog = null;
        }
    }

    public void finishAfterDialogDismiss() {
        // Posts finish to the main looper after 400 ms. It can run more than once, because an item
        // click and the dismiss listener both call it.
        Handler handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.v(TAG, "oncancel");
                finish();
            }
        }, 400);
    }

    /**
     * The follow or unfollow menu entry. The follow state is captured once at construction and
     * does not refresh after a click.
     */
    class FollowExtraItem implements IExtraItem {
        WeiboContext context;
        boolean isFollowed;
        String objId;

        public FollowExtraItem(WeiboContext context, boolean isFollowed, String id) {
            this.context = context;
            this.isFollowed = isFollowed;
            objId = id;
        }

        @Override
        public void doClickAction(WeiboContext context) {
            // When not followed, it follows at once with the "navMenu" tag. When followed, it
            // opens STMenuConfirmActivity with the object id, so unfollowing goes through a
            // confirmation screen. Either way a delayed finish follows.
            if (!isFollowed) {
                FollowTask.doFollow(SuperTopicMenuActivity.this, objId, null, "navMenu");
            } else {
                Intent intent = new Intent(SuperTopicMenuActivity.this, STMenuConfirmActivity.class);
                intent.putExtra("isFollowed", isFollowed);
                intent.putExtra("objId", objId);
                startActivity(intent);
            }
            finishAfterDialogDismiss();
        }

        @Override
        public ShareDialogBuilder.ShareMenu getShareMenu() {
            ShareDialogBuilder.ShareMenu shareMenu;

            // The label and icon match the current state (cancel follow versus follow). The item
            // registers itself as the menu's extra item so clicks reach doClickAction.
            if (isFollowed) {

                shareMenu = new ShareDialogBuilder.ShareMenu(R.string.cancel_follow, R.drawable.menu_unfollow);
                shareMenu.setExtraItem(this);
            } else {

                shareMenu = new ShareDialogBuilder.ShareMenu(R.string.follow, R.drawable.menu_follow);
                shareMenu.setExtraItem(this);

            }
            return shareMenu;
        }
    }

    @Override
    public String getFid() {
        // Returns the same code that SuperTopicActivity reports as its UI code.
        return "30000272";
    }

    /**
     * A menu entry whose click opens a fixed scheme.
     */
    class CommonExtraItem implements IExtraItem {
        ShareDialogBuilder.ShareMenu mMenuItem;
        String scheme;

        public CommonExtraItem(ShareDialogBuilder.ShareMenu menuItem, String scheme) {
            this.mMenuItem = menuItem;
            this.scheme = scheme;
        }

        @Override
        public ShareDialogBuilder.ShareMenu getShareMenu() {
            // A null menu item is returned as it is, without registration.
            if (mMenuItem != null) {
                mMenuItem.setExtraItem(this);
            }
            return mMenuItem;
        }

        @Override
        public void doClickAction(final WeiboContext context) {
            // After 200 ms it finishes this activity, logs event "8007", then opens the scheme in
            // the given context.
            Handler handler = new Handler(getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                    LogHelper.log(context.getActivity(), "8007");
                    SchemeUtils.openScheme(context, scheme);
                }
            }, 200);

        }
    }

    /**
     * The follow item is always added first. Search, shield and complaint follow in that order,
     * each only when its scheme is non-empty. For example, with isFollowed "1", a search scheme
     * and no other schemes, the list gets cancel-follow then search.
     */
    private ShareData appendShareData(ShareData rawData) {
        if (rawData == null) {
            rawData = new ShareData();
            rawData.extraItems = new ArrayList<>();
        }
        FollowExtraItem followExtraItem = new FollowExtraItem(this, "1".equals(isFollowed), mObjId);
        rawData.extraItems.add(followExtraItem);
        if (!TextUtils.isEmpty(searchScheme)) {
            CommonExtraItem mSearchMenu = new CommonExtraItem(new ShareDialogBuilder.ShareMenu(R.string.search_post, R
                    .drawable.menu_topic_search), searchScheme);
            rawData.extraItems.add(mSearchMenu);
        }
        if (!TextUtils.isEmpty(shieldScheme)) {
            CommonExtraItem mShieldMenu = new CommonExtraItem(new ShareDialogBuilder.ShareMenu(R.string.batch_shield,
                    R.drawable.menu_shield), shieldScheme);
            rawData.extraItems.add(mShieldMenu);

        }
        if (!TextUtils.isEmpty(complaintScheme)) {
            CommonExtraItem mComplaintMenu = new CommonExtraItem(new ShareDialogBuilder.ShareMenu(R.string.complaint,
                    R.drawable.menu_complaint), complaintScheme);
            rawData.extraItems.add(mComplaintMenu);
        }

        return rawData;
    }
}
