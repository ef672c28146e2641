/*
 * Holds one relative request path constant for a multimedia endpoint.
 */
package com.sina.wbsupergroup.video;

public class NetConstants {
    public static final String STATUSES_GET_SSIG_URL = "/multimedia/getssigurl";
}
