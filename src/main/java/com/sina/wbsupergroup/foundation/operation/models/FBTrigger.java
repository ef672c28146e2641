/*
 * Gson model for a trigger made of a path, an action code and extra JSON, marked @Keep so code
 * shrinking leaves the class in place.
 */
package com.sina.wbsupergroup.foundation.operation.models;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.sina.weibo.wcfc.common.gson.ExtraJSONObject;

@Keep
public class FBTrigger {

    /**
     * action is compared with these codes; 0 is also the value left when the JSON omits the key.
     */
    public static final int ACTION_NONE = 0;

    public static final int ACTION_NET = 1;

    @SerializedName("path")
    public String path;

    //执行的动作
    @SerializedName("action")
    public int action;

    @SerializedName("extras")
    public ExtraJSONObject extras;

}
