/*
 * Callback for an extra action on a topic item; returns a boolean result.
 */
package com.sina.wbsupergroup.sdk.interfaces;

import com.sina.wbsupergroup.sdk.models.TopicItem;

public interface TopicExtraClickListener {
    boolean doExtraAction(TopicItem item);
}
