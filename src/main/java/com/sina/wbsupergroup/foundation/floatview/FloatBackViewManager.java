/*
 * Process-wide singleton that builds and places the floating back button when the app is opened
 * from an outside scheme carrying a callback URL. createFloatBackView parses the launch Intent
 * and, if both the float key and the callback URL are present, replaces any earlier view.
 * showFloatBackView then attaches that view in a PopupWindow over the given activity, and
 * dismissFloatBackView removes the window. The static needShow flag is shared with FloatBackView,
 * which clears it when the user closes the button.
 */
package com.sina.wbsupergroup.foundation.floatview;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.sina.wbsupergroup.foundation.R;
import com.sina.weibo.wcfc.utils.DisplayUtils;

/**
 * 第三方唤起浮球
 */
public class FloatBackViewManager {
    private static FloatBackViewManager mInstance;
    /**
     * Lives across activities because the manager is a singleton, and is replaced on each
     * successful createFloatBackView.
     */
    private FloatBackView mFloatBackView;
    public static boolean needShow;
    /**
     * Activity from the last successful create; it supplies the screen height and is the guard in
     * dismissFloatBackView.
     */
    private Activity mActivity;
    /**
     * Non-null means a popup has been created and not yet dismissed; showFloatBackView builds a
     * new one only when this is null.
     */
    private PopupWindow mTaskWindow;
    public static final String SCHEME_CALLBACK_URL = "callbackurl";
    public static final String SCHEME_CALLBACK_URL_VIVO = "backurl";
    public static final String SCHEME_FLOAT_FROM = "floatfrom";
    public static final String SCHEME_FLOAT_KEY = "pagefloatkey";
    public static final String SCHEME_FLOAT_CANCELABLE = "cancelable";
    public static final String VIVOKEY = "vivo";
    public static final String BAIDUKEY = "baidu";
    public static final String WIFIKEY = "wifikey";
    public static final String SCHEME_WIFI_KEY = "from_wifikey";

    private String callbackurl = "";
    private String floatfrom = "";
    private String floatKey = "";
    /**
     * Kept as text and overwritten only by a non-empty cancelable parameter, so the last value
     * given carries over to later launches.
     */
    private String mLastCancelable = "false";

    public static synchronized FloatBackViewManager getInstance() {
        if (mInstance == null) {
            mInstance = new FloatBackViewManager();
        }

        return mInstance;
    }

    private FloatBackViewManager() {
    }

    private void processScheme(Intent intent) {
        Uri uri = intent.getData();
        // Each call overwrites these three fields, so any parameter missing from this URI becomes
        // null.
        callbackurl = uri.getQueryParameter(SCHEME_CALLBACK_URL);
        floatfrom = uri.getQueryParameter(SCHEME_FLOAT_FROM);
        floatKey = uri.getQueryParameter(SCHEME_FLOAT_KEY);
        String tmpCancelable = uri.getQueryParameter(SCHEME_FLOAT_CANCELABLE);
        if (!TextUtils.isEmpty(tmpCancelable)) {
            mLastCancelable = tmpCancelable;
        }

        // For the VIVOKEY source, a non-empty backurl replaces callbackurl, e.g.
        // callbackurl=a&backurl=b yields b.
        if (!TextUtils.isEmpty(floatfrom) && floatfrom.equals(VIVOKEY)) {
            String backurl = uri.getQueryParameter(SCHEME_CALLBACK_URL_VIVO);
            if (!TextUtils.isEmpty(backurl)) {
                callbackurl = backurl;
            }
        }
        // A true from_wifikey overrides any floatfrom given, e.g. floatfrom=x&from_wifikey=true
        // gives WIFIKEY.
        boolean isWifiKey = uri.getBooleanQueryParameter(SCHEME_WIFI_KEY, false);
        if (isWifiKey) {
            floatfrom = WIFIKEY;
        }
    }

