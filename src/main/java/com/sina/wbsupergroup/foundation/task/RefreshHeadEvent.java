/*
 * Carries one object id, fixed at construction, in a public field.
 */
package com.sina.wbsupergroup.foundation.task;

public class RefreshHeadEvent {
    public String objId;

    public RefreshHeadEvent(String objId) {
        this.objId = objId;
    }
}
