/*
 * Opens the URI in scheme through the Router when an operation button fires, and reports progress
 * to the listener. A LoginInterceptor is added when the inherited needLogin is nonzero. The
 * inherited extras JSON is turned into a Bundle and nested under KEY_LINK_EXTRAS. The router
 * callback then maps a found route to onActionDone(true), a lost route to onActionDone(false) and
 * an interrupted route to onActionCanceled.
 */
package com.sina.wbsupergroup.foundation.operation.actions;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.foundation.operation.OperationButton;
import com.sina.wbsupergroup.foundation.router.LoginInterceptor;
import com.sina.weibo.router.Route;
import com.sina.weibo.router.RouteCallback;
import com.sina.weibo.router.Router;
import com.sina.weibo.wcfc.utils.LogUtils;
import com.sina.weibo.wcff.WeiboContext;
import com.sina.weibo.wcff.utils.CollectionHelper;

import org.json.JSONException;

public class LinkAction extends CommonAction {

    public static final String KEY_LINK_EXTRAS = "link_extras";

    @SerializedName("scheme")
    public String scheme;

    @Override
    public void action(WeiboContext context, final OperationButton.OperationListener listener) {
        // onActionStart fires before the scheme check, so an empty scheme gives the listener a
        // start with no later done or canceled call.
        if (listener != null) {
            listener.onActionStart(this, getType());
        }
        if (TextUtils.isEmpty(scheme)) {
            return;
        }
        Route route = Router.getInstance().build(Uri.parse(scheme));
        if (needLogin != 0) {
            String path = "login";
            // needLogin 1 selects "/account/visitorlogin"; any other nonzero value keeps "login".
            if (needLogin == 1) {
                path = "/account/visitorlogin";
            }
            route = route.addInterceptor(new LoginInterceptor(path));
        }
        if (extras != null && extras.length() > 0) {
            Bundle bundle = null;
            try {
                // A parse failure is only logged, so bundle stays null and the route is sent
                // without extras.
                bundle = CollectionHelper.jsonToBundle(extras);
            } catch (JSONException e) {
                LogUtils.e(e);
            }
            if (bundle != null && bundle.size() > 0) {
                // Extras go one level down, so the target reads them with
                // getBundle(KEY_LINK_EXTRAS) rather than as top-level keys.
                Bundle realBundle = new Bundle();
                realBundle.putBundle(KEY_LINK_EXTRAS, bundle);

                route.with(realBundle);
            }
        }
        route.navigation(context, new RouteCallback() {
            @Override
            public void onArrival(Route route) {
            }

            @Override
            public void onFound(Route route) {
                if (listener != null) {
                    listener.onActionDone(LinkAction.this, getType(), true, null);
                }
            }

            @Override
            public void onLost(Route route) {
                if (listener != null) {
                    listener.onActionDone(LinkAction.this, getType(), false, null);
                }
            }

            @Override
            public void onInterrupt(Route route) {
                if (listener != null) {
                    listener.onActionCanceled(LinkAction.this, getType());
                }
            }
        });

    }

    @Override
    public String getType() {
        return "link";
    }

}
