/*
 * Describes the page a navigation item opens: a type code matching one of the TYPE_ constants,
 * plus a scheme. The target id and the Bundle are transient, so Java serialization does not write
 * them and Gson skips them by default. They exist only on the in-memory object.
 */
package com.sina.wbsupergroup.main.frame.models;

import android.os.Bundle;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class FramePage implements Serializable {
    
    /**
     * The type codes are not contiguous: no constant takes the value 5.
     */
    public static final int TYPE_FEED = 0;
    public static final int TYPE_MSG = 1;
    public static final int TYPE_DISCOVERY = 2;
    public static final int TYPE_TOPIC = 3;
    public static final int TYPE_ME = 4;
    public static final int TYPE_FEED_VISITOR = 6;

    // 页面类型
    private int type;
    private String scheme;
    private transient String targetId;

    private transient Bundle disposableBundle;

    public Bundle getDisposableBundle() {
        return disposableBundle;
    }

    public void setDisposableBundle(Bundle disposableBundle) {
        this.disposableBundle = disposableBundle;
    }

    public int getType() {
        return type;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }
}
