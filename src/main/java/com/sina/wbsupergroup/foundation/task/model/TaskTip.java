/*
 * Holds one task prompt as read by Gson, which fills the private fields through their
 * SerializedName keys. A field can therefore be renamed, but a key cannot change without breaking
 * parsing. Only the scheme can be replaced after parsing; the other fields are read-only.
 */
package com.sina.wbsupergroup.foundation.task.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A user-task prompt: how it shows (type), its texts and icon, and the scheme its button opens.
 */
public class TaskTip implements Serializable {

    /**
     * Fixed so Java serialization of a TaskTip keeps matching while its fields stay the same.
     */
    private static final long serialVersionUID = -2480715383946617652L;

    @SerializedName("type")
    private int type;
    @SerializedName("title")
    private String title;
    @SerializedName("content1")
    private String content1;
    @SerializedName("content2")
    private String content2;
    @SerializedName("icon_url")
    private String iconUrl;
    @SerializedName("button_text")
    private String buttonText;
    @SerializedName("scheme")
    private String scheme;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getContent1() {
        return content1;
    }

    public String getContent2() {
        return content2;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }
}
