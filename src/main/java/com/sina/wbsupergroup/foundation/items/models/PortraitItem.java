/*
 * Gson-mapped avatar image with a URL, an original-size URL, a level, an action and a display
 * style. It is Serializable and exposes its action through IActionProvider.
 */
package com.sina.wbsupergroup.foundation.items.models;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.foundation.gallery.interfaces.IGalleryData;
import com.sina.wbsupergroup.foundation.operation.actions.CommonAction;
import com.sina.wbsupergroup.foundation.operation.interfaces.IActionProvider;

import java.io.Serializable;

// portrait img
public class PortraitItem implements IActionProvider, Serializable, IGalleryData {

    private static final long serialVersionUID = 2464777515036868199L;

    @SerializedName("url")
    public String url;

    @SerializedName("originalurl")
    public String originalurl;

    @SerializedName("level")
    public int level;

    @SerializedName("action")
    public CommonAction action;

    @SerializedName("style")
    public PortraitStyle style;

    @Override
    public CommonAction provideAction() {
        return action;
    }

    /**
     * Display options with named shape and scale-type values. An instance built through its
     * constructor defaults to a round shape, center-crop scaling and a corner of 0.
     */
    public static final class PortraitStyle implements Serializable {

        public static final String SHAPE_ROUND = "round";  // 圆形
        public static final String SHAPE_RECTANGLE = "rectangle";  // 方形

        public static final String SCALE_TYPE_CENTER_CROP = "center_crop";
        public static final String SCALE_TYPE_CENTER_INSIDE = "center_inside";

        @SerializedName("shape")
        public String shape = SHAPE_ROUND;

        @SerializedName("scaleType")
        public String scaleType = SCALE_TYPE_CENTER_CROP;

        @SerializedName("corner")
        public int corner;
    }
}
