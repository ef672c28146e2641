/*
 * Value object carrying a super topic page's container id and whether its refresh succeeded, both
 * fixed in the constructor.
 */
package com.sina.wbsupergroup.card.supertopic;

public class SuperPageRefreshEvent {
    private String containerId;

    private boolean isSuccess;

   public SuperPageRefreshEvent(String containerId,boolean isSuccess){
        this.containerId = containerId;
        this.isSuccess=isSuccess;
    }

    public String getContainerId() {
        return containerId;
    }

    public boolean isSuccess() {
        return isSuccess;
    }
}
