/*
 * Fluent builder that wraps a WeiboContext in a private IVideoListContext, can register an
 * IVideoListController in that context's service manager, and builds a VideoListEngine over it.
 * initContext must be called first, because addVideoListControllerSupport and build use the
 * context it creates.
 */
package com.sina.wbsupergroup.video.autoplay;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.sina.wbsupergroup.foundation.business.impls.ServiceManager;
import com.sina.wbsupergroup.foundation.business.interfaces.IServiceManager;
import com.sina.wbsupergroup.video.interfaces.IVideoListContext;
import com.sina.wbsupergroup.video.interfaces.IVideoListController;
import com.sina.weibo.wcff.WeiboContext;

public class VideoListEngineBuilder<ResourceType> {

    private VideoListContext mContext;

    public VideoListEngineBuilder initContext(WeiboContext context) {
        mContext = new VideoListContext(context);
        return this;
    }

    public VideoListEngineBuilder addVideoListControllerSupport(IVideoListController controller) {
        mContext.getServiceManager().register(IVideoListController.class, controller);
        return this;
    }

    public VideoListEngine build() {

        return new VideoListEngine(mContext);
    }

    private static class VideoListContext implements IVideoListContext {

        private WeiboContext mContext;

        public VideoListContext(@NonNull WeiboContext context) {
            mContext = context;
        }

        private IServiceManager serviceManager;

        @Override
        public IServiceManager getServiceManager() {
            // Created on first request and then reused, so a controller registered through the
            // builder is the same one the engine later looks up.
            if (serviceManager == null) {
                serviceManager = new ServiceManager();
            }
            return serviceManager;
        }

        @Override
        public Activity getActivity() {
            return mContext.getActivity();
        }

        @Override
        public WeiboContext getWeiboContext() {
            return mContext;
        }
    }
}
