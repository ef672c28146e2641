package com.sina.push.model;

import java.io.Serializable;

/**
 * The outcome of a channel action (openChannel, SwitchUser) sent to the app with the push
 * broadcast.
 */
public class ActionResult implements Serializable {
    private String action;
    private int resultCode;

    public void setAction(String action) {
        this.action = action;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public String toString() {
        return "ActionResult [action=" + action + ", resultCode=" + resultCode + "]";
    }
}
