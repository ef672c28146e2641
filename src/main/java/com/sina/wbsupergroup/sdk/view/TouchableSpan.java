package com.sina.wbsupergroup.sdk.view;

/**
 * A span that takes the touches on its text even though it is no ClickableSpan.
 */
public interface TouchableSpan {
}
