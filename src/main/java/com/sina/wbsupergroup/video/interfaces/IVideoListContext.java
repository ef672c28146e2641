/*
 * Bundles the Activity, the WeiboContext and the service manager that video list code needs from
 * its host.
 */
package com.sina.wbsupergroup.video.interfaces;

import android.app.Activity;

import com.sina.wbsupergroup.foundation.business.interfaces.IServiceManager;
import com.sina.weibo.wcff.WeiboContext;

public interface IVideoListContext {

    Activity getActivity();

    WeiboContext getWeiboContext();

    IServiceManager getServiceManager();


}
