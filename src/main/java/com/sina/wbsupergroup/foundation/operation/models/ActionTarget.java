/*
 * Gson model for a request target, made of a host code, a path, a method ("get" or "post") and
 * extra JSON.
 */
package com.sina.wbsupergroup.foundation.operation.models;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcfc.common.gson.ExtraJSONObject;

public class ActionTarget {

    public static final String METHOD_GET = "get";

    public static final String METHOD_POST = "post";

    @SerializedName("hostcode")
    public int hostcode;

    @SerializedName("path")
    public String path;

    @SerializedName("method")
    public String method;

    @SerializedName("extras")
    public ExtraJSONObject extras;

    /**
     * Returns false for a null path and leaves method untouched. Otherwise it has a side effect: a
     * null method becomes METHOD_GET, so method should be read only after isValid.
     */
    public boolean isValid() {
        if (path == null) {
            return false;
        }

        if (method == null) {
            method = METHOD_GET;
        }

        return true;
    }

}
