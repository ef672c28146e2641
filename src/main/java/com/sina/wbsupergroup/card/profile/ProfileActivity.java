/*
 * Opens a user profile page from the launching URI. initDataFromIntent reads the query parameters,
 * and then onCreate picks a super-group or plain root fragment and header model. Both choices read
 * toSuperGroup, so initDataFromIntent must run before initModel and before the fragment is chosen.
 * The model is attached to the fragment before the fragment is put into R.id.fragment_container.
 */
package com.sina.wbsupergroup.card.profile;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.sina.wbsupergroup.card.supertopic.EventImmersiveFragment;
import com.sina.wbsupergroup.card.supertopic.ImmersiveRootFragment;
import com.sina.wbsupergroup.card.supertopic.header.ImmersiveHeadModel;
import com.sina.wbsupergroup.cardlist.R;
import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.weibo.wcfc.utils.FragmentUtils;
import com.sina.weibo.wcfc.utils.SizeUtils;
import com.sina.weibo.wcfc.utils.ToastUtils;

public class ProfileActivity extends AbstractActivity {
    /**
     * Fixed value returned by getUICode.
     */
    private String uiCode = "30000274";
    /**
     * Becomes true only when the URI's containerid equals
     * SuperGroupProfileHeadModel.SG_PROFILE_CONTAINER_ID. It selects both the fragment class and
     * the header model class.
     */
    private boolean toSuperGroup = false;
    private String topicId = "";
    private String nick;
    private String userDomain;
    /**
     * Starts as "" but takes whatever getQueryParameter returns, which is null when the URI has no
     * containerid. getFid can therefore return null.
     */
    private String mContainerId = "";

    protected void initDataFromIntent() {
        Uri data = getIntent().getData();
        if (null != data) {
            userDomain = data.getQueryParameter("user_domain");
            // nick is read only when user_domain is absent. For example, a URI with user_domain=a
            // and nick=b leaves nick null, so only the domain identifies the user.
            if (null == userDomain) {
                nick = data.getQueryParameter("nick");
            }
            mContainerId = data.getQueryParameter("containerid");
            // The isEmpty check also covers null. Only a match with the super-group constant sets
            // the flag and reads topic_id, which may itself be null.
            if (!TextUtils.isEmpty(mContainerId) && mContainerId.equals(SuperGroupProfileHeadModel.SG_PROFILE_CONTAINER_ID)) {
                toSuperGroup = true;
                topicId = data.getQueryParameter("topic_id");
            }
        }
    }

    /**
     * The super-group branch leaves the container id alone because that model always sends its own
     * constant. The plain branch overrides the default container id only when a non-empty one came
     * in, so a URI without containerid keeps ProfileHeadModel's default.
     */
    protected ImmersiveHeadModel initModel() {
        ProfileHeadModel model;
        if (toSuperGroup) {
            SuperGroupProfileHeadModel superGroupModel = new SuperGroupProfileHeadModel(this);
            model = superGroupModel;
            model.setUserDomain(userDomain);
            model.setNick(nick);
            superGroupModel.setTopicId(topicId);
        } else{
            model = new ProfileHeadModel(this);
            model.setUserDomain(userDomain);
            model.setNick(nick);
            if (!TextUtils.isEmpty(mContainerId)) {
                model.setContainerId(mContainerId);
            }
        }
        return model;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_main);
        initDataFromIntent();
        ImmersiveRootFragment fragment;
        if (toSuperGroup) {
            fragment = new SuperGroupProfileRootFragment();
        } else{
            fragment = new ProfileRootFragment();
        }
        // The model is attached before the fragment is added or replaced, so the fragment has its
        // model when it is set up.
        fragment.attach(initModel());
        // On first creation the fragment is added. After recreation the system may already have
        // restored a fragment into the container, so replaceFragment is used so that two are not
        // stacked.
        if (savedInstanceState == null) {
            FragmentUtils.addFragment(getSupportFragmentManager(), fragment, R.id.fragment_container);
        } else {
            FragmentUtils.replaceFragment(getSupportFragmentManager(), fragment, R.id.fragment_container, false);
        }
    }

    @Override
    public String getFid() {
        return mContainerId;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The toast shows only when the system will no longer show the request dialog.
        if (requestCode == 1000 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ToastUtils.showShortToast(getString(R.string.open_storage_permission));
            }
        }
    }

    @Override
    public String getUICode() {
        return uiCode;
    }

    @Override
    protected boolean immersiveStatus() {
        return false;
    }


    /**
     * Root fragment for the plain profile. It shows no loading cover, uses a fixed cover height of
     * 147dp and does not use the cache. reInit only passes through to EventImmersiveFragment,
     * which stores the container id.
     */
    public static class ProfileRootFragment extends EventImmersiveFragment {
        @Override
        protected boolean showLoadingCoverLayout() {
            return false;
        }

        @Override
        protected int calculateCoverHeight() {
            return SizeUtils.dp2px(147);
        }

        @Override
        protected boolean needCache() {
            return false;
        }

        @Override
        public void reInit(String containerId, String objId) {
            super.reInit(containerId, objId);
        }
    }

    /**
     * Same as ProfileRootFragment, except that overrideTitleView returns false.
     */
    public static class SuperGroupProfileRootFragment extends ProfileRootFragment {
        @Override
        protected boolean overrideTitleView() {
            return false;
        }
    }
}
