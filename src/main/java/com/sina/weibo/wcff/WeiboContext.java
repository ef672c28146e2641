package com.sina.weibo.wcff;

import android.app.Activity;

import com.sina.weibo.router.ContextDelegate;
import com.sina.weibo.wcff.statistics.IStatistics;

/**
 * 为AppManager提供的WCFF环境的相关接口.AppManager有了这个接口就能操作wcff的内部管理器
 *
 * @deprecated 请使用 {@link com.sina.weibo.router.ContextDelegate}
 */
@Deprecated
public interface WeiboContext extends IStatistics, ContextDelegate {

    /**
     * 获取当前的WeiboActivity实例
     *
     * @deprecated 请使用 {@link ContextDelegate}
     */
    @Deprecated
    Activity getActivity();

    /**
     * 处理全局错误
     *
     * @deprecated 请使用 {@link ContextDelegate}
     */
    @Deprecated
    void handleGlobalThrowable(Throwable throwable);
}
