/*
 * Cell model whose style, parsed from JSON, adds divider color, height and width to the base
 * style; it reports cell type 0.
 */
package com.sina.wbsupergroup.contact.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;
import com.sina.wbsupergroup.foundation.models.BaseCell;
import com.sina.wbsupergroup.foundation.view.cellview.Style;

public class SimpleCell extends BaseCell {
    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("style")
    public SimpleCellStyle style;

    @Override
    public Style provideStyle() {
        return style;
    }

    @Override
    public int getCellType() {
        return 0;
    }

    public static class SimpleCellStyle extends Style {
        public static ChangeQuickRedirect changeQuickRedirect;

        @SerializedName("dividerColor")
        public String dividerColor;
        @SerializedName("dividerHeight")
        public float dividerHeight = Float.MIN_VALUE;
        @SerializedName("dividerWidth")
        public float dividerWidth = Float.MIN_VALUE;

        private int dividerColorInt = Integer.MIN_VALUE;

        public int getDividerColorInt() {
            PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 2666, new Class[0], int.class);
            if (result.isSupported) {
                return (Integer) result.result;
            }
            // Parses the color string on every call; with a null or empty string it returns the
            // last parsed value or, if none, Integer.MIN_VALUE.
            if (!TextUtils.isEmpty(this.dividerColor)) {
                this.dividerColorInt = parseColor(this.dividerColor);
            }
            return this.dividerColorInt;
        }
    }
}
