/*
 * Hosts the super topic detail page. It reads the container id and extra params from the launching
 * intent, builds a SuperTopicHeadModel from them, and attaches that model to a SuperTopicFragment
 * placed in the content view. onCreate must run initDataFromIntent before initModel, or the model
 * is built with null values. When this page opens the "supertopic/menu" scheme, handleScheme
 * copies the fragment's header card list info into the outgoing intent, so SuperTopicMenuActivity
 * can build its share dialog.
 */
package com.sina.wbsupergroup.card.supertopic;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sina.wbsupergroup.card.fragment.SuperTopicFragment;
import com.sina.wbsupergroup.card.model.CardList;
import com.sina.wbsupergroup.card.supertopic.header.ImmersiveHeadModel;
import com.sina.wbsupergroup.foundation.base.AbstractActivity;
import com.sina.weibo.wcfc.utils.FragmentUtils;

/**
 * 超话详情页
 * 包Activity
 */
public class SuperTopicActivity extends AbstractActivity {
    /**
     * Kept so handleScheme can read the header card list and onDestroy can detach the fragment.
     */
    private ImmersiveRootFragment immersiveRootFragment;
    private String mContainerid;
    private String extParams;
    private String source;

    /**
     * A data URI takes precedence over intent extras. Source is set only from the URI host, so a
     * launch through extras leaves it null.
     */
    private void initDataFromIntent() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            mContainerid = uri.getQueryParameter("containerid");
            extParams = uri.getQueryParameter("extparam");
            source = uri.getHost();
        } else {
            mContainerid = intent.getStringExtra("containerid");
            extParams = intent.getStringExtra("extparam");
        }
    }

    @Override
    protected boolean handleScheme(Uri uri, Intent intent) {
        if (uri != null && intent != null) {
            // The authority and path are joined. For example, a URI with authority "supertopic"
            // and path "/menu" gives "supertopic/menu".
            String path = uri.getAuthority() + uri.getPath();
            if (TextUtils.equals(path, "supertopic/menu")) {
                //将超话宫格数据传递给menu页面
                ImmersiveRootFragment fragment = immersiveRootFragment;
                if (fragment != null) {
                    CardList cardList = fragment.mHeaderCardList;
                    if (cardList != null) {
                        intent.putExtra(SuperTopicMenuActivity.KEY_SHARE_DATA, cardList.getInfo());
                    }
                }
            }
        }
        // Always returns false, after at most adding the share extra to the intent.
        return false;
    }

    public ImmersiveHeadModel initModel() {
         SuperTopicHeadModel headModel = new SuperTopicHeadModel(this);
         headModel.setContainerId(mContainerid);
         headModel.setExtParams(extParams);
         headModel.setSource(source);
         return headModel;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initDataFromIntent();
        immersiveRootFragment = new SuperTopicFragment();
        immersiveRootFragment.attach(initModel());
        // On a fresh start the fragment is added. After recreation a restored fragment may already
        // sit in the content container, so it is replaced with the new instance instead.
        if (savedInstanceState == null) {
            FragmentUtils.addFragment(getSupportFragmentManager(), immersiveRootFragment, android.R.id.content);
        } else {
            FragmentUtils.replaceFragment(getSupportFragmentManager(), immersiveRootFragment, android.R.id.content, false);
        }

    }

    @Override
    public String getFid() {
        return mContainerid;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Fragment fragment = immersiveRootFragment;
        // Removes the fragment only while it is still attached to a fragment manager.
        if (fragment != null && fragment.getFragmentManager() != null) {
            FragmentUtils.removeFragment(immersiveRootFragment);
        }
    }

    @Override
    public String getUICode() {
        return "30000272";
    }
}
