/*
 * Adapts AbTestRegistry to the ABManager interface. Every call looks up the registry client for
 * the current user's uid, so feature flags, plans and debug overrides follow whichever account is
 * active, with DEFAULT_UID used when there is none. The constructor runs init, so the registry is
 * initialized with the app context before any client lookup.
 */
package com.sina.weibo.wcff.ab.impl;

import android.text.TextUtils;

import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.ab.ABManager;
import com.sina.weibo.wcff.account.AccountManager;
import com.sina.weibo.wcff.account.model.User;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.impl.RequestParam;

import java.util.Map;

import app.abtest.AbTestRegistry;

public class ABMangerImpl implements ABManager {
    private static final String DEFAULT_UID = "defualt_uid";
    private AccountManager mAccountManager;

    public ABMangerImpl() {
        init();
    }

    @Override
    public void init() {
        AbTestRegistry.initialize(Utils.getContext());
        mAccountManager = AppCore.getInstance().getAppManager(AccountManager.class);
    }

    /**
     * Falls back to DEFAULT_UID when init obtained no AccountManager, when there is no active
     * user, or when the active user's uid is empty.
     */
    private String getUid() {
        if (mAccountManager == null) {
            return DEFAULT_UID;
        }
        User user = mAccountManager.getActiveUser();
        if (user != null && !TextUtils.isEmpty(user.getUid())) {
            return user.getUid();
        } else {
            return DEFAULT_UID;
        }
    }

    @Override
    public boolean isFeatureEnable(String featureName) {
        return AbTestRegistry.getClient(getUid()).isFeatureEnable(featureName);
    }

    @Override
    public void loadABPlans() {
        // The refresh request's parameters are the GET params of a new RequestParam.Builder.
        AbTestRegistry.getClient(getUid()).refresh(true, new RequestParam.Builder().getGetParams());
    }

    @Override
    public String getFeaturePlan(String featureName) {
        return AbTestRegistry.getClient(getUid()).getFeaturePlan(featureName);
    }

    @Override
    public Map<String, String> getFeaturePlans() {
        return AbTestRegistry.getClient(getUid()).getConfigs();
    }

    @Override
    public void addDebugPlans(String featureName, String planCode) {
        AbTestRegistry.getClient(getUid()).putDebugValue(featureName, planCode);
    }

    @Override
    public void saveDebugPlans() {
        AbTestRegistry.getClient(getUid()).saveDebugConfig();
    }

    @Override
    public void resetDebugPlans() {
        AbTestRegistry.getClient(getUid()).clearDebugConfig();
    }
}
