/*
 * Event carrying one flag, fixed at construction, saying whether data should be cleared.
 */
package com.sina.wbsupergroup.card.manager;

public class InvokeClearDataEvent {

    private boolean isClear;

    public InvokeClearDataEvent(boolean isClear) {
        this.isClear = isClear;
    }

    public boolean isClear() {
        return isClear;
    }
}
