package com.sina.wbsupergroup.page;

/**
 * 通用的网络请求回调接口.
 *
 * @param <T> 返回值参数的类型
 */
public interface PageNetCallback<T> {

    /**
     * 后台处理结束.
     *
     * @param o 回调数据
     */
    void endBackground(T o);

    /**
     * 取消请求.
     */
    void onCancel();

    /**
     * 请求失败.
     *
     * @param exception 异常
     */
    void onFailed(Throwable exception);

    /**
     * 请求成功.
     *
     * @param o 回调数据
     */
    void onSuccess(T o);
}
