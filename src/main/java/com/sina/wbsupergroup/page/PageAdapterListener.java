package com.sina.wbsupergroup.page;

import android.view.View;

/**
 * 适配器监听.
 */
public interface PageAdapterListener {
    /**
     * 调用适配器的方法.
     *
     * @param view     视图
     * @param position 索引
     */
    void onGetView(View view, int position);
}
