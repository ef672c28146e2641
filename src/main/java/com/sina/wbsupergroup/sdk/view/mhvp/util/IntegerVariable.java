package com.sina.wbsupergroup.sdk.view.mhvp.util;

/**
 * A mutable int that several lists can share, such as a measured item height.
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
