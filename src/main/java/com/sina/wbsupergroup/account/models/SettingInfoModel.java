package com.sina.wbsupergroup.account.models;

import android.os.Bundle;

/** One row of the account and security screen: its text, hint, arrow and the scheme a tap opens. */
public class SettingInfoModel {
    private String content;
    private String hint;
    private boolean showArrow = true;
    private String scheme;
    private Bundle schemeParam;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getHint() {
        return hint;
    }

    public boolean getShowArrow() {
        return showArrow;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public Bundle getSchemeParam() {
        return schemeParam;
    }
}
