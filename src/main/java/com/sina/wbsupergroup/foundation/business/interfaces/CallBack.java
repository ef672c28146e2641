package com.sina.wbsupergroup.foundation.business.interfaces;

/**
 * 回调接口
 * <p/>
 * 通过CallBack接口回调异步请求过程中的状态
 */
public interface CallBack<ResultType> {

    /**
     * start方法在发起请求的时候调用，通知用户请求开始了，可以界面loading
     */
    void onStart();

    /**
     * 请求成功，返回解析后的result
     *
     * @param result result是解析过的到对象（javabean or list）
     */
    void onSuccess(ResultType result);

    /**
     * 请求被取消。
     */
    void onCancelled();

    /**
     * 请求异常
     */
    void onError(Throwable e);

}
