package com.sina.wbsupergroup.sdk.models;

import java.io.Serializable;

/**
 * The product data of a picture tag ("custom_data" of a tag of type "product").
 */
public class PicTagCustomData implements Serializable {
    private static final long serialVersionUID = 1L;

    public String displayName;
    public String summary;
    public String actionName;

    public String getDisplayName() {
        return displayName;
    }
}
