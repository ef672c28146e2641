package com.sina.weibo.wcff.ab;

import java.util.Map;

/**
 * The debug methods add, save and reset local plan overrides, kept apart from the server plans
 * fetched by loadABPlans.
 */
public interface ABManager {
    void init();

    /**
     * 根据featureName判断是否开启
     */
    boolean isFeatureEnable(String featureName);

    /**
     * 加载后台A/B实验方案。一般在需要的时候手动调用
     */
    void loadABPlans();

    /**
     * 获取指定featureName的ab plan
     */
    String getFeaturePlan(String featureName);

    /**
     * 获取所有生效plan
     *
     * @return <featureName, planCode>
     */
    Map<String, String> getFeaturePlans();

    // DEBUG 方法

    /**
     * 添加、覆盖本地experiment plan
     */
    void addDebugPlans(String featureName, String planCode);

    /**
     * 保存本地方案
     */
    void saveDebugPlans();

    /**
     * 重置本地plans
     */
    void resetDebugPlans();
}
