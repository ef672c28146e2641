package com.sina.weibo.streamservice.constract.fragment;

import android.content.Context;
import android.view.View;

import com.sina.weibo.streamservice.constract.IStreamPresenter;
import com.sina.weibo.streamservice.constract.IStreamView;

/**
 * 频道下fragment结构
 */

public interface IFragmentModel {
    /**
     * 片元初始化对应的config
     * @param config 对应的配置信息
     */
    void init(Object config);

    /**
     * 创建native view
     * @param context 上下文
     * @return 对应的native view
     */
    View createNativeView(Context context);

    /**
     * 根据native view，创建对应的streamView
     * @param nativeView 对应的NativeView
     * @return 返回对应的streamView
     */
    IStreamView createStreamView(View nativeView);

    /**
     * 获取流presenter
     */
    IStreamPresenter getStreamPresenter();
}
