package com.sina.wbsupergroup.foundation.config;

import com.sina.weibo.wcff.ab.ABManager;
import com.sina.weibo.wcff.core.AppCore;

/**
 * Client feature switches, each named as the feature the AB plans turn on; off without a plan.
 */
public enum FeatureSwitch {
    flag;

    public boolean isEnabled() {
        ABManager abManager = AppCore.getInstance().getAppManager(ABManager.class);
        return abManager != null && abManager.isFeatureEnable(name());
    }
}
