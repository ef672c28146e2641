/*
 * Holds one serializable content string, with no other fields or logic.
 */
package com.sina.wbsupergroup.sdk.models;

import java.io.Serializable;

public class MonitorUrlForGson implements Serializable {
    private static final long serialVersionUID = -3061224731702501931L;
    public String content;
}
