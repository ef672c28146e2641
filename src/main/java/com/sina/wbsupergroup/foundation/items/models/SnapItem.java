/*
 * Gson-mapped snapshot entry with a picture URL, a text, an action and a style. provideAction
 * exposes the action.
 */
package com.sina.wbsupergroup.foundation.items.models;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.foundation.operation.actions.CommonAction;
import com.sina.wbsupergroup.foundation.operation.interfaces.IActionProvider;

public class SnapItem implements IActionProvider {

    @SerializedName("picUrl")
    public String picUrl;

    @SerializedName("text")
    public String text;

    @SerializedName("action")
    public CommonAction action;

    @SerializedName("style")
    public SnapStyle style;

    /**
     * Display options with named shape and scale-type values. A new instance defaults to a
     * rectangle shape and center-crop scaling, with corner, picWidth and picHeight all at 0.
     */
    public static final class SnapStyle {

        public static final String SHAPE_ROUND = "round";  // 圆形
        public static final String SHAPE_RECTANGLE = "rectangle";  // 方形

        public static final String SCALE_TYPE_CENTER_CROP = "center_crop";
        public static final String SCALE_TYPE_CENTER_INSIDE = "center_inside";

        @SerializedName("shape")
        public String shape = SHAPE_RECTANGLE;

        @SerializedName("scaleType")
        public String scaleType = SCALE_TYPE_CENTER_CROP;

        @SerializedName("corner")
        public int corner;

        @SerializedName("picWidth")
        public int picWidth;

        @SerializedName("picHeight")
        public int picHeight;
    }


    @Override
    public CommonAction provideAction() {
        return action;
    }
}
