/*
 * Maps each refresh trigger to the string that getRefreshType returns, such as "pulldown" for
 * pull-down refresh; the mapping is fixed per constant.
 */
package com.sina.wbsupergroup.sdk.stream;

public enum RefreshType {
    REFRESH_TYPE_TOP("top"),//点击tab刷新，传top
    REFRESH_TYPE_PULL_DOWM("pulldown"),//下拉刷新
    REFRESH_TYPE_TAB("tab"),//查看特定页码-选择页码查看
    REFRESH_TYPE_AUTO("auto"),//进入界面刷新
    REFRESH_TYPE_HINT("hint"),//点击提示刷新
    REFRESH_TYPE_NONE(""),
    ;

    private final String mRefreshType;

    RefreshType(String refreshType) {
        mRefreshType = refreshType;
    }

    public String getRefreshType() {
        return mRefreshType;
    }
}
