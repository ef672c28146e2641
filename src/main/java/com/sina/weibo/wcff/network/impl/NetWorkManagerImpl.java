/*
 * Sends every request through one OKHttpNetWorkManager created in the constructor, and wraps every
 * method except init in handlerUMCrash. That wrapper runs the delegated call and returns its
 * result unchanged. On any Throwable it reports the error to Umeng through MobclickAgent and then
 * rethrows it. It reports only when an ABManager can be found and its "dev_net_log_enable" feature
 * is off, so callers still see every failure whether or not it was reported.
 */
package com.sina.weibo.wcff.network.impl;

import com.sina.weibo.wcfc.utils.Utils;
import com.sina.weibo.wcff.ab.ABManager;
import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.model.JsonDataObject;
import com.sina.weibo.wcff.network.ICall;
import com.sina.weibo.wcff.network.IRequestParam;
import com.sina.weibo.wcff.network.IResponse;
import com.sina.weibo.wcff.network.IResult;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.okhttp.OKHttpNetWorkManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 网络请求封装，将post、get的网络请求方法都封装在此类中，其他模块需要网络请求则调用此方法
 */
public class NetWorkManagerImpl implements NetWorkManager {

    /**
     * Holds the single delegate that receives every call, so no request logic lives in this class.
     */
    private NetWorkManager netWorkManager;

    public NetWorkManagerImpl() {
        netWorkManager = new OKHttpNetWorkManager();
    }

    /**
     * Each public method puts its delegated call in one of these, so handlerUMCrash can run it
     * inside a single try block and pass back its typed result.
     */
    interface UMRunnable<T> {
        T execute();
    }

    /**
     * Returns null for a null runnable; otherwise returns execute()'s value, or rethrows the same
     * Throwable after trying to report it.
     */
    private <T> T handlerUMCrash(UMRunnable<T> runnable) {
        if (runnable == null) {
            return null;
        }
        try {
            return runnable.execute();
        } catch (Throwable e) {
            // Looked up only after a failure, so a call that succeeds never touches AppCore.
            ABManager abManager = AppCore.getInstance().getAppManager(ABManager.class);
            // 仅在能取到 ABManager 且未开启网络日志时上报
            if (abManager != null && !abManager.isFeatureEnable("dev_net_log_enable")) {
                // Any error from the report itself is swallowed here, so the original exception is
                // the one that reaches the caller.
                try {
                    MobclickAgent.reportError(Utils.getContext(), e);
                } catch (Throwable e1) {
                }
            }
            throw e;
        }
    }

    @Override
    public IResponse get(final IRequestParam requestParam) {
        return handlerUMCrash(new UMRunnable<IResponse>() {
            @Override
            public IResponse execute() {
                return netWorkManager.get(requestParam);
            }
        });
    }

    @Override
    public IResponse post(IRequestParam requestParam) {
        return handlerUMCrash(new UMRunnable<IResponse>() {
            @Override
            public IResponse execute() {
                return netWorkManager.post(requestParam);
            }
        });
    }

    @Override
    public <T> T get(IRequestParam requestParam, Class<T> tt) {
        return handlerUMCrash(new UMRunnable<T>() {
            @Override
            public T execute() {
                return netWorkManager.get(requestParam,tt);
            }
        });
    }

    @Override
    public <T> T post(IRequestParam requestParam, Class<T> tt) {
        return handlerUMCrash(new UMRunnable<T>() {
            @Override
            public T execute() {
                return netWorkManager.post(requestParam,tt);
            }
        });
    }

    @Override
    public void download(IRequestParam requestParam, String outPath) {
        // The delegate returns nothing, so execute returns null only to fit UMRunnable<Void>; the
        // wrapper's result is ignored.
        handlerUMCrash(new UMRunnable<Void>() {
            @Override
            public Void execute() {
                netWorkManager.download(requestParam,outPath);
                return null;
            }
        });
    }

    @Override
    public <T> ICall getAsync(IRequestParam requestParam, IResult<T> iResult) {
        return handlerUMCrash(new UMRunnable<ICall>() {
            @Override
            public ICall execute() {
                // This covers only starting the async call; failures delivered later through
                // iResult are not seen by handlerUMCrash.
                return netWorkManager.getAsync(requestParam,iResult);
            }
        });
    }

    @Override
    public <T extends JsonDataObject> T getSync(IRequestParam requestParam, Class<T> tt) {
        return handlerUMCrash(new UMRunnable<T>() {
            @Override
            public T execute() {
                return netWorkManager.getSync(requestParam,tt);
            }
        });
    }

    @Override
    public void init() {
        // Not wrapped, so an exception from init goes straight to the caller with no Umeng report.
        netWorkManager.init();
    }

    @Override
    public <T> ICall postAsync(IRequestParam requestParam, IResult<T> iResult) {
        return handlerUMCrash(new UMRunnable<ICall>() {
            @Override
            public ICall execute() {
                return netWorkManager.postAsync(requestParam,iResult);
            }
        });
    }

    @Override
    public IResponse postPure(IRequestParam requestParam) {
        return handlerUMCrash(new UMRunnable<IResponse>() {
            @Override
            public IResponse execute() {
                return netWorkManager.postPure(requestParam);
            }
        });
    }

    @Override
    public <T extends JsonDataObject> T postSync(IRequestParam requestParam, Class<T> tt) {
        return handlerUMCrash(new UMRunnable<T>() {
            @Override
            public T execute() {
                return netWorkManager.postSync(requestParam,tt);
            }
        });
    }

}
