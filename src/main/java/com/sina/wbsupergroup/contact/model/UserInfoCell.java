/*
 * Cell model for a user entry parsed from JSON, holding a portrait, title, description, content
 * text, an option and a button, plus a style that adds a title text color; it reports cell type 3.
 */
package com.sina.wbsupergroup.contact.model;

import com.google.gson.annotations.SerializedName;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.sina.wbsupergroup.foundation.items.models.ButtonItem;
import com.sina.wbsupergroup.foundation.items.models.OptionItem;
import com.sina.wbsupergroup.foundation.items.models.PortraitItem;
import com.sina.wbsupergroup.foundation.items.models.TextItem;
import com.sina.wbsupergroup.foundation.models.CommonBaseCell;
import com.sina.wbsupergroup.foundation.view.cellview.Style;

public class UserInfoCell extends CommonBaseCell {

    public static ChangeQuickRedirect changeQuickRedirect;

    @SerializedName("style")
    public UserInfoStyle style;

    @SerializedName("portrait")
    public PortraitItem portrait;

    @SerializedName("title")
    public TextItem title;

    @SerializedName("desc")
    public TextItem desc;

    @SerializedName("content")
    public TextItem content;

    @SerializedName("option")
    public OptionItem option;

    @SerializedName("button")
    public ButtonItem button;

    @Override
    public Style provideStyle() {
        return style;
    }

    @Override
    public int getCellType() {
        return 3;
    }

    public void highlightText(String highlight) {
        if (PatchProxy.proxy(new Object[]{highlight}, this, changeQuickRedirect, false, 2667, new Class[]{String.class},
                void.class).isSupported) {
            return;
        }
        // Only the title is highlighted; desc and content keep their text, and a missing title
        // makes the call a no-op. What happens with a null or unmatched string is left to
        // TextItem.
        if (title != null) {
            title.highlight(highlight);
        }
    }

    public static class UserInfoStyle extends Style {
        /**
         * Kept as the raw color string from JSON; unlike SimpleCell's divider color, no parsed int
         * accessor exists for it here.
         */
        @SerializedName("titleTextColor")
        public String titleTextColor;
    }
}
