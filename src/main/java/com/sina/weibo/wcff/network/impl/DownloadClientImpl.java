/*
 * Adapts DownloadClient to the NetWorkManager that AppCore holds: execute always sends the request
 * as a GET and copies the status and body text into a NetworkResponse, while download passes the
 * path straight through.
 */
package com.sina.weibo.wcff.network.impl;

import com.sina.weibo.wcff.core.AppCore;
import com.sina.weibo.wcff.network.DownloadClient;
import com.sina.weibo.wcff.network.IRequestParam;
import com.sina.weibo.wcff.network.IResponse;
import com.sina.weibo.wcff.network.NetWorkManager;
import com.sina.weibo.wcff.network.NetworkResponse;

/**
 * DownloadClient over the app's NetWorkManager.
 */
public class DownloadClientImpl implements DownloadClient {
    /**
     * Looked up on every call rather than kept, so each call uses whichever manager AppCore
     * returns at that moment.
     */
    private NetWorkManager getNetWorkManager() {
        return AppCore.getInstance().getAppManager(NetWorkManager.class);
    }

    @Override
    public NetworkResponse execute(IRequestParam request) {
        IResponse response = getNetWorkManager().get(request);
        return new NetworkResponse(response.getCode(), response.getString());
    }

    @Override
    public void download(IRequestParam request, String filePath) {
        getNetWorkManager().download(request, filePath);
    }
}
