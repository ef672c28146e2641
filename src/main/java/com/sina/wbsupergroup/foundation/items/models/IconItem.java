/*
 * Gson-mapped holder for a single icon URL.
 */
package com.sina.wbsupergroup.foundation.items.models;

import com.google.gson.annotations.SerializedName;

public class IconItem {

    @SerializedName("url")
    public String url;
}
