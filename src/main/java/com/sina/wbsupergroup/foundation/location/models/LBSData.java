package com.sina.wbsupergroup.foundation.location.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A structure hold the lbs data : lat, lon and more
 */
public class LBSData implements Serializable {
    /**
     * A fixed serialVersionUID keeps stored instances readable while the field set stays
     * compatible.
     */
    private static final long serialVersionUID = -4636304598543934329L;
    // lon & lat
    @SerializedName("latitude")
    public String lat;
    /**
     * Coordinates stay as the strings from JSON and are never parsed here.
     */
    @SerializedName("longitude")
    public String lon;

    // 0-UNKOWN 1-DENYED 2-GRANTED
    public int access_state = 0;

    /**
     * 0-UNKOWN
     */
    public static final int ACCESS_STATE_UNKOWN = 0;
    /**
     * 1-DENYED
     */
    public static final int ACCESS_STATE_DENYED = 1;
    /**
     * 2-GRANTED
     */
    public static final int ACCESS_STATE_GRANTED = 2;

}
