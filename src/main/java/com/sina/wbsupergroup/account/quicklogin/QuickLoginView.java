/*
 * View half of quick login: bindView looks up the widgets in the activity's layout and listens for
 * clicks, onClick forwards switch-user and login to the presenter, and the close button finishes
 * the activity directly. Tips appear as toasts, and user info is drawn on the UI thread. Several
 * contract methods have empty bodies here.
 */
package com.sina.wbsupergroup.account.quicklogin;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.account.R;
import com.sina.wbsupergroup.sdk.base_component.commonavartar.WBAvatarView;
import com.sina.wbsupergroup.sdk.log.LogHelper;
import com.sina.weibo.wcfc.utils.ColorUtils;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcfc.utils.ToastUtilsNew;
import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.WeiboContext;

public class QuickLoginView implements QuickLoginContract.View, View.OnClickListener {

    private QuickLoginContract.Presenter mPresenter;
    private WeiboContext mContext;
    private ImageView mCloseView;
    private WBAvatarView mUserAvatarView;
    private TextView mUserNameView;
    private TextView mLoginButton;
    private TextView mSwitchUserView;
    private TextView mTvTips;

    /**
     * The context supplies the activity whose layout holds the widgets; nothing is looked up until
     * bindView.
     */
    public QuickLoginView(@NonNull WeiboContext context) {
        this.mContext = context;
    }

    @Override
    public void bindView() {
        // Needs setContentView to have run first, or the lookups return null.
        Activity activity = mContext.getActivity();
        mCloseView = (ImageView) activity.findViewById(R.id.iv_close);
        mCloseView.setOnClickListener(this);
        mUserAvatarView = activity.findViewById(R.id.avatar);
        // Converts 34 dp to pixels for the avatar's corner radius.
        mUserAvatarView.setCornerRadius(SizeUtils.dp2px(34));
        mUserNameView = (TextView) activity.findViewById(R.id.tv_user_name);
        mSwitchUserView = (TextView) activity.findViewById(R.id.tv_switch_user);
        mSwitchUserView.setOnClickListener(this);
        mSwitchUserView.setTextColor(ColorUtils.getMainLinkTextColor());
        mTvTips = activity.findViewById(R.id.tv_tips);
        mLoginButton = (TextView) activity.findViewById(R.id.btn_login);
        mLoginButton.setClickable(true);
        mLoginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids that match none of the three branches are ignored.
        Activity activity = mContext.getActivity();
        int id = v.getId();
        if (id == R.id.tv_switch_user) {
            mPresenter.switchUser();

        } else if (id == R.id.btn_login) {
            mPresenter.login();

        } else if (id == R.id.iv_close) {
            // Logs event "3488" and closes the screen without going through the presenter.
            LogHelper.log(mContext.getActivity(), "3488");
            activity.finish();

        }
    }

    @Override
    public void setPresenter(QuickLoginContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showTips(String s) {
        // Uses a toast with the application context rather than the mTvTips text view, so the tip
        // does not depend on this layout.
        ToastUtilsNew.showToast(Utils.getContext(), s);
    }

    @Override
    public void clearTips() {

    }

    @Override
    public void onTimeFinish() {

    }

    @Override
    public void onTick(long leftTime) {

    }

    @Override
    public void showLoadingProcess() {

    }

    @Override
    public void dismissProgressDialog() {

    }

    @Override
    public void updateUserInfo(String nickname, String avatarUrl) {
        // runOnUiThread runs at once on the UI thread and posts otherwise, so this can be called
        // from any thread; null values are passed to the widgets as they are.
        mContext.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mUserNameView.setText(nickname);
                mUserAvatarView.setAvatarVVisibility(true);
                mUserAvatarView.displayAvatarImage(avatarUrl);
            }
        });
    }
}
