/*
 * Two player shape modes, each carrying a fixed integer value.
 */
package com.sina.wbsupergroup.video.view;

public enum PlayerShapeMode {
    DEFAULT(0),
    SMALL_PORTRAIT_MODE(1);

    private int value;

    PlayerShapeMode(int v){
        value = v;
    }

    public int getValue(){
        return value;
    }
}
