package com.sina.push.model;

import java.io.Serializable;

/**
 * A server control command (type above 100) passed on to the app.
 */
public class ControlInfo implements Serializable {
    private int type;
    private int value;

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
