/*
 * Serializable holder for a code string and a content string, with no parsing of its own.
 */
package com.sina.wbsupergroup.sdk.models;

import java.io.Serializable;

public class ActionLogForGson implements Serializable {
    private static final long serialVersionUID = -3061224731702501931L;

    public String code;

    public String content;

}
