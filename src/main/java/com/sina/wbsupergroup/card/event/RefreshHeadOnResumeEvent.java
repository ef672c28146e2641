/*
 * Event listing object ids whose page headers should reload; GroupingSuperTopicFragment matches
 * its own header id against them.
 */
package com.sina.wbsupergroup.card.event;

import java.util.List;

public class RefreshHeadOnResumeEvent {
    public List<String> objIds;

    public RefreshHeadOnResumeEvent(List<String> objIds) {
        this.objIds = objIds;
    }
}
