/*
 * Serializable pair of public string fields, code and content, with no logic.
 */
package com.sina.wbsupergroup.sdk.model;

import java.io.Serializable;

public class ActionLogForGson implements Serializable {
    private static final long serialVersionUID = -3061224731702501931L;

    public String code;
    public String content;
}
