/*
 * Base for toggle-style actions: an int on/off state, plus a second request target used once the
 * action is clicked.
 */
package com.sina.wbsupergroup.foundation.operation.actions;

import com.google.gson.annotations.SerializedName;
import com.sina.wbsupergroup.foundation.operation.models.ActionTarget;

public abstract class ClickAction extends CommonAction {

    @SerializedName("clicked")
    public int clicked;

    @SerializedName("targetClicked")
    public ActionTarget targetClicked;

    /**
     * Only the value 1 counts as clicked; 0, 2 or any other number reads as false.
     */
    public boolean isClicked() {
        return clicked == 1;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked ? 1 : 0;
    }
}
