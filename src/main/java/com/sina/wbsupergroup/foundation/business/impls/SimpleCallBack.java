/*
 * No-op implementation of every CallBack stage, so a caller can subclass it and override only the
 * request stages it cares about.
 */
package com.sina.wbsupergroup.foundation.business.impls;

import com.sina.wbsupergroup.foundation.business.interfaces.CallBack;

/**
 * 接口回调的简单实现类
 */
public class SimpleCallBack<ResultType> implements CallBack<ResultType> {
    @Override
    public void onStart() {

    }

    @Override
    public void onSuccess(ResultType resultType) {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onError(Throwable e) {

    }
}