    public boolean createFloatBackView(Activity activity, Intent intent) {
        if (intent == null || intent.getData() == null) {
            return false;
        }
        processScheme(intent);
        // Both the key, which becomes the button text, and the target URL are required; on false
        // the parsed fields stay updated but no view is built.
        if (TextUtils.isEmpty(floatKey) || TextUtils.isEmpty(callbackurl)) {
            return false;
        }
        mActivity = activity;
        needShow = true;
        // The old popup is dismissed and mTaskWindow is cleared even if it was not showing, so
        // showFloatBackView builds a fresh window for the new view.
        if (mFloatBackView != null) {
            dismissFloatBackView();
            mTaskWindow = null;
        }
        mFloatBackView = new FloatBackView(activity, floatfrom, floatKey);
        mFloatBackView.setClickable(true);

        mFloatBackView.setUri(callbackurl);
        mFloatBackView
                .setmFloatBackViewcloseListene(new FloatBackView.FloatBackViewcloseListene() {

                    @Override
                    public void onClose() {
                        // A close by the user ends with the popup dismissed, after the slide-out
                        // has finished.
                        dismissFloatBackView();
                    }
                });
        return true;
    }


    public void dismissFloatBackView() {
        // Does nothing before any create has succeeded or when no popup is showing.
        if (mActivity == null) {
            return;
        }
        if (mTaskWindow == null || !mTaskWindow.isShowing()) {
            return;
        }

        try {
            mTaskWindow.dismiss();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        mTaskWindow = null;
    }

    /**
     * Must follow a successful createFloatBackView, because it uses mFloatBackView directly; it
     * passes false so the hosting activity is not finished.
     */
    public void goBackUrl() {
        FloatBackView.isClickView = true;
        dismissFloatBackView();
        mFloatBackView.clickCallBack(false);
    }

    public void showFloatBackView(final Activity activity) {
        // needShow is false until a create succeeds, and again after the user closes the button.
        if (mFloatBackView == null || !needShow) {
            return;
        }

        mFloatBackView.setVisibility(View.VISIBLE);
        // Boolean.valueOf is true only for "true", ignoring case, so any other cancelable text
        // keeps the close button visible.
        mFloatBackView.needHideCancel(Boolean.valueOf(mLastCancelable));
        Resources resources = activity.getResources();
        int offY = 0;
        // The screen height comes from the activity of the last create, which may not be the
        // activity passed in here.
        int height = DisplayUtils.getScreenHeight(mActivity);
        if (!TextUtils.isEmpty(floatfrom) && WIFIKEY.equals(floatfrom)) {
            // The WIFIKEY source sits near the bottom, e.g. height 1920 with margin_bottom 60 and
            // floatview_height 120 gives offY 1740; other sources use margin_bottom alone.
            offY = height - ((int) resources.getDimension(R.dimen.margin_bottom) + (int) resources.getDimension(R.dimen.floatview_height));
        } else {
            offY = (int) resources.getDimension(R.dimen.margin_bottom);
        }

        // An existing popup is left as it is, so repeated calls only refresh the visibility and
        // the close button.
        if (mTaskWindow == null) {
            // Built on the application context with a transparent background, and touches outside
            // the popup are not delivered to it.
            mTaskWindow = new PopupWindow(activity.getApplicationContext());
            mTaskWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mTaskWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            mTaskWindow.setBackgroundDrawable(new ColorDrawable(0));
            mTaskWindow.setOutsideTouchable(false);
            mTaskWindow.setTouchable(true);
            mTaskWindow.setContentView(mFloatBackView);
            mTaskWindow.showAtLocation(
                    (ViewGroup) activity.getWindow().getDecorView(),
                    Gravity.LEFT, 0, offY);
        }
    }

    public FloatBackView getFloatBackView() {
        return mFloatBackView;
    }

    public void setFloatBackView(FloatBackView floatBackView) {
        this.mFloatBackView = floatBackView;
    }
}
