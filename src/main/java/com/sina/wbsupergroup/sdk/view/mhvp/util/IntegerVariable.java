package com.sina.wbsupergroup.sdk.view.mhvp.util;

/**
 * An int that can be held in a list and changed in place.
 */
public class IntegerVariable {
    private int value;

    public IntegerVariable() {
    }

    public IntegerVariable(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
