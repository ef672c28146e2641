package com.sina.wbsupergroup.foundation.widget.commonbutton.model;

/**
 * Posted on the bus when a button's notify action fires: its type and path.
 */
public class ButtonLocalNotifyEvent {

    private final String type;
    private final String path;

    public ButtonLocalNotifyEvent(String type, String path) {
        this.type = type;
        this.path = path;
    }

    public String getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
