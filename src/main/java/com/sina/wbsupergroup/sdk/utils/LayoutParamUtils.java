package com.sina.wbsupergroup.sdk.utils;

import android.view.View;
import android.view.ViewGroup;

public class LayoutParamUtils {
    /** Sets the view's width and height, giving it layout params when it has none. */
    public static void setLayoutParams(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }
}
