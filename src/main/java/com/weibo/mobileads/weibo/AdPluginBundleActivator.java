/*
 * Listens to plugin lifecycle events and, only when an error is reported, cancels three ad
 * positions through the AdPositionManager built from the shared ad context; start and stop do
 * nothing. The error path first offers the call to PatchProxy, which may handle it instead.
 */
package com.weibo.mobileads.weibo;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sina.weibo.ad.AdPositionManager;
import com.sina.weibo.ad.PluginLifecycleListener;
import com.sina.weibo.ad.PluginContext;
import com.sina.weibo.mobileads.util.AdUtil;

public class AdPluginBundleActivator implements PluginLifecycleListener {
    /**
     * Position ids that error passes to AdPositionManager.cancel, one call per id.
     */
    public static final String POSID_BANNER = "pos4ff54ca63cdba";
    public static final String POSID_SPLASH = "pos5135551ba2245";
    public static final String POSID_TRANSITION = "pos5365a8eaf2c32";
    /**
     * Handed to PatchProxy in error to decide whether a patch takes over the call.
     */
    public static ChangeQuickRedirect changeQuickRedirect;


    @Override
    public void start(PluginContext pluginContext) {
    }

    @Override
    public void error(PluginContext pluginContext) {
        // Robust hot-patch dispatch
        if (PatchProxy.isSupport(new Object[]{pluginContext}, this, changeQuickRedirect, false, 1265,
                new Class[]{PluginContext.class}, void.class)) {
            // When the patch handles the call, the method returns at once, so none of the cancels
            // below run.
            PatchProxy.accessDispatch(new Object[]{pluginContext}, this, changeQuickRedirect, false, 1265,
                    new Class[]{PluginContext.class}, void.class);
            return;
        }
        // Skips all three cancels when no context is set, so getInstance is only ever called with
        // a non-null context.
        if (AdUtil.getmContext() != null) {
            AdPositionManager.getInstance(AdUtil.getmContext()).cancel(POSID_BANNER);
            AdPositionManager.getInstance(AdUtil.getmContext()).cancel(POSID_SPLASH);
            AdPositionManager.getInstance(AdUtil.getmContext()).cancel(POSID_TRANSITION);
        }
    }

    @Override
    public void stop(PluginContext pluginContext) {
    }

}
